/*
 * Immutable record describing one resource's physical, propellant and display properties, plus
 * shared constants for the built-in resource types. ResourceRegistry registers these constants
 * under their name() value, so name is the lookup key and displayName is only for showing to
 * players.
 */
package com.dorretix.physics.vessel;

/**
 * Resource types - like fuel, oxidizer, electricity.
 */
public record ResourceDefinition(
    String name,
    String displayName,
    double density,            // kg per unit
    boolean compressible,      // true for gases
    boolean isFuel,
    boolean isOxidizer,
    double specificEnergy,     // J/kg (for fuels)
    double specificImpulse,    // s (for propellants)
    int color,                 // RGB for display
    String category            // fuel, oxidizer, electric, resource, data
) {
    // Common KSP resources
    public static final ResourceDefinition LIQUID_FUEL = new ResourceDefinition(
        "LiquidFuel", "Liquid Fuel", 800.0, false, true, false,
        43_000_000, 0.0, 0xFF8C00, "fuel"
    );
    
    public static final ResourceDefinition OXIDIZER = new ResourceDefinition(
        "Oxidizer", "Oxidizer", 1141.0, false, false, true,
        0.0, 0.0, 0x00BFFF, "oxidizer"
    );
    
    public static final ResourceDefinition SOLID_FUEL = new ResourceDefinition(
        "SolidFuel", "Solid Fuel", 1800.0, false, true, false,
        30_000_000, 0.0, 0x8B4513, "fuel"
    );
    
    public static final ResourceDefinition MONOPROPELLANT = new ResourceDefinition(
        "MonoPropellant", "Monopropellant", 900.0, false, true, false,
        25_000_000, 0.0, 0xFF69B4, "fuel"
    );
    
    /**
     * XENON_GAS is the only constant here with a nonzero specificImpulse. It is also one of only
     * two marked compressible; the other is INTAKE_AIR.
     */
    public static final ResourceDefinition XENON_GAS = new ResourceDefinition(
        "XenonGas", "Xenon Gas", 5.9, true, true, false,
        0, 4200.0, 0x98FB98, "fuel"
    );
    
    /**
     * Density is 0.0, as for SCIENCE_DATA, and both isFuel and isOxidizer are false. It is the
     * only constant in the "electric" category.
     */
    public static final ResourceDefinition ELECTRIC_CHARGE = new ResourceDefinition(
        "ElectricCharge", "Electric Charge", 0.0, false, false, false,
        3_600_000, 0.0, 0xFFFF00, "electric"
    );
    
    /**
     * The long literal widens to double when passed as specificEnergy. 8.2e13 is below 2^53, so
     * the value is stored exactly.
     */
    public static final ResourceDefinition NUCLEAR_FUEL = new ResourceDefinition(
        "NuclearFuel", "Nuclear Fuel", 19000.0, false, true, false,
        82_000_000_000_000L, 0.0, 0xFFD700, "fuel"
    );
    
    /**
     * Marked as an oxidizer in the "oxidizer" category, the same as OXIDIZER and LAVA. Its 1.225
     * density is per unit, like every other density here.
     */
    public static final ResourceDefinition INTAKE_AIR = new ResourceDefinition(
        "IntakeAir", "Intake Air", 1.225, true, false, true,
        0, 0.0, 0x87CEEB, "oxidizer"
    );
    
    public static final ResourceDefinition ORE = new ResourceDefinition(
        "Ore", "Ore", 3000.0, false, false, false,
        0, 0.0, 0x808080, "resource"
    );
    
    /**
     * Its category "data" appears on no other constant.
     */
    public static final ResourceDefinition SCIENCE_DATA = new ResourceDefinition(
        "ScienceData", "Science Data", 0.0, false, false, false,
        0, 0.0, 0x00FF00, "data"
    );
    
    // Additional resource types
    public static final ResourceDefinition ROCKET_FUEL = new ResourceDefinition(
        "RocketFuel", "Rocket Fuel", 750.0, false, true, false,
        55_000_000, 0.0, 0xFF4500, "fuel"
    );
    
    public static final ResourceDefinition LAVA = new ResourceDefinition(
        "Lava", "Lava", 3100.0, false, false, true,
        0, 0.0, 0xFF3000, "oxidizer"
    );
}
