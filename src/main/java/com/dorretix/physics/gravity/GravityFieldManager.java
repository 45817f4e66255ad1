package com.dorretix.physics.gravity;

import com.dorretix.Config;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Gravity Field Manager
 * 
 * Handles gravitational calculations for the celestial body.
 * Uses Newton's law of universal gravitation: F = G * m1 * m2 / r²
 */
public class GravityFieldManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    // Local gravity fields by location
    private final Map<BlockPos, GravityField> gravityFields = new ConcurrentHashMap<>();
    
    // Planet parameters
    private double gravitationalConstant;
    private double planetMass;
    private double planetRadius;
    private Vec3 planetCenter;
    
    public void initialize() {
        this.gravitationalConstant = Config.GRAVITATIONAL_CONSTANT.get();
        this.planetMass = Config.PLANET_MASS.get();
        this.planetRadius = Config.PLANET_RADIUS.get();
        this.planetCenter = Vec3.ZERO; // Planet at origin
        
        LOGGER.info("Gravity Field Manager initialized: G={}, M={}, R={}", 
            gravitationalConstant, planetMass, planetRadius);
    }
    
    /**
     * Get gravitational acceleration at a position
     * g = -G * M * r / |r|³
     */
    public Vec3 getGravityAt(Vec3 position) {
        Vec3 rVec = position.subtract(planetCenter);
        double r = rVec.length();
        
        // Avoids dividing by zero and normalizing a zero vector at the centre.
        if (r < 1.0) {
            // At the planet center - return zero
            return Vec3.ZERO;
        }
        
        // Calculate gravitational acceleration
        double gravityMagnitude = gravitationalConstant * planetMass / (r * r);
        
        // Inside the planet gravity falls linearly to the centre: the surface value times r / R
        if (r < planetRadius) {
            // The magnitude below the surface becomes G·M·r / R³, which meets the outside value
            // at r = R.
            double ratio = r / planetRadius;
            gravityMagnitude *= ratio * ratio * ratio;
        }
        
        // Direction is toward planet center
        Vec3 direction = rVec.normalize().scale(-1);
        
        return direction.scale(gravityMagnitude);
    }
    
    /**
     * Get gravitational acceleration magnitude (not direction)
     */
    public double getGravityMagnitudeAt(double altitude) {
        // No inside-planet reduction here, unlike getGravityAt; altitude -R divides by zero.
        double r = planetRadius + altitude;
        return gravitationalConstant * planetMass / (r * r);
    }
    
    /**
     * Get surface gravity (at planet radius)
     */
    public double getSurfaceGravity() {
        // With G = 6.674e-11, M = 5.972e24 and R = 6.371e6 this is about 9.82 m/s².
        return gravitationalConstant * planetMass / (planetRadius * planetRadius);
    }
    
    /**
     * Calculate escape velocity at altitude
     * v_esc = √(2 * G * M / r)
     */
    public double getEscapeVelocityAt(double altitude) {
        double r = planetRadius + altitude;
        // Always sqrt(2) times the circular velocity at the same altitude.
        return Math.sqrt(2 * gravitationalConstant * planetMass / r);
    }
    
    /**
     * Calculate circular orbital velocity at altitude
     * v_circ = √(G * M / r)
     */
    public double getOrbitalVelocityAt(double altitude) {
        double r = planetRadius + altitude;
        return Math.sqrt(gravitationalConstant * planetMass / r);
    }
    
    /**
     * Calculate orbital period for a semi-major axis
     * T = 2π * √(a³ / (G * M))
     */
    public double getOrbitalPeriod(double semiMajorAxis) {
        // A negative semi-major axis (unbound orbit) gives NaN.
        return 2 * Math.PI * Math.sqrt(Math.pow(semiMajorAxis, 3) / (gravitationalConstant * planetMass));
    }
    
    /**
     * Add a local gravity field
     */
    public void addLocalGravityField(BlockPos pos, GravityField field) {
        // Stored as an immutable copy, so a mutable position changed later cannot alter the key.
        gravityFields.put(pos.immutable(), field);
    }
    
    /**
     * Remove a local gravity field
     */
    public void removeLocalGravityField(BlockPos pos) {
        gravityFields.remove(pos.immutable());
    }
    
    /**
     * Get total gravity at position (planetary + local fields)
     */
    public Vec3 getTotalGravityAt(Vec3 position) {
        // Only this method adds local fields; the physics engine calls getGravityAt, so vessel
        // motion ignores them.
        Vec3 gravity = getGravityAt(position);
        
        for (GravityField field : gravityFields.values()) {
            gravity = gravity.add(field.getGravityAt(position));
        }
        
        return gravity;
    }
    
    public double getGravitationalConstant() {
        return gravitationalConstant;
    }
    
    public double getPlanetMass() {
        return planetMass;
    }
    
    public double getPlanetRadius() {
        return planetRadius;
    }
    
    public Vec3 getPlanetCenter() {
        return planetCenter;
    }
    
    /**
     * Local gravity field representation
     */
    public static class GravityField {
        private final Vec3 center;
        private final double mass;
        private final double radius;
        
        public GravityField(Vec3 center, double mass, double radius) {
            this.center = center;
            this.mass = mass;
            this.radius = radius;
        }
        
        public Vec3 getGravityAt(Vec3 position) {
            Vec3 rVec = position.subtract(center);
            double r = rVec.length();
            
            if (r < 1.0) return Vec3.ZERO;
            
            // Reads G from the config on every call rather than the manager's cached value.
            double g = Config.GRAVITATIONAL_CONSTANT.get() * mass / (r * r);
            
            // Inside the body: G·M·r / R³, falling linearly to the centre.
            if (r < radius) {
                g *= Math.pow(r / radius, 3);
            }
            
            return rVec.normalize().scale(-g);
        }
    }
}
