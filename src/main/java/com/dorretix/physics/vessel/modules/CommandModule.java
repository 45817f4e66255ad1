/*
 * Models a crewed or probe control part: each update draws electric charge while SAS is on, caches
 * the part's charge level, and reloads the SAS switch and mode from the part's module data.
 * getSasTorque reads that cached charge and switch, so it reflects the state at the last update
 * call rather than the container's live amount. Overheating by more than 300 degrees of excess
 * flags the computer as damaged in the module data, and the part yields zero thrust.
 */
package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.ResourceContainer;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Command module for vessel control.
 * Features: crew capacity, SAS, RCS, power, communication.
 */
public class CommandModule implements PartModule {
    private final int crewCapacity;
    private final boolean hasSAS;
    private final double sasTorque;
    private final boolean hasRCS;
    private final double electricChargeCapacity;
    private final double ecConsumption;
    private final boolean probeCore;
    private final CommType commType;
    private final double commRange;

    private boolean sasActive;
    private int sasMode;
    private double currentEC;

    public enum CommType { INTERNAL, DIRECT, RELAY, DEEP_SPACE }

    public CommandModule(int crewCapacity, boolean hasSAS, double sasTorque,
            boolean hasRCS, double ecCapacity, double ecConsumption,
            boolean probeCore, CommType commType, double commRange) {
        this.crewCapacity = crewCapacity;
        this.hasSAS = hasSAS;
        this.sasTorque = sasTorque;
        this.hasRCS = hasRCS;
        this.electricChargeCapacity = ecCapacity;
        this.ecConsumption = ecConsumption;
        this.probeCore = probeCore;
        this.commType = commType;
        this.commRange = commRange;
        this.sasActive = false;
        this.sasMode = 0;
        this.currentEC = 0;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // Update electric charge
        ResourceContainer ec = part.getResource("ElectricCharge");
        if (ec != null) {
            // Cached here so getSasTorque can refuse torque when the part had no charge at the
            // last update; if the part has no ElectricCharge container, the previously cached
            // value is kept.
            currentEC = ec.getAmount();

            // Consume EC for systems
            if (sasActive && currentEC > 0) {
                // Consumption scales with the time step, e.g. 0.5 per second over dt 0.1 draws
                // 0.05; the gate uses the SAS flag as it stood before this update reloads it
                // below.
                double consumption = ecConsumption * dt;
                ec.consume(consumption);
            }
        }

        // Get control input from player (stored in part data)
        Map<String, Object> data = part.getModuleData();
        // The module data overrides the fields on every update, so a value given to setSasActive
        // or setSasMode lasts only until the next update unless the data holds the same value.
        sasActive = (boolean) data.getOrDefault("sasActive", false);
        sasMode = (int) data.getOrDefault("sasMode", 0);
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        if (excessTemp > 300) {
            Map<String, Object> data = part.getModuleData();
            data.put("computerDamaged", true);
        }
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        // Command modules don't produce thrust
        return Vec3.ZERO;
    }

    /**
     * Get SAS torque to apply.
     */
    public Vec3 getSasTorque(Part part, VesselState state) {
        if (!sasActive || !hasSAS || currentEC <= 0) return Vec3.ZERO;

        // Simplified SAS - dampens angular velocity
        Vec3 angularVel = state.getAngularVelocity();
        // A missing angular velocity counts as zero and yields zero torque; otherwise the
        // counter-torque is proportional, e.g. angular velocity (0, 2, 0) with sasTorque 5 returns
        // (0, -10, 0).
        if (angularVel == null) angularVel = Vec3.ZERO;

        // Apply counter-torque
        return angularVel.scale(-sasTorque);
    }

    /**
     * Check if we have comm connection.
     */
    public boolean hasConnection(VesselState state) {
        // Always connected regardless of comm type
        if (commType == CommType.INTERNAL) return true;
        return true;
    }

    // Accessors
    public void setSasActive(boolean active) { sasActive = active; }
    public void setSasMode(int mode) { sasMode = mode; }
    public boolean isSasActive() { return sasActive; }
    public int getSasMode() { return sasMode; }
    public int getCrewCapacity() { return crewCapacity; }
    public boolean hasSAS() { return hasSAS; }
    public boolean isProbeCore() { return probeCore; }
    public double getElectricChargeCapacity() { return electricChargeCapacity; }
    public CommType getCommType() { return commType; }
    public double getCommRange() { return commRange; }
}
