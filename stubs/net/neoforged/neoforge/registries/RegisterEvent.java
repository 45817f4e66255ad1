// Stand-in for NeoForge's RegisterEvent (not served here): fired on the mod bus once per registry; the
// entries registered during it are the registry's contents.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceLocation registryKey;
    private final Map<ResourceLocation, Object> entries = new LinkedHashMap<>();

    public RegisterEvent(ResourceLocation registryKey) { this.registryKey = registryKey; }

    public ResourceLocation getRegistryKey() { return registryKey; }

    public Map<ResourceLocation, Object> getEntries() { return entries; }

    /** Creates and registers the value when this event is for that registry; returns it, else null. */
    public <T> T register(ResourceLocation registry, ResourceLocation name, Supplier<T> value) {
        if (!registryKey.equals(registry)) return null;
        T created = value.get();
        entries.put(name, created);
        return created;
    }
}
