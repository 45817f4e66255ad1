// Stand-in for Minecraft's Items (the game is not served here).
package net.minecraft.world.item;

public class Items {
    public static final Item BUCKET = new Item(new Item.Properties().stacksTo(16));
}
