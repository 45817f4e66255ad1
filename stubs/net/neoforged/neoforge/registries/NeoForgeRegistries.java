// Stand-in for NeoForge's NeoForgeRegistries (not served here).
package net.neoforged.neoforge.registries;

import net.minecraft.resources.ResourceLocation;

public class NeoForgeRegistries {
    public static final ResourceLocation FLUID_TYPES = ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_type");
}
