// Stand-in for Minecraft's ServerRecipeBook (the game is not served here): the recipes a player knows.
package net.minecraft.stats;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class ServerRecipeBook {
    private final Set<ResourceLocation> known = ConcurrentHashMap.newKeySet();

    public int addRecipes(Collection<ResourceLocation> recipes) {
        return (int) recipes.stream().filter(known::add).count();
    }

    public boolean contains(ResourceLocation recipe) { return known.contains(recipe); }
}
