/*
 * Static lookup of ResourceDefinition by its name(), filled with the twelve built-in constants
 * when the class initializes. More definitions can be added later through register.
 */
package com.dorretix.physics.vessel;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of all resources.
 */
public class ResourceRegistry {
    /**
     * Keyed by name(), so registering a definition whose name already exists replaces the earlier
     * entry.
     */
    private static final Map<String, ResourceDefinition> RESOURCES = new HashMap<>();
    
    static {
        register(ResourceDefinition.LIQUID_FUEL);
        register(ResourceDefinition.OXIDIZER);
        register(ResourceDefinition.SOLID_FUEL);
        register(ResourceDefinition.MONOPROPELLANT);
        register(ResourceDefinition.XENON_GAS);
        register(ResourceDefinition.ELECTRIC_CHARGE);
        register(ResourceDefinition.NUCLEAR_FUEL);
        register(ResourceDefinition.INTAKE_AIR);
        register(ResourceDefinition.ORE);
        register(ResourceDefinition.SCIENCE_DATA);
        register(ResourceDefinition.ROCKET_FUEL);
        register(ResourceDefinition.LAVA);
    }
    
    public static void register(ResourceDefinition resource) {
        RESOURCES.put(resource.name(), resource);
    }
    
    /**
     * Returns null for an unknown name; use hasResource to test first.
     */
    public static ResourceDefinition getDefinition(String name) {
        return RESOURCES.get(name);
    }
    
    public static boolean hasResource(String name) {
        return RESOURCES.containsKey(name);
    }
}
