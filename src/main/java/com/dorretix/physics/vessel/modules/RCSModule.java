package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * RCS (Reaction Control System) Module
 * Uses propellant for fine attitude and translation control
 */
public class RCSModule implements PartModule {
    
    private final String propellantType;
    private final double thrustPerNozzle;
    private final double isp;              // Specific impulse
    private final double flowRate;
    private final Vec3[] nozzleDirections; // Local directions for each nozzle
    private final boolean omnidirectional;
    
    private Vec3 currentInput = Vec3.ZERO;
    
    public RCSModule(String propellant, double thrust, double isp, double flowRate, 
                     Vec3[] nozzleDirections, boolean omnidirectional) {
        this.propellantType = propellant;
        this.thrustPerNozzle = thrust;
        this.isp = isp;
        this.flowRate = flowRate;
        this.nozzleDirections = nozzleDirections;
        this.omnidirectional = omnidirectional;
    }
    
    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        Map<String, Object> data = part.getModuleData();
        
        // An "rcsInput" entry replaces the value from setInput, clamped to unit length in the same
        // way. A non-Vec3 entry throws ClassCastException.
        setInput((Vec3) data.getOrDefault("rcsInput", currentInput));
        
        // Consume propellant based on input magnitude
        if (currentInput.length() > 0.01) {
            // Use grows linearly with input length. Example: flowRate 0.5, length 0.8 and dt 0.1
            // give 0.04.
            double propellantNeeded = flowRate * currentInput.length() * dt;
            if (!part.consumeResource(propellantType, propellantNeeded)) {
                // Out of propellant - no thrust
                currentInput = Vec3.ZERO;
            }
        }
    }
    
    @Override
    public void onOverheat(Part part, double excessTemp) {
    }
    
    @Override
    public Vec3 getThrust(Part part, double dt) {
        // This dead zone matches the 0.01 check in update, so there is no thrust unless propellant
        // was drawn for the input.
        if (currentInput.length() < 0.01) {
            return Vec3.ZERO;
        }
        
        Vec3 totalThrust = Vec3.ZERO;
        
        // Calculate thrust from all nozzles
        for (Vec3 nozzleDir : nozzleDirections) {
            // Check if this nozzle is aligned with desired input
            double alignment = nozzleDir.dot(currentInput.normalize());
            
            // Nozzles with zero or negative alignment add nothing, unless the module is
            // omnidirectional: then a nozzle facing away fires the other way.
            if (alignment > 0 || omnidirectional) {
                // Example: nozzle (1,0,0), input direction (0.6,0.8,0) and thrustPerNozzle 10 add
                // (6,0,0). The sum is then scaled by input length.
                totalThrust = totalThrust.add(nozzleDir.scale(thrustPerNozzle * alignment));
            }
        }
        
        // Scale by input magnitude
        totalThrust = totalThrust.scale(currentInput.length());
        
        return totalThrust;
    }
    
    /**
     * Get torque for rotation
     */
    public Vec3 getTorque(Part part, VesselState state) {
        if (currentInput.length() < 0.01) {
            return Vec3.ZERO;
        }
        
        // Torque is created by force at offset from center of mass
        Vec3 centerOfMass = Vec3.ZERO; // Simplified: the vessel's origin, in the parts' local frame
        Vec3 partPos = part.getLocalPosition();
        // getThrust ignores its dt argument, so the 1.0 passed for the force does not scale it.
        Vec3 leverArm = partPos.subtract(centerOfMass);
        
        // Get force vector
        Vec3 force = getThrust(part, 1.0);
        
        // Torque = r × F
        return leverArm.cross(force);
    }
    
    /**
     * Set input direction (-1 to 1 on each axis)
     */
    public void setInput(Vec3 input) {
        // Clamp to unit magnitude
        double len = input.length();
        // Only inputs longer than 1 are shortened, so (3,4,0) becomes (0.6,0.8,0). A zero input
        // skips the division.
        if (len > 1.0) {
            input = input.scale(1.0 / len);
        }
        this.currentInput = input;
    }
    
    public String getPropellantType() {
        return propellantType;
    }
    
    public double getIsp() {
        return isp;
    }
}
