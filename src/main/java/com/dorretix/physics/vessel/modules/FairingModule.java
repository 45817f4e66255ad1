/*
 * Models payload fairing panels that deploy once and can then be jettisoned, recording each step
 * in the part's module data. update deploys them automatically when auto-deploy is enabled and the
 * vessel is above deployAltitude in air with density below 0.01; heat has no effect and the part
 * yields no thrust.
 */
package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.VesselState;

import net.minecraft.world.phys.Vec3;

/**
 * Fairing module for protecting payloads during ascent.
 */
public class FairingModule implements PartModule {
    private final double diameter;
    private final double height;
    private final int panelCount;
    private final boolean autoDeploy;
    private final double deployAltitude;

    private boolean deployed;
    private boolean jettisoned;

    public FairingModule(double diameter, double height, int panelCount,
            boolean autoDeploy, double deployAltitude) {
        this.diameter = diameter;
        this.height = height;
        this.panelCount = panelCount;
        this.autoDeploy = autoDeploy;
        this.deployAltitude = deployAltitude;
        this.deployed = false;
        this.jettisoned = false;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // Check for auto-deploy
        if (!deployed && autoDeploy && vesselState.getAltitude() > deployAltitude &&
                vesselState.getAtmosphericDensity() < 0.01) {
            // Both conditions must hold at once, e.g. with deployAltitude 40000, a vessel at 45000
            // in density 0.02 still waits; once deployed, the flag stops further checks.
            deploy(part);
        }
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        // Fairings don't have high thermal ratings
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        return Vec3.ZERO;
    }

    /**
     * Deploy the fairing panels.
     */
    public boolean deploy(Part part) {
        // Deploying after a jettison is refused, so deployment is one-way and can only happen
        // before jettison.
        if (deployed || jettisoned) return false;

        deployed = true;
        part.getModuleData().put("deployed", true);
        return true;
    }

    /**
     * Jettison the fairing.
     */
    public boolean jettison(Part part) {
        // Jettison does not require a prior deploy, and it deactivates the part.
        if (jettisoned) return false;

        jettisoned = true;
        part.getModuleData().put("jettisoned", true);
        part.setActive(false);
        return true;
    }

    public boolean isDeployed() { return deployed; }
    public boolean isJettisoned() { return jettisoned; }
    public double getDiameter() { return diameter; }
}
