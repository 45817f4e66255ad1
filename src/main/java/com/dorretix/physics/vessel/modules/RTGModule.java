package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.ResourceContainer;
import com.dorretix.physics.vessel.VesselState;

import net.minecraft.world.phys.Vec3;

/**
 * RTG (Radioisotope Thermoelectric Generator) Module
 * Provides continuous electric charge with long half-life
 */
public class RTGModule implements PartModule {
    
    private final double powerOutput;
    private final double halfLife;       // Half-life in seconds
    private final double initialPower;
    private final String fuelType;
    
    private double currentPower;
    private double age = 0; // Time since creation in seconds
    
    public RTGModule(double powerOutput, double halfLife, double initialPower, String fuelType) {
        this.powerOutput = powerOutput;
        this.halfLife = halfLife;
        this.initialPower = initialPower;
        this.fuelType = fuelType;
        this.currentPower = initialPower;
    }
    
    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // Age advances before decay is computed, so the first tick already shows slight decay.
        age += dt;
        
        // Calculate power with exponential decay
        // Power(t) = Power₀ * 0.5^(t/halfLife)
        currentPower = initialPower * Math.pow(0.5, age / halfLife);
        
        // Generate electric charge
        ResourceContainer ecResource = part.getResource("ElectricCharge");
        if (ecResource != null) {
            // Uses the end-of-step power. For example, 2 EC/s over 0.5 s adds 1 EC.
            double ecGenerated = currentPower * dt;
            ecResource.add(ecGenerated);
        }
        
        // Update module data for UI
        part.getModuleData().put("currentPower", currentPower);
        // Written every tick, even when the part holds no ElectricCharge.
        part.getModuleData().put("age", age);
    }
    
    @Override
    public void onOverheat(Part part, double excessTemp) {
        // RTGs are not affected by heat
    }
    
    @Override
    public Vec3 getThrust(Part part, double dt) {
        // RTGs don't produce thrust
        return Vec3.ZERO;
    }
    
    /**
     * Get current power output
     */
    public double getCurrentPower() {
        return currentPower;
    }
    
    /**
     * Get rated power output
     */
    public double getMaxPower() {
        return initialPower;
    }
    
    /**
     * Get half-life
     */
    public double getHalfLife() {
        return halfLife;
    }
    
    /**
     * Get fuel type
     */
    public String getFuelType() {
        return fuelType;
    }
    
    /**
     * Get age in seconds
     */
    public double getAge() {
        return age;
    }
}
