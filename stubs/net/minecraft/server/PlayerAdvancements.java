// Stand-in for Minecraft's PlayerAdvancements (the game is not served here): one player's progress.
package net.minecraft.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new ConcurrentHashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> new AdvancementProgress(h.criteria()));
    }

    public boolean award(AdvancementHolder holder, String criterion) {
        // Only records progress; the game also grants rewards when it completes.
        return getOrStartProgress(holder).grantProgress(criterion);
    }
}
