/*
 * Holds a vessel's parts keyed by part ID, a separate map of the parts flagged as root, its
 * VesselState and aggregate values recomputed from every part. The aggregates are total and dry
 * mass, summed cross-sectional area, and area-weighted drag coefficient and thermal exposure. They
 * are recalculated after each addPart or removePart and after loading parts from NBT. A vessel is
 * built either from a position and velocity or from a tag written by save. calculateThrust turns
 * the summed thrust of active engines into acceleration, while updateParts and applyHeatDamage
 * pass their call on to every part.
 */
package com.dorretix.physics.vessel;

import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * A complete vessel (ship, rover, plane, etc.) in the physics simulation.
 */
public class Vessel {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private final UUID id;
    private final VesselState state;
    private final Map<UUID, Part> parts;
    /**
     * A subset of parts. The constructor, addPart and removePart keep both maps in step by part
     * ID.
     */
    private final Map<UUID, Part> rootParts;  // Parts with no parents

    
    // Computed properties
    private double totalMass = 0.0;
    private double dryMass = 0.0;
    /**
     * These starting values hold only until the first recalculation. 0.3 and 1.0 are also the
     * fallbacks when total area is zero.
     */
    private double dragCoefficient = 0.3;
    private double crossSectionalArea = 1.0;
    private double thermalExposure = 1.0;
    
    // Metadata
    private String name = "Unnamed Vessel";
    private VesselType type = VesselType.SHIP;
    private VesselStatus status = VesselStatus.BUILDING;
    
    public Vessel(UUID id, Vec3 position, Vec3 velocity) {
        this.id = id;
        this.parts = new ConcurrentHashMap<>();
        this.rootParts = new ConcurrentHashMap<>();
        this.state = new VesselState(position, velocity);
    }
    
    /**
     * The id comes from the caller; the "id" entry that save writes is not read here. valueOf
     * throws IllegalArgumentException if the stored type or status names no enum constant.
     */
    public Vessel(UUID id, CompoundTag tag) {
        this.id = id;
        this.parts = new ConcurrentHashMap<>();
        this.rootParts = new ConcurrentHashMap<>();
        this.state = new VesselState(tag.getCompound("state"));
        this.name = tag.getString("name");
        this.type = VesselType.valueOf(tag.getString("type"));
        this.status = VesselStatus.valueOf(tag.getString("status"));
        
        // With no "parts" entry nothing is recalculated, so totalMass stays 0.0 and isValid
        // returns false.
        if (tag.contains("parts")) {
            // Only compound entries are returned; entries of any other type are not.
            ListTag partsTag = tag.getList("parts", Tag.TAG_COMPOUND);
            for (int i = 0; i < partsTag.size(); i++) {
                Part part = new Part(partsTag.getCompound(i));
                parts.put(part.getId(), part);
                if (part.isRoot()) {
                    rootParts.put(part.getId(), part);
                }
            }
            recalculateProperties();
        }
    }
    
    public void addPart(Part part) {
        parts.put(part.getId(), part);
        if (part.isRoot()) {
            rootParts.put(part.getId(), part);
        }
        // Every add repeats the full sum over all parts, so the aggregates are always current
        // after the call.
        recalculateProperties();
    }
    
    public void removePart(UUID partId) {
        // An unknown ID changes neither map but still triggers a recalculation.
        parts.remove(partId);
        rootParts.remove(partId);
        recalculateProperties();
    }
    
