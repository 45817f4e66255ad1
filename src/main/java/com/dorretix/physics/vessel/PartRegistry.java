package com.dorretix.physics.vessel;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of all part definitions.
 */
public class PartRegistry {
    
    /**
     * Plain static HashMap. Registering an existing id replaces the earlier definition.
     */
    private static final Map<String, PartDefinition> PARTS = new HashMap<>();
    
    /**
     * Register a part definition
     */
    public static void register(PartDefinition def) {
        PARTS.put(def.id(), def);
    }
    
    /**
     * Get part definition by ID
     */
    public static PartDefinition getDefinition(String id) {
        // Returns null for unknown ids, and Part then uses its defaults.
        return PARTS.get(id);
    }
    
    /**
     * Check if part exists
     */
    public static boolean hasPart(String id) {
        return PARTS.containsKey(id);
    }
    
    /**
     * Get all parts
     */
    public static Map<String, PartDefinition> getAllParts() {
        // Immutable snapshot: later registrations do not show up in it.
        return Map.copyOf(PARTS);
    }
}
