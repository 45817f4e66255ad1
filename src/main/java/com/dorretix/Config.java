/*
 * Defines one NeoForge config spec with a "physics" and a "fuel" section, and keeps a public
 * static handle for each setting so other code can read it through get(). The static block runs
 * once, when the class is initialized. Each define call adds a key under the category currently
 * pushed on BUILDER, and SPEC is built only after both categories are popped.
 */
package com.dorretix;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Final, and assigned only at the end of the static block, after every define call, so the
     * built spec holds all the keys defined above.
     */
    public static final ModConfigSpec SPEC;
    
    /**
     * Keeps the current category path, so each push must be paired with a pop before build() is
     * called.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    
    // Physics settings
    public static ModConfigSpec.DoubleValue GRAVITATIONAL_CONSTANT;
    public static ModConfigSpec.DoubleValue PLANET_MASS;
    public static ModConfigSpec.DoubleValue PLANET_RADIUS;
    public static ModConfigSpec.DoubleValue ATMOSPHERE_HEIGHT;
    public static ModConfigSpec.DoubleValue ATMOSPHERE_DENSITY_SEA_LEVEL;
    public static ModConfigSpec.DoubleValue ATMOSPHERE_SCALE_HEIGHT;
    public static ModConfigSpec.IntValue PHYSICS_TICK_RATE;
    public static ModConfigSpec.BooleanValue ENABLE_REALISTIC_ORBITS;
    public static ModConfigSpec.BooleanValue ENABLE_ATMOSPHERIC_DRAG;
    public static ModConfigSpec.BooleanValue ENABLE_REENTRY_HEATING;
    public static ModConfigSpec.DoubleValue MAX_PHYSICS_TIMESTEP;
    public static ModConfigSpec.BooleanValue SYNC_ORBITAL_DATA;
    
    // Fuel settings
    public static ModConfigSpec.DoubleValue FUEL_CONSUMPTION_MULTIPLIER;
    public static ModConfigSpec.BooleanValue ENABLE_REALISTIC_FUEL_MASS;
    
    static {
        // Opens the "physics" category, so the keys below sit under physics in the config file
        // until the pop call.
        BUILDER.push("physics");
        
        // defineInRange returns a handle whose value is bounded by the spec to the given minimum
        // and maximum, here 1e-15 to 1e-5.
        GRAVITATIONAL_CONSTANT = BUILDER
            .comment("Gravitational constant (m^3/kg/s^2). Default: 6.67430e-11")
            .defineInRange("gravitationalConstant", 6.67430e-11, 1e-15, 1e-5);
        
        PLANET_MASS = BUILDER
            .comment("Planet mass in kg. Default: 5.972e24 (Earth-like)")
            .defineInRange("planetMass", 5.972e24, 1e20, 1e28);
        
        PLANET_RADIUS = BUILDER
            .comment("Planet radius in meters. Default: 6371000 (Earth-like)")
            .defineInRange("planetRadius", 6371000.0, 100000.0, 1e8);
        
        ATMOSPHERE_HEIGHT = BUILDER
            .comment("Atmosphere height in meters. Default: 100000")
            .defineInRange("atmosphereHeight", 100000.0, 1000.0, 1000000.0);
        
        // The minimum is 0.0, so a density of zero (no air) is accepted.
        ATMOSPHERE_DENSITY_SEA_LEVEL = BUILDER
            .comment("Sea level atmospheric density (kg/m^3). Default: 1.225")
            .defineInRange("atmosphereDensitySeaLevel", 1.225, 0.0, 100.0);
        
        ATMOSPHERE_SCALE_HEIGHT = BUILDER
            .comment("Atmospheric scale height in meters. Default: 8500")
            .defineInRange("atmosphereScaleHeight", 8500.0, 100.0, 100000.0);
        
        // An int range of 1 to 120. The default of 20 updates per second gives 1/20 = 0.05 s per
        // update, which equals the default maxPhysicsTimestep.
        PHYSICS_TICK_RATE = BUILDER
            .comment("Physics updates per second. Default: 20")
            .defineInRange("physicsTickRate", 20, 1, 120);
        
        MAX_PHYSICS_TIMESTEP = BUILDER
            .comment("Maximum physics timestep in seconds. Default: 0.05")
            .defineInRange("maxPhysicsTimestep", 0.05, 0.001, 1.0);
        
        ENABLE_REALISTIC_ORBITS = BUILDER
            .comment("Enable realistic orbital mechanics")
            .define("enableRealisticOrbits", true);
        
        ENABLE_ATMOSPHERIC_DRAG = BUILDER
            .comment("Enable atmospheric drag calculations")
            .define("enableAtmosphericDrag", true);
        
        ENABLE_REENTRY_HEATING = BUILDER
            .comment("Enable re-entry heating effects")
            .define("enableReentryHeating", true);
        
        SYNC_ORBITAL_DATA = BUILDER
            .comment("Sync orbital data to clients")
            .define("syncOrbitalData", true);
        
        // Closes "physics", so "fuel" below is a sibling category rather than nested inside it.
        BUILDER.pop();
        
        BUILDER.push("fuel");
        
        // The lower bound of 0.01 means the multiplier can't be set to zero. The default 1.0
        // leaves consumption unscaled.
        FUEL_CONSUMPTION_MULTIPLIER = BUILDER
            .comment("Multiplier for engine fuel consumption. Lower = more efficient engines.")
            .defineInRange("fuelConsumptionMultiplier", 1.0, 0.01, 100.0);
        
        ENABLE_REALISTIC_FUEL_MASS = BUILDER
            .comment("Account for fuel density when computing vessel mass")
            .define("enableRealisticFuelMass", true);
        
        BUILDER.pop();
        
        // Built last, once both categories are closed. DorreTix registers this spec as the COMMON
        // config.
        SPEC = BUILDER.build();
    }
}
