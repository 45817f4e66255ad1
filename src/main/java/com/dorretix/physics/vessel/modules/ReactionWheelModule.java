package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.ResourceContainer;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Reaction Wheel Module
 * Rotational control without using propellant - requires electric charge
 */
public class ReactionWheelModule implements PartModule {
    
    private final double torque;           // Max torque
    private final double ecConsumption;    // EC per second at full torque
    private final double maxAngularVelocity;
    private final boolean sasOnly;
    
    private Vec3 currentTorque = Vec3.ZERO;
    
    public ReactionWheelModule(double torque, double ecConsumption, 
                              double maxAngularVelocity, boolean sasOnly) {
        this.torque = torque;
        this.ecConsumption = ecConsumption;
        this.maxAngularVelocity = maxAngularVelocity;
        this.sasOnly = sasOnly;
    }
    
    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // A "wheelTorque" entry replaces the value from setTorque, clamped to the maximum in the
        // same way.
        Map<String, Object> data = part.getModuleData();
        
        // Get torque input from pilot
        setTorque((Vec3) data.getOrDefault("wheelTorque", currentTorque));
        
        // Consume electric charge
        if (currentTorque.length() > 0.01) {
            ResourceContainer ecResource = part.getResource("ElectricCharge");
            // With no ElectricCharge container, the wheel applies torque without drawing power.
            if (ecResource != null) {
                // Draw scales with the fraction of maximum torque. Example: ecConsumption 0.3,
                // torque 5, input length 2.5 and dt 0.1 use 0.015 EC.
                double ecUsed = ecConsumption * currentTorque.length() / torque * dt;
                if (!ecResource.consume(ecUsed)) {
                    // Out of EC - no torque
                    currentTorque = Vec3.ZERO;
                    // Also cleared in module data so the wheel stays off until a new input is
                    // written.
                    data.put("wheelTorque", Vec3.ZERO);
                }
            }
        }
    }
    
    @Override
    public void onOverheat(Part part, double excessTemp) {
        // No heat damage effects
    }
    
    @Override
    public Vec3 getThrust(Part part, double dt) {
        // Reaction wheels don't produce linear thrust
        return Vec3.ZERO;
    }
    
    /**
     * Get torque for rotation
     */
    public Vec3 getTorque(Part part, VesselState state) {
        return currentTorque;
    }
    
    /**
     * Set torque input (from player controls)
     */
    public void setTorque(Vec3 torque) {
        // Clamp to max torque
        double len = torque.length();
        // Clamped by length, not per axis. For example, (6,8,0) with a maximum of 5 becomes
        // (3,4,0).
        if (len > this.torque) {
            torque = torque.scale(this.torque / len);
        }
        this.currentTorque = torque;
    }
    
    /**
     * Get max torque
     */
    public double getMaxTorque() {
        return torque;
    }
    
    /**
     * Get EC consumption
     */
    public double getEcConsumption() {
        return ecConsumption;
    }
}
