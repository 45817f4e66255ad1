/*
 * Wires three server-side game events to the mod. Command registration hands the dispatcher to
 * KSPCommands. Player login and logout add and remove the player from NETWORK_HANDLER's tracking,
 * keyed by the player's UUID.
 */
package com.dorretix.common;

import com.dorretix.DorreTix;
import com.dorretix.commands.KSPCommands;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Subscribes to the game event bus for mod id "dorretix". Commands are registered again on every
 * RegisterCommandsEvent.
 */
@EventBusSubscriber(modid = DorreTix.MOD_ID)
public class ServerEvents {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        KSPCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The cast relies on these events carrying server players. Logout removes by the same UUID
        // key that login adds.
        ServerPlayer player = (ServerPlayer) event.getEntity();
        DorreTix.NETWORK_HANDLER.addTrackingPlayer(player.getUUID(), player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        DorreTix.NETWORK_HANDLER.removeTrackingPlayer(player.getUUID());
    }
}
