/*
 * Tracks whether a docking port is joined to another port by id, keeping the docked flag and
 * partner id both in fields and in the part's module data under "docked" and "dockedTo". update
 * reloads the fields from that data on each call, so the data is the lasting copy, and dock and
 * undock write to both. Powered ports draw a small fixed charge while any is left, and excess heat
 * above 500 forces an undock.
 */
package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.ResourceContainer;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Docking port module for rendezvous operations.
 */
public class DockingPortModule implements PartModule {
    private final String portId;
    private final double portDiameter;
    private final boolean powered;

    private boolean docked;
    private String dockedToId;

    public DockingPortModule(String portId, double portDiameter, boolean powered) {
        this.portId = portId;
        this.portDiameter = portDiameter;
        this.powered = powered;
        this.docked = false;
        this.dockedToId = null;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        Map<String, Object> data = part.getModuleData();
        docked = (boolean) data.getOrDefault("docked", false);
        dockedToId = (String) data.getOrDefault("dockedTo", null);

        // Consume power if powered port
        if (powered) {
            ResourceContainer ec = part.getResource("ElectricCharge");
            if (ec != null && ec.getAmount() > 0) {
                // A flat 0.1 units per second, e.g. 0.005 over dt 0.05; the draw is skipped once
                // the container is empty.
                ec.consume(0.1 * dt); // Small EC consumption
            }
        }
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        if (excessTemp > 500) {
            undock(part); // Emergency undock
        }
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        return Vec3.ZERO;
    }

    /**
     * Attempt to dock with another port.
     */
    public boolean dock(Part part, String otherPortId) {
        // Accepts any id and always returns true; no diameter or state check is made here.
        docked = true;
        dockedToId = otherPortId;
        part.getModuleData().put("docked", true);
        part.getModuleData().put("dockedTo", otherPortId);
        return true;
    }

    /**
     * Undock from the connected port.
     */
    public boolean undock(Part part) {
        docked = false;
        dockedToId = null;
        part.getModuleData().put("docked", false);
        // Storing null keeps the key, and the getOrDefault in update returns null either way.
        part.getModuleData().put("dockedTo", null);
        return true;
    }

    public boolean isDocked() { return docked; }
    public String getDockedToId() { return dockedToId; }
    public String getPortId() { return portId; }
    public double getPortDiameter() { return portDiameter; }
    public boolean isPowered() { return powered; }
}
