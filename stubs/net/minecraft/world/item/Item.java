// Stand-in for Minecraft's Item (the game is not served here): an item and its stack size.
package net.minecraft.world.item;

public class Item {
    private final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    public static class Properties {
        private int maxStackSize = 64;
        private boolean fireResistant;
        private Item craftRemainder;

        public Properties stacksTo(int max) { this.maxStackSize = max; return this; }
        public Properties fireResistant() { this.fireResistant = true; return this; }
        public Properties craftRemainder(Item remainder) { this.craftRemainder = remainder; return this; }
    }
}
