// Stand-in for Minecraft's BlockPos (the game is not served here): an immutable block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public BlockPos immutable() { return this; }
}
