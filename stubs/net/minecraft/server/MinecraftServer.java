// Stand-in for Minecraft's dedicated server (the game is not served here): one overworld, the players, the
// commands and the loaded advancements. Work handed to it runs on the server thread at the next tick.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

public class MinecraftServer implements Executor {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** namespaces: the loaded mods whose data the server reads. */
    public MinecraftServer(List<String> namespaces) {
        this.advancements = new ServerAdvancementManager(namespaces);
    }

    public ServerLevel getLevel(ResourceLocation dimension) { return Level.OVERWORLD.equals(dimension) ? overworld : null; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerAdvancementManager getAdvancements() { return advancements; }

    /** The server console as a command source; what it is sent goes to the server log. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, message -> LOGGER.info(message.getString()));
    }

    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /** One game tick, on the server thread: the queued work, then the tick event. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
