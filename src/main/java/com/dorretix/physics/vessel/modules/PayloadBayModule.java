/*
 * Tracks a cargo bay's door state, total stored mass and item count, keeping each in the part's
 * module data under "bayOpen", "storedMass" and "storedItems". update reloads the fields from that
 * data and every mutating method writes it back, so the data is the shared record. Doors open only
 * on bays that have them, close on heat above 400, and add a drag penalty only while open.
 */
package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Payload bay module for storing satellites, rovers, etc.
 */
public class PayloadBayModule implements PartModule {
    private final double capacity; // Max mass in kg
    private final double dragPenalty; // When open
    private final boolean hasDoors;

    private boolean open;
    private double storedMass;
    private int storedItems;

    public PayloadBayModule(double capacity, double dragPenalty, boolean hasDoors) {
        this.capacity = capacity;
        this.dragPenalty = dragPenalty;
        this.hasDoors = hasDoors;
        this.open = false;
        this.storedMass = 0;
        this.storedItems = 0;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // Update state from part data
        Map<String, Object> data = part.getModuleData();
        open = (boolean) data.getOrDefault("bayOpen", false);
        // The default is 0.0 so the cast reads a Double, matching the double that storePayload
        // stores.
        storedMass = (double) data.getOrDefault("storedMass", 0.0);
        storedItems = (int) data.getOrDefault("storedItems", 0);
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        if (excessTemp > 400) {
            close(part); // Close doors when overheating
        }
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        return Vec3.ZERO;
    }

    /**
     * Store a payload in the bay.
     */
    public boolean storePayload(Part part, double payloadMass) {
        // Mass is checked against capacity but the item count is not; e.g. with capacity 1000 and
        // 800 stored, a 300 payload is refused but 200 is accepted.
        if (storedMass + payloadMass > capacity) return false;

        storedMass += payloadMass;
        storedItems++;
        part.getModuleData().put("storedMass", storedMass);
        part.getModuleData().put("storedItems", storedItems);
        return true;
    }

    /**
     * Remove payload from bay.
     */
    public boolean removePayload(Part part, double payloadMass) {
        // Only the total is checked, so any mass up to the stored total can be removed as a single
        // item.
        if (storedMass < payloadMass || storedItems < 1) return false;

        storedMass -= payloadMass;
        storedItems--;
        part.getModuleData().put("storedMass", storedMass);
        part.getModuleData().put("storedItems", storedItems);
        return true;
    }

    /**
     * Open the bay doors.
     */
    public boolean open(Part part) {
        if (open || !hasDoors) return false;
        open = true;
        part.getModuleData().put("bayOpen", true);
        return true;
    }

    /**
     * Close the bay doors.
     */
    public boolean close(Part part) {
        // Closing does not check hasDoors; it only needs the bay to be open.
        if (!open) return false;
        open = false;
        part.getModuleData().put("bayOpen", false);
        return true;
    }

    public boolean isOpen() { return open; }
    public boolean hasDoors() { return hasDoors; }
    public double getCapacity() { return capacity; }
    public double getStoredMass() { return storedMass; }
    public int getStoredItems() { return storedItems; }
    public double getDragPenalty() { return open ? dragPenalty : 0; }
}
