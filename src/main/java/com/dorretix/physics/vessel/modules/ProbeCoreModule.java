package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.ResourceContainer;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Core controller for unmanned probes
 * Allows control without crew using electric charge
 */
public class ProbeCoreModule implements PartModule {
    
    private final double sasTorque;
    private final double ecConsumption;
    private final boolean remoteControl;
    private boolean sasActive = false;
    private boolean computerDamaged = false;
    private double currentEC = 0;
    
    public ProbeCoreModule(double sasTorque, double ecConsumption, boolean remoteControl) {
        this.sasTorque = sasTorque;
        this.ecConsumption = ecConsumption;
        this.remoteControl = remoteControl;
    }
    
    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // Read SAS state from module data
        Map<String, Object> data = part.getModuleData();
        // Runs every tick and overwrites the field, so setSasActive only holds until the next
        // update unless "sasActive" is also written to module data. A missing key reads as false,
        // and a stored null fails on unboxing.
        sasActive = (Boolean) data.getOrDefault("sasActive", false);
        
        // Get current EC level
        ResourceContainer ecResource = part.getResource("ElectricCharge");
        if (ecResource != null) {
            // Read before consumption, so this tick's power checks and getSasTorque see the amount
            // from before the drain. Without a container, currentEC keeps its previous value,
            // which starts at 0.
            currentEC = ecResource.getAmount();
            
            // Consume EC if SAS active and computer ok
            if (sasActive && !computerDamaged && currentEC > 0) {
                // Example: 0.02 EC/s over dt 0.05 s uses 0.001 EC.
                double ecUsed = ecConsumption * dt;
                ecResource.consume(ecUsed);
            }
        }
        
        // If no EC, computer powers down
        if (currentEC <= 0 && sasActive) {
            // Set only when SAS is requested with no charge. Turning SAS off clears the flag even
            // at zero EC.
            data.put("computerLost", true);
        } else {
            data.put("computerLost", false);
        }
    }
    
    @Override
    public void onOverheat(Part part, double excessTemp) {
        // Excessive heat damages computer
        if (excessTemp > 300) {
            // The threshold is strictly above 300. Nothing in this class clears the damage, so
            // torque stays off for good.
            computerDamaged = true;
            part.getModuleData().put("computerDamaged", true);
        }
    }
    
    @Override
    public Vec3 getThrust(Part part, double dt) {
        // Probe cores don't produce thrust
        return Vec3.ZERO;
    }
    
    /**
     * Calculate SAS control torque for wheel SAS
     */
    public Vec3 getSasTorque(Part part, VesselState state) {
        // Only provide torque if computer active and has power
        if (!sasActive || computerDamaged || currentEC <= 0) {
            // Uses the fields from the last update, so call this after update in the same tick.
            return Vec3.ZERO;
        }
        
        // Calculate corrective torque to dampen angular velocity
        Vec3 angularVel = state.getAngularVelocity();
        if (angularVel == null) {
            angularVel = Vec3.ZERO;
        }
        
        // Torque opposing the current rotation
        Vec3 torque = angularVel.scale(-sasTorque);
        
        // Damping is proportional and not capped. For example, an angular velocity of (0, 2, 0)
        // with sasTorque 5 gives (0, -10, 0).
        return torque;
    }
    
    /**
     * Enable/disable SAS
     */
    public void setSasActive(boolean active) {
        // The next update replaces this with the "sasActive" value in module data.
        this.sasActive = active;
    }
    
    /**
     * Check if SAS is active
     */
    public boolean isSasActive() {
        return sasActive;
    }
    
    /**
     * Check if this is a remote control unit
     */
    public boolean isRemoteControl() {
        return remoteControl;
    }
    
    /**
     * Check if computer is damaged
     */
    public boolean isComputerDamaged() {
        return computerDamaged;
    }
    
    /**
     * Get SAS torque strength
     */
    public double getSasTorqueValue() {
        return sasTorque;
    }
    
    /**
     * Get EC consumption rate
     */
    public double getEcConsumption() {
        return ecConsumption;
    }
}
