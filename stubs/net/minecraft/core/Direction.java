// Stand-in for Minecraft's Direction (the game is not served here): the six faces in the game's order, with unit normals.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final BlockPos normal;

    Direction(int x, int y, int z) { this.normal = new BlockPos(x, y, z); }

    public BlockPos getNormal() { return normal; }
}