    /**
     * Drag and thermal exposure are averaged by area. For example, parts with area 2 and Cd 0.5
     * and area 1 and Cd 0.2 give a sum of 1.2 over an area of 3, so Cd is 0.4.
     */
    private void recalculateProperties() {
        totalMass = 0;
        dryMass = 0;
        dragCoefficient = 0;
        crossSectionalArea = 0;
        thermalExposure = 0;
        
        for (Part part : parts.values()) {
            totalMass += part.getTotalMass();
            dryMass += part.getDryMass();
            dragCoefficient += part.getDragCoefficient() * part.getCrossSectionalArea();
            crossSectionalArea += part.getCrossSectionalArea();
            thermalExposure += part.getThermalExposure() * part.getCrossSectionalArea();
        }
        
        // Average weighted by area
        if (crossSectionalArea > 0) {
            dragCoefficient /= crossSectionalArea;
            thermalExposure /= crossSectionalArea;
        } else {
            // Reached when there are no parts or every part has zero area; totalMass can still be
            // positive in the second case.
            dragCoefficient = 0.3;
            thermalExposure = 1.0;
        }
    }
    
    /**
     * Calculate the acceleration produced by the thrust of all active engines.
     */
    public Vec3 calculateThrust(double dt) {
        Vec3 totalThrust = Vec3.ZERO;
        
        for (Part part : parts.values()) {
            // Only parts that are both engines and active contribute. dt is passed through
            // unchanged to each part's thrust calculation.
            if (part.isEngine() && part.isActive()) {
                totalThrust = totalThrust.add(part.getThrustVector(dt));
            }
        }
        
        // Turns force into acceleration: for example, thrust (0, 2000, 0) with a mass of 1000
        // gives (0, 2, 0). A massless vessel gets zero acceleration whatever its thrust.
        if (totalMass > 0) {
            return totalThrust.scale(1.0 / totalMass);
        }
        
        return Vec3.ZERO;
    }
    
    /**
     * Update all parts.
     */
    public void updateParts(double dt, VesselState vesselState) {
        for (Part part : parts.values()) {
            part.update(dt, vesselState);
        }
    }
    
    /**
     * Apply damage from excessive heat.
     */
    public void applyHeatDamage(double excessTemp) {
        for (Part part : parts.values()) {
            part.applyHeatDamage(excessTemp);
        }
    }
    
    /**
     * Check if vessel is valid (has parts and mass).
     */
    public boolean isValid() {
        // Becomes true only after a recalculation has found a positive summed mass.
        return !parts.isEmpty() && totalMass > 0;
    }
    
    /**
     * Save to NBT.
     */
    public CompoundTag save(CompoundTag tag) {
        tag.putUUID("id", id);
        tag.putString("name", name);
        tag.putString("type", type.name());
        tag.putString("status", status.name());
        
        CompoundTag stateTag = new CompoundTag();
        state.save(stateTag);
        tag.put("state", stateTag);
        
        // Parts are written in map iteration order. Root status is re-read from each part on load
        // to rebuild rootParts.
        ListTag partsList = new ListTag();
        for (Part part : parts.values()) {
            partsList.add(part.save(new CompoundTag()));
        }
        tag.put("parts", partsList);
        
        return tag;
    }
    
    // Getters
    public UUID getId() { return id; }
    public VesselState getState() { return state; }
    /**
     * Read-only views backed by the live maps, so later additions and removals show through.
     */
    public Map<UUID, Part> getParts() { return Collections.unmodifiableMap(parts); }
    public Collection<Part> getRootParts() { return Collections.unmodifiableCollection(rootParts.values()); }
    public double getTotalMass() { return totalMass; }
    public double getDryMass() { return dryMass; }
    public double getDragCoefficient() { return dragCoefficient; }
    public double getCrossSectionalArea() { return crossSectionalArea; }
    public double getThermalExposure() { return thermalExposure; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public VesselType getType() { return type; }
    public void setType(VesselType type) { this.type = type; }
    public VesselStatus getStatus() { return status; }
    public void setStatus(VesselStatus status) { this.status = status; }
    
    /**
     * Saved by name() and restored by valueOf, so renaming a constant stops tags that hold the old
     * name from loading.
     */
    public enum VesselType {
        SHIP, PROBE, ROVER, STATION, BASE, PLANE, RELIC, DEBRIS
    }

    public enum VesselStatus {
        BUILDING, PRELAUNCH, FLYING, ORBITING, LANDED, SPLASHED, DOCKED, DESTROYED
    }
}
