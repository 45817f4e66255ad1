// Stand-in for Minecraft's EntityType (the game is not served here): a name and a spawn category.
package net.minecraft.world.entity;

public record EntityType(String name, MobCategory getCategory) {
    public static final EntityType FALLING_BLOCK = new EntityType("Falling Block", MobCategory.MISC);
    public static final EntityType ITEM_FRAME = new EntityType("Item Frame", MobCategory.MISC);
    public static final EntityType PLAYER = new EntityType("Player", MobCategory.MISC);
}
