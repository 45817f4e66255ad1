/*
 * Holds the static data for one part type: physical constants, category, tech tier, resource
 * specs, module instances, attachment nodes and a free-form property map. Parts find it by id
 * through the registry and share the same record, including its module objects, with every part of
 * that type. The nested Builder gives every numeric field a default and collects list entries one
 * call at a time, and build() assembles the record from them.
 */
package com.dorretix.physics.vessel;

import com.dorretix.physics.vessel.modules.PartModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Part definition - static data for parts.
 * Defines all properties of a part type.
 */
public record PartDefinition(
    String id,
    String name,
    String description,
    
    // Physical properties
    double mass,           // Wet mass (kg)
    double dryMass,        // Dry mass without resources (kg)
    double dragCoefficient,  // Cd
    double crossSectionalArea,  // A (m²)
    double thermalConductivity, // How well it conducts heat
    double thermalExposure,     // Multiplier for thermal effects
    double maxTemp,             // Maximum safe temperature (K)
    
    // Category
    PartDefinition.PartCategory category,
    
    // Technical tier
    PartDefinition.TechTier techTier,
    
    // Resources
    List<PartDefinition.ResourceSpec> resources,
    
    // Modules (attached logic)
    List<PartModule> modules,
    
    // Attachment nodes
    List<PartDefinition.AttachNode> attachNodes,
    
    // Additional properties
    Map<String, Object> properties
) {
    
    public enum PartCategory {
        ENGINE,
        FUEL_TANK,
        COMMAND,
        STRUCTURAL,
        AERODYNAMIC,
        UTILITY,
        SCIENCE,
        PAYLOAD,
        CONTROL,
        THERMAL
    }
    
    public enum TechTier {
        TIER_0_START,        // Available from start
        TIER_1_BASIC_ROCKETRY,
        TIER_2_ADVANCED_ROCKETRY,
        TIER_3_SPACEFLIGHT,
        TIER_4_HEAVY_LIFT,
        TIER_5_INTERPLANETARY,
        TIER_6_ADVANCED_PROPULSION,
        TIER_7_FUTURE_TECH
    }
    
    /**
     * Resource specification for part
     */
    public record ResourceSpec(
        String name,
        double capacity,
        double initialAmount
    ) {}
    
    /**
     * Attachment node specification
     */
    public record AttachNode(
        String id,
        Vec3 position,      // Local position on part
        Direction direction, // Outward direction
        AttachNode.AttachNodeType type,
        double size         // Size indicator
    ) {
        public enum AttachNodeType {
            STACK,      // Linear stacking
            SURFACE,    // Surface attachment
            RADIAL,     // Radial symmetry
            INTERNAL    // Inside another part
        }
    }
    
    /**
     * Check if this part has a specific module
     */
    public boolean hasModule(Class<? extends PartModule> moduleClass) {
        // Because the test uses isInstance, a subclass module also counts; an empty module list
        // gives false.
        return modules.stream().anyMatch(m -> moduleClass.isInstance(m));
    }
    
    /**
     * Get module of specific type
     */
    public <T extends PartModule> T getModule(Class<T> moduleClass) {
        // Returns the first matching module in list order, cast to the requested type, or null
        // when none matches, so callers must handle null.
        return modules.stream()
            .filter(moduleClass::isInstance)
            .map(moduleClass::cast)
            .findFirst()
            .orElse(null);
    }
    
    /**
     * Builder for part definitions
     */
    public static class Builder {
        /**
         * name and description stay null unless set.
         */
        private String id;
        private String name;
        private String description;
        
        /**
         * These defaults match the fallbacks Part uses when its definition is null (mass 1.0, drag
         * 0.3 over area 1.0, conductivity 0.1, exposure 1.0, limit 1200), so a bare build behaves
         * like a missing definition.
         */
        private double mass = 1.0;
        private double dryMass = 1.0;
        private double dragCoefficient = 0.3;
        private double crossSectionalArea = 1.0;
        private double thermalConductivity = 0.1;
        private double thermalExposure = 1.0;
        private double maxTemp = 1200.0;
        
        private PartCategory category = PartCategory.STRUCTURAL;
        private TechTier techTier = TechTier.TIER_0_START;
        
        private final List<ResourceSpec> resources = new ArrayList<>();
        /**
         * Modules keep the order they were added in, which decides which one getModule returns
         * when several match.
         */
        private final List<PartModule> modules = new ArrayList<>();
        private final List<AttachNode> attachNodes = new ArrayList<>();
        private final Map<String, Object> properties = new HashMap<>();
        
        public Builder(String id) {
            this.id = id;
        }
        
        public Builder name(String name) { this.name = name; return this; }
        public Builder description(String desc) { this.description = desc; return this; }
        
        public Builder mass(double mass) { this.mass = mass; return this; }
        public Builder dryMass(double dryMass) { this.dryMass = dryMass; return this; }
        /**
         * Sets the coefficient and the area together, the two values a drag calculation uses.
         */
        public Builder drag(double coeff, double area) {
            this.dragCoefficient = coeff;
            this.crossSectionalArea = area;
            return this;
        }
        public Builder thermal(double conductivity, double exposure, double maxTemp) {
            this.thermalConductivity = conductivity;
            this.thermalExposure = exposure;
            this.maxTemp = maxTemp;
            return this;
        }
        
        public Builder category(PartCategory cat) { this.category = cat; return this; }
        public Builder techTier(TechTier tier) { this.techTier = tier; return this; }
        
        /**
         * Repeated names are not rejected; Part stores containers in a map by name, so the later
         * spec's container replaces the earlier one.
         */
        public Builder resource(String name, double capacity, double initial) {
            this.resources.add(new ResourceSpec(name, capacity, initial));
            return this;
        }
        
        public Builder module(PartModule module) {
            this.modules.add(module);
            return this;
        }
        
        public Builder attachNode(String id, Vec3 pos, Direction dir, 
                                  AttachNode.AttachNodeType type, double size) {
            this.attachNodes.add(new AttachNode(id, pos, dir, type, size));
            return this;
        }
        
        /**
         * A repeated key overwrites the earlier value.
         */
        public Builder property(String key, Object value) {
            this.properties.put(key, value);
            return this;
        }
        
        public PartDefinition build() {
            // The record receives the builder's own list and map objects, so calls made on the
            // builder after build() also change the definition already built.
            return new PartDefinition(
                id, name, description,
                mass, dryMass, dragCoefficient, crossSectionalArea,
                thermalConductivity, thermalExposure, maxTemp,
                category, techTier,
                resources, modules, attachNodes, properties
            );
        }
    }
}
