/*
 * Simulates a heat shield that, when ablative, burns away char above 600 skin degrees to cool
 * itself, then on every update radiates heat by an emissivity-weighted Stefan–Boltzmann term.
 * Ablation progress and char depth are written to the part's module data; once char depth reaches
 * charThickness, overheating applies double heat damage to the part.
 */
package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.VesselState;

import net.minecraft.world.phys.Vec3;

/**
 * Heat shield module for reentry protection.
 */
public class HeatShieldModule implements PartModule {
    private final double maxTemp;
    private final double ablationRate;
    private final double thermalConductivity;
    private final double emissivity;
    private final boolean ablative;
    private final double charThickness;

    private double currentAblation;
    private double charDepth;

    public HeatShieldModule(double maxTemp, double ablationRate, double thermalConductivity,
            double emissivity, boolean ablative, double charThickness) {
        this.maxTemp = maxTemp;
        this.ablationRate = ablationRate;
        this.thermalConductivity = thermalConductivity;
        this.emissivity = emissivity;
        this.ablative = ablative;
        this.charThickness = charThickness;
        this.currentAblation = 0;
        this.charDepth = 0;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        double skinTemp = part.getSkinTemperature();

        // Ablative heat shields lose mass when hot
        if (skinTemp > 600 && ablative) {
            // Ablation scales with the degrees over 600, e.g. rate 0.01 at 1600 degrees over dt 1
            // gives 0.01, which then lowers skin temperature by 50 to 1550.
            double ablation = ablationRate * Math.max(0, skinTemp - 600) / 1000 * dt;
            currentAblation += ablation;
            // Char depth is capped at charThickness, while currentAblation keeps growing without
            // limit.
            charDepth = Math.min(currentAblation, charThickness);

            // Reduce thermal damage based on char
            skinTemp -= ablation * 5000; // Ablation absorbs heat
            part.setSkinTemperature(skinTemp);
        }

        // Thermal radiation
        double radiativeCool = emissivity * 5.67e-8 * Math.pow(skinTemp, 4) * dt;
        // Uses the post-ablation temperature; the radiated energy is spread over the part mass
        // times 1000, so heavier shields cool more slowly.
        part.setSkinTemperature(skinTemp - radiativeCool / (part.getDefinition().mass() * 1000));

        part.getModuleData().put("ablation", currentAblation);
        part.getModuleData().put("charDepth", charDepth);
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        // Heat shield failure if fully ablated
        if (charDepth >= charThickness) {
            part.applyHeatDamage(excessTemp * 2);
        }
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        return Vec3.ZERO;
    }

    /**
     * Get heat shield health as a fraction (0-1).
     */
    public double getProtectionRemaining() {
        // E.g. char depth 0.3 on a thickness of 1.2 leaves 0.75; the floor at zero keeps the
        // result from going negative.
        return Math.max(0, 1 - charDepth / charThickness);
    }

    public double getMaxTemp() { return maxTemp; }
    public double getAblationRate() { return ablationRate; }
    public boolean isAblative() { return ablative; }
    public double getCharDepth() { return charDepth; }
}
