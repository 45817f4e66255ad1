// Stand-in for Minecraft's AdvancementHolder (the game is not served here): a loaded advancement's id and
// the criteria it needs.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Set<String> criteria) {}
