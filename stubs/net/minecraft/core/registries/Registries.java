// Stand-in for Minecraft's Registries (the game is not served here): the keys of the registries the mod fills.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;

public class Registries {
    public static final ResourceLocation BLOCK = ResourceLocation.parse("block");
    public static final ResourceLocation FLUID = ResourceLocation.parse("fluid");
    public static final ResourceLocation ITEM = ResourceLocation.parse("item");
    public static final ResourceLocation CREATIVE_MODE_TAB = ResourceLocation.parse("creative_mode_tab");
}
