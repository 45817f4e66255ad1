/*
 * Models a parachute that arms below deployAltitude when atmospheric density exceeds minPressure
 * and speed is under 250, then switches to full deployment below fullDeployAltitude. Neither flag
 * is ever cleared, and on each update drag eases toward 10% of maxDrag while partly deployed, or
 * toward maxDrag when fully deployed, and is written to the module data as "dragCoefficient".
 */
package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.VesselState;

import net.minecraft.world.phys.Vec3;

/**
 * Parachute module for atmospheric descent.
 */
public class ParachuteModule implements PartModule {
    private final double deployAltitude;
    private final double fullDeployAltitude;
    private final double deploySpeed;
    private final double maxDrag; // Drag coefficient when fully deployed
    private final double minPressure; // Minimum atmospheric pressure to function

    private boolean deployed;
    private boolean fullyDeployed;
    private double currentDrag;

    public ParachuteModule(double deployAltitude, double fullDeployAltitude,
            double deploySpeed, double maxDrag, double minPressure) {
        this.deployAltitude = deployAltitude;
        this.fullDeployAltitude = fullDeployAltitude;
        this.deploySpeed = deploySpeed;
        this.maxDrag = maxDrag;
        this.minPressure = minPressure;
        this.deployed = false;
        this.fullyDeployed = false;
        this.currentDrag = 0;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        double altitude = vesselState.getAltitude();
        double pressure = vesselState.getAtmosphericDensity();
        // The deploy gate compares atmospheric density against minPressure and takes speed from
        // the magnitude of the vessel velocity.
        double speed = vesselState.getVelocity().length();

        // Check deploy conditions
        if (!deployed && altitude < deployAltitude &&
                pressure > minPressure && speed < 250) {
            deployed = true;
            part.getModuleData().put("deployed", true);
        }

        // Progressive deployment
        if (deployed && !fullyDeployed && altitude < fullDeployAltitude) {
            // Full deployment needs a prior deploy, but both can trigger in the same update if the
            // vessel is already below both altitudes.
            fullyDeployed = true;
            part.getModuleData().put("fullyDeployed", true);
        }

        // Calculate drag
        if (deployed) {
            double targetDrag = fullyDeployed ? maxDrag : maxDrag * 0.1;
            // Each update closes the fraction deploySpeed × dt of the gap, e.g. a target of 50
            // from 0 with deploySpeed 2 and dt 0.1 gives 10, then 18.
            currentDrag += (targetDrag - currentDrag) * deploySpeed * dt;
            part.getModuleData().put("dragCoefficient", currentDrag);
        }
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        // Parachutes don't get hot to destruction
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        return Vec3.ZERO;
    }

    public double getCurrentDrag() { return currentDrag; }
    public boolean isDeployed() { return deployed; }
    public boolean isFullyDeployed() { return fullyDeployed; }
}
