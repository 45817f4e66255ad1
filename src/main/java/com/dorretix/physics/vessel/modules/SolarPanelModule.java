package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.ResourceContainer;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Solar Panel Module
 * Converts sunlight to electric charge
 */
public class SolarPanelModule implements PartModule {
    
    private final double maxOutput;        // EC per second at full exposure
    private final double trackingSpeed;
    private final boolean retractable;     // Can be stowed
    private final double deployedArea;
    private final double stowedArea;
    
    private boolean deployed = false;
    private boolean tracking = false;
    private double currentOutput = 0.0;
    private double sunAngle = 0.0;
    
    public SolarPanelModule(double maxOutput, double trackingSpeed, boolean retractable,
                           double deployedArea, double stowedArea) {
        this.maxOutput = maxOutput;
        this.trackingSpeed = trackingSpeed;
        this.retractable = retractable;
        this.deployedArea = deployedArea;
        this.stowedArea = stowedArea;
    }
    
    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // Get deployment state and tracking settings
        Map<String, Object> data = part.getModuleData();
        // Both flags are re-read from module data every tick, so deploy and retract also write
        // data; tracking keeps the setTracking value while no entry is written. A stored null
        // fails on unboxing.
        deployed = (Boolean) data.getOrDefault("deployed", false);
        tracking = (Boolean) data.getOrDefault("tracking", tracking);
        
        if (deployed) {
            // Output depends on panel orientation and atmospheric density
            currentOutput = calculateOutput(vesselState);
            
            // Add EC to resource container
            ResourceContainer ecResource = part.getResource("ElectricCharge");
            if (ecResource != null) {
                ecResource.add(currentOutput * dt);
            }
        } else {
            // Stowed panels give nothing.
            currentOutput = 0.0;
        }
    }
    
    @Override
    public void onOverheat(Part part, double excessTemp) {
        // Heat only matters above 200 and only while deployed. Non-retractable panels stay out,
        // because retract refuses them.
        if (excessTemp > 200 && deployed) {
            // Auto-retract to protect the panels from heat
            retract(part);
        }
    }
    
    @Override
    public Vec3 getThrust(Part part, double dt) {
        // Solar panels don't produce thrust
        return Vec3.ZERO;
    }
    
    /**
     * Calculate power output based on conditions
     */
    private double calculateOutput(VesselState vesselState) {
        // Simplified: assume sun is in a fixed direction
        // Panel output = maxOutput * cos(angle between panel normal and sun) * atmosphereFactor * distanceFactor
        
        Vec3 sunDir = new Vec3(0, 1, 0); // Simplified sun direction (from above)
        // Both branches of getPanelNormal face straight up, as the sun does, so cosAngle is always
        // 1 here.
        Vec3 panelNormal = getPanelNormal(vesselState);
        
        // Calculate angle
        double cosAngle = Math.max(0.0, panelNormal.dot(sunDir.normalize()));
        
        // Atmosphere factor (reduces output at low altitude)
        double atmFactor = 1.0 - (vesselState.getAtmosphericDensity() / 1.225) * 0.3; // 30% loss at density 1.225
        
        // Distance factor (constant in this simplified version)
        double distanceFactor = 1.0;
        
        // atmFactor is linear in density: 1.0 in vacuum and 0.7 at 1.225. It stays positive only
        // below about 4.08. Example: maxOutput 10 at density 1.225 returns 7.
        return maxOutput * cosAngle * atmFactor * distanceFactor;
    }
    
    /**
     * Get panel normal vector (direction panel is facing)
     */
    private Vec3 getPanelNormal(VesselState vesselState) {
        if (tracking) {
            // Track the sun
            return new Vec3(0, 1, 0); // Face up for now
        } else {
            // Fixed orientation
            return new Vec3(0, 1, 0);
        }
    }
    
    /**
     * Deploy panels
     */
    public boolean deploy(Part part) {
        // Any panel deploys; only retracting is barred for non-retractable ones.
        if (!deployed) {
            deployed = true;
            // Writing module data matters, because update would otherwise read the old flag back.
            part.getModuleData().put("deployed", true);
            return true;
        }
        return false;
    }
    
    /**
     * Retract panels
     */
    public boolean retract(Part part) {
        if (deployed && retractable) {
            deployed = false;
            // Without this write, the next update would re-deploy the panels from the stale data
            // value.
            part.getModuleData().put("deployed", false);
            return true;
        }
        return false;
    }
    
    /**
     * Enable/disable sun tracking
     */
    public void setTracking(boolean tracking) {
        // Not written to module data; a "tracking" entry there replaces it at the next update.
        this.tracking = tracking;
    }
    
    /**
     * Get current power output (EC/s)
     */
    public double getCurrentOutput() {
        return currentOutput;
    }
    
    /**
     * Get maximum output (EC/s)
     */
    public double getMaxOutput() {
        return maxOutput;
    }
    
    /**
     * Check if panels are deployed
     */
    public boolean isDeployed() {
        return deployed;
    }
    
    /**
     * Check if panels are tracking sun
     */
    public boolean isTracking() {
        return tracking;
    }
}
