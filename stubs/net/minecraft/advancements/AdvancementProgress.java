// Stand-in for Minecraft's AdvancementProgress (the game is not served here): done once every criterion is
// granted.
package net.minecraft.advancements;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdvancementProgress {
    private final Set<String> remaining = ConcurrentHashMap.newKeySet();

    public AdvancementProgress(Set<String> criteria) { remaining.addAll(criteria); }

    public boolean grantProgress(String criterion) { return remaining.remove(criterion); }

    public boolean isDone() { return remaining.isEmpty(); }
}
