// Stand-in for Minecraft's Block (the game is not served here).
package net.minecraft.world.level.block;

public class Block {}
