/*
 * Holds one named resource in a part, trimming it back to the tank capacity on each update and
 * boiling some off when a pressurized tank overheats by more than 100 degrees. getFillRatio
 * reports the current amount against capacity for the same resource.
 */
package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.ResourceContainer;
import com.dorretix.physics.vessel.VesselState;

import net.minecraft.world.phys.Vec3;

/**
 * Fuel tank module for storing resources.
 */
public class FuelTankModule implements PartModule {
    private final String resourceName;
    private final double capacity;
    private final boolean pressurized;
    private final double pressureRatio; // Max pressure as multiple of atmosphere
    private final boolean drainable;

    public FuelTankModule(String resourceName, double capacity, boolean pressurized,
            double pressureRatio, boolean drainable) {
        this.resourceName = resourceName;
        this.capacity = capacity;
        this.pressurized = pressurized;
        this.pressureRatio = pressureRatio;
        this.drainable = drainable;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // Clamp contents to tank capacity
        ResourceContainer r = part.getResource(resourceName);
        // Only overflow is trimmed; an amount below capacity, or a missing container, is left as
        // it is.
        if (r != null && r.getAmount() > capacity) {
            r.setAmount(capacity);
        }
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        // Boiloff for pressurized tanks
        if (pressurized && excessTemp > 100) {
            ResourceContainer r = part.getResource(resourceName);
            if (r != null) {
                // Loss grows with the excess, e.g. 250 degrees over capacity boils off 0.25 units
                // per overheat call, independent of the time step.
                double loss = excessTemp * 0.001;
                r.consume(loss);
            }
        }
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        return Vec3.ZERO;
    }

    public double getFillRatio(Part part) {
        ResourceContainer r = part.getResource(resourceName);
        // Zero when the part holds no such resource; e.g. 30 units in a 120-unit tank gives 0.25.
        return r != null ? r.getAmount() / capacity : 0;
    }

    public boolean canDrain() { return drainable; }
    public String getResourceName() { return resourceName; }
    public double getCapacity() { return capacity; }
}
