package com.dorretix;

import com.dorretix.example.DevServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * The mod loaded once for the whole run by the host example, into a temporary game folder; each test
 * gets a fresh server.
 */
abstract class TestGame {
    static final Path GAME_DIR;
    static final List<RegisterEvent> REGISTRATION;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("dorretix");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        REGISTRATION = DevServer.loadMod(GAME_DIR);
    }

    protected MinecraftServer server;

    @BeforeEach
    void startServer() {
        server = DevServer.startServer();
    }

    @AfterEach
    void stopServer() {
        server.getPlayerList().getPlayers().forEach(server.getPlayerList()::remove);
        DevServer.stopServer(server);
    }

    static ServerPlayer login(MinecraftServer server, String name) {
        ServerPlayer player = new ServerPlayer(server, name);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Ticks 50 ms apart, so that each tick runs one physics step. */
    static void tick(MinecraftServer server, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Thread.sleep(52);
            server.tickServer();
        }
    }

    /** Runs a command as the player and returns what it sent to the player's chat. */
    static List<String> run(ServerPlayer player, String command) {
        int before = player.getChat().size();
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return new ArrayList<>(player.getChat().subList(before, player.getChat().size()));
    }

    /** Runs a command from the console and returns what it sent back. */
    static List<String> runAsConsole(MinecraftServer server, String command) {
        List<String> out = new ArrayList<>();
        server.getCommands().performPrefixedCommand(new CommandSourceStack(null, c -> out.add(c.getString())), command);
        return out;
    }
}
