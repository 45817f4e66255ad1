// Stand-in for Minecraft's ServerPlayer (the game is not served here): an offline-mode player with a chat,
// a connection to its client, advancements and a recipe book.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerRecipeBook;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Entity {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection;
    private final String name;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final ServerRecipeBook recipeBook = new ServerRecipeBook();
    private final List<String> chat = new CopyOnWriteArrayList<>();

    public ServerPlayer(MinecraftServer server, String name) {
        super(EntityType.PLAYER, server.getLevel(Level.OVERWORLD));
        this.server = server;
        this.name = name;
        // Offline-mode players get their id from their name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public Component getName() { return Component.literal(name); }

    public void sendSystemMessage(Component message) { chat.add(message.getString()); }

    /** What this player's chat has shown, oldest first. */
    public List<String> getChat() { return chat; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, this::sendSystemMessage); }

    public PlayerAdvancements getAdvancements() { return advancements; }

    public int awardRecipesByKey(List<ResourceLocation> recipes) { return recipeBook.addRecipes(recipes); }

    public ServerRecipeBook getRecipeBook() { return recipeBook; }
}
