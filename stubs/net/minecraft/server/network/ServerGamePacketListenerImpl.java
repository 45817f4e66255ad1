// Stand-in for Minecraft's server-side connection to a player's client (the game is not served here):
// payloads each way are encoded and decoded with their registered codec and handed to the handler for
// that direction. Work a server-bound handler queues runs on the server thread at the next tick.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final List<CustomPacketPayload> receivedByClient = new CopyOnWriteArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** To the client: what arrives there, decoded, is kept in receivedByClient. */
    public void send(CustomPacketPayload payload) {
        receivedByClient.add(PayloadRegistrar.transmit(payload, false, task -> CompletableFuture.runAsync(task, Runnable::run)));
    }

    /** From the client. */
    public void handleCustomPayload(CustomPacketPayload payload) {
        PayloadRegistrar.transmit(payload, true, task -> CompletableFuture.runAsync(task, player.server));
    }

    public List<CustomPacketPayload> getReceivedByClient() { return receivedByClient; }
}
