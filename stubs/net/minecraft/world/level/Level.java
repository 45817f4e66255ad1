// Stand-in for Minecraft's Level (the game is not served here).
package net.minecraft.world.level;

import net.minecraft.resources.ResourceLocation;

public class Level {
    public static final ResourceLocation OVERWORLD = ResourceLocation.parse("overworld");

    private final boolean clientSide;

    public Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }
}
