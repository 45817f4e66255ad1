package com.dorretix.physics.atmosphere;

import com.dorretix.Config;
import com.mojang.logging.LogUtils;

import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Atmosphere Manager
 * 
 * Handles atmospheric physics simulation:
 * - Air density as function of altitude
 * - Temperature gradients
 * - Pressure calculations
 */
public class AtmosphereManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private double atmosphereHeight;
    private double seaLevelDensity;
    private double scaleHeight;
    private double planetRadius;
    
    // Temperature model
    private double temperatureSeaLevel;  // Kelvin
    private double temperatureLapseRate; // K per meter
    
    /**
     * Until this runs every field is zero, so density and the other queries return zeros or edge
     * values.
     */
    public void initialize() {
        this.atmosphereHeight = Config.ATMOSPHERE_HEIGHT.get();
        this.seaLevelDensity = Config.ATMOSPHERE_DENSITY_SEA_LEVEL.get();
        this.scaleHeight = Config.ATMOSPHERE_SCALE_HEIGHT.get();
        this.planetRadius = Config.PLANET_RADIUS.get();
        
        this.temperatureSeaLevel = 288.15; // 15°C at sea level
        this.temperatureLapseRate = 0.0065; // 6.5K per km
        
        LOGGER.info("Atmosphere Manager initialized: height={}m, density={}kg/m\u00b3, scaleHeight={}m",
            atmosphereHeight, seaLevelDensity, scaleHeight);
    }
    
    /**
     * Get atmospheric density at altitude using exponential model
     * ρ = ρ₀ * e^(-h/H)
     * 
     * where:
     * - ρ₀ = sea level density
     * - h = altitude
     * - H = scale height
     */
    public double getDensityAtAltitude(double altitude) {
        if (altitude <= 0) return seaLevelDensity;
        // Density drops straight to 0 at the top of the atmosphere instead of tapering off.
        if (altitude >= atmosphereHeight) return 0.0;
        
        // At altitude equal to the scale height this gives seaLevelDensity / e, about 0.368 of sea
        // level.
        return seaLevelDensity * Math.exp(-altitude / scaleHeight);
    }
    
    /**
     * Get temperature at altitude (troposphere model)
     * T = T₀ - L*h
     */
    public double getTemperatureAtAltitude(double altitude) {
        if (altitude <= 0) return temperatureSeaLevel;
        if (altitude >= atmosphereHeight) return 200.0; // Stratosphere minimum
        
        // The 200 K floor is reached at (288.15 - 200) / 0.0065 = 13,561.5 m.
        double temperature = temperatureSeaLevel - (temperatureLapseRate * altitude);
        return Math.max(temperature, 200.0); // Clamp to reasonable minimum
    }
    
    /**
     * Get atmospheric pressure at altitude from density and temperature
     */
    public double getPressureAtAltitude(double altitude) {
        // With a sea-level density of 1.225 this gives about 101,327 Pa at sea level.
        double density = getDensityAtAltitude(altitude);
        double temperature = getTemperatureAtAltitude(altitude);
        
        // Ideal gas law: P = ρ * R * T
        // where R = specific gas constant for air = 287.058 J/(kg·K)
        return density * 287.058 * temperature;
    }
    
    /**
     * Get speed of sound at altitude
     * a = √(γ * R * T)
     * where γ = 1.4 for air
     */
    public double getSpeedOfSoundAtAltitude(double altitude) {
        double temperature = getTemperatureAtAltitude(altitude);
        double gamma = 1.4;
        double specificGasConstant = 287.058;
        
        // About 340.3 m/s at 288.15 K; the 200 K floor keeps it at least about 283.5 m/s.
        return Math.sqrt(gamma * specificGasConstant * temperature);
    }
    
    /**
     * Calculate dynamic pressure
     * q = 0.5 * ρ * v²
     */
    public double getDynamicPressure(Vec3 velocity, double altitude) {
        double density = getDensityAtAltitude(altitude);
        double speed = velocity.length();
        return 0.5 * density * speed * speed;
    }
    
    /**
     * Calculate Mach number
     * M = v / a
     */
    public double getMachNumber(Vec3 velocity, double altitude) {
        // E.g. 680 m/s at sea level is about Mach 2.0.
        double speedOfSound = getSpeedOfSoundAtAltitude(altitude);
        if (speedOfSound <= 0) return 0.0;
        return velocity.length() / speedOfSound;
    }
    
    public double getScaleHeight() {
        return scaleHeight;
    }
    
    public double getAtmosphereHeight() {
        return atmosphereHeight;
    }
    
    public double getSeaLevelDensity() {
        return seaLevelDensity;
    }
    
    public boolean isInAtmosphere(double altitude) {
        // Negative altitude counts as outside, while the density lookup treats it as sea level.
        return altitude < atmosphereHeight && altitude >= 0;
    }
    
    /**
     * Get atmospheric depth (1 at ground, 0 at top of atmosphere)
     */
    public double getAtmosphericDepth(double altitude) {
        if (altitude <= 0) return 1.0;
        if (altitude >= atmosphereHeight) return 0.0;
        // Linear, e.g. half the atmosphere height gives 0.5.
        return 1.0 - (altitude / atmosphereHeight);
    }
}
