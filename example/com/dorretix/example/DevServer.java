// The host's stand-in: loads the mod the way NeoForge does and runs a dedicated server whose console takes
// one player's commands.
package com.dorretix.example;

import com.dorretix.DorreTix;
import com.dorretix.common.ServerEvents;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public class DevServer {
    /** The registries the game fills, in its order. */
    private static final List<ResourceLocation> REGISTRIES = List.of(
        Registries.BLOCK, NeoForgeRegistries.FLUID_TYPES, Registries.FLUID, Registries.ITEM, Registries.CREATIVE_MODE_TAB);

    /**
     * Constructs the mod with its mod bus and container, registers its server-side subscribers on the
     * game bus, then fires registration and common setup. Returns the registration event of each registry.
     */
    public static List<RegisterEvent> loadMod(Path gameDir) {
        IEventBus modBus = BusBuilder.builder().build();
        new DorreTix(modBus, new ModContainer(DorreTix.MOD_ID, gameDir.resolve("config")));
        NeoForge.EVENT_BUS.register(ServerEvents.class);
        List<RegisterEvent> registration = REGISTRIES.stream().map(key -> modBus.post(new RegisterEvent(key))).toList();
        modBus.post(new FMLCommonSetupEvent());
        return registration;
    }

    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer(List.of(DorreTix.MOD_ID));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    public static void stopServer(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** Usage: DevServer [player name]; then one command a line on standard input, until its end. */
    public static void main(String[] args) throws Exception {
        loadMod(Path.of("run"));
        MinecraftServer server = startServer();
        ServerPlayer player = new ServerPlayer(server, args.length > 0 ? args[0] : "Dev") {
            @Override
            public void sendSystemMessage(Component message) {
                super.sendSystemMessage(message);
                System.out.println(message.getString());
            }
        };
        CompletableFuture.runAsync(() -> server.getPlayerList().placeNewPlayer(player), server);

        ScheduledExecutorService serverThread = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
        serverThread.scheduleAtFixedRate(() -> {
            try {
                server.tickServer();
            } catch (RuntimeException e) {
                // As the game does, a failing tick stops the server.
                e.printStackTrace();
                System.exit(1);
            }
        }, 0, 50, TimeUnit.MILLISECONDS);

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String command = line.strip();
            if (command.isEmpty()) continue;
            CompletableFuture.runAsync(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command), server).join();
        }

        CompletableFuture.runAsync(() -> {
            server.getPlayerList().remove(player);
            stopServer(server);
        }, server).join();
        serverThread.shutdownNow();
        serverThread.awaitTermination(5, TimeUnit.SECONDS);
    }
}
