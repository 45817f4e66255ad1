/*
 * Holds a vessel's mutable physical state and round-trips it through an NBT compound. One
 * constructor takes a position and velocity and leaves altitude, density and g-force at zero, the
 * skin at 300 and no orbit. The other rebuilds the state from a tag that save wrote with the same
 * keys. Position and velocity are dereferenced by save, so both must be non-null before saving.
 */
package com.dorretix.physics.vessel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Physical state of a vessel: where it is, how it moves, its surroundings and its orbit.
 * The physics engine writes it every step; parts and modules read it.
 */
public class VesselState {
    
    private Vec3 position;
    private Vec3 velocity;
    /**
     * No setter exists, and neither save nor the NBT constructor touches it, so every instance
     * keeps Vec3.ZERO.
     */
    private Vec3 angularVelocity = Vec3.ZERO;
    private double altitude;
    private double atmosphericDensity;
    private double gForce;
    // Starts at the engine's cooling floor
    private double skinTemperature = 300.0;
    /**
     * Stays null until setOrbitalParameters is called. save writes the nested "orbit" tag only
     * when this is non-null, and loading creates one only when that tag is present, so a vessel
     * without an orbit loads back with null.
     */
    private OrbitalParameters orbitalParameters;
    /**
     * Kept separately from orbitalParameters. Nothing in this class keeps the flag in step with
     * whether an orbit is present.
     */
    private boolean inOrbit;
    
    public VesselState(Vec3 position, Vec3 velocity) {
        this.position = position;
        this.velocity = velocity;
    }
    
    /**
     * Load from NBT
     */
    public VesselState(CompoundTag tag) {
        // Each vector is flattened to three doubles under px/py/pz and vx/vy/vz. These keys must
        // match the ones save writes.
        this.position = new Vec3(tag.getDouble("px"), tag.getDouble("py"), tag.getDouble("pz"));
        this.velocity = new Vec3(tag.getDouble("vx"), tag.getDouble("vy"), tag.getDouble("vz"));
        this.altitude = tag.getDouble("altitude");
        this.atmosphericDensity = tag.getDouble("density");
        this.gForce = tag.getDouble("gForce");
        // CompoundTag reads a missing key as 0, so a tag without "skinTemp" replaces the 300
        // default with 0 instead of keeping it.
        this.skinTemperature = tag.getDouble("skinTemp");
        this.inOrbit = tag.getBoolean("inOrbit");
        if (tag.contains("orbit")) {
            this.orbitalParameters = new OrbitalParameters(tag.getCompound("orbit"));
        }
    }
    
    /**
     * Save to NBT
     */
    public void save(CompoundTag tag) {
        // Writes into the caller's tag rather than returning a new one, so other keys already in
        // that tag stay beside these.
        tag.putDouble("px", position.x);
        tag.putDouble("py", position.y);
        tag.putDouble("pz", position.z);
        tag.putDouble("vx", velocity.x);
        tag.putDouble("vy", velocity.y);
        tag.putDouble("vz", velocity.z);
        tag.putDouble("altitude", altitude);
        tag.putDouble("density", atmosphericDensity);
        tag.putDouble("gForce", gForce);
        tag.putDouble("skinTemp", skinTemperature);
        tag.putBoolean("inOrbit", inOrbit);
        if (orbitalParameters != null) {
            // The orbit gets its own compound so that its keys cannot collide with the vessel's
            // keys at this level.
            CompoundTag orbitTag = new CompoundTag();
            orbitalParameters.save(orbitTag);
            tag.put("orbit", orbitTag);
        }
    }
    
    // Getters and setters
    
    public Vec3 getPosition() { return position; }
    public void setPosition(Vec3 position) { this.position = position; }
    
    public Vec3 getVelocity() { return velocity; }
    public void setVelocity(Vec3 velocity) { this.velocity = velocity; }
    
    public Vec3 getAngularVelocity() { return angularVelocity; }
    
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    
    public double getAtmosphericDensity() { return atmosphericDensity; }
    public void setAtmosphericDensity(double density) { this.atmosphericDensity = density; }
    
    public double getGForce() { return gForce; }
    public void setGForce(double gForce) { this.gForce = gForce; }
    
    public double getSkinTemperature() { return skinTemperature; }
    public void setSkinTemperature(double temperature) { this.skinTemperature = temperature; }
    
    public OrbitalParameters getOrbitalParameters() { return orbitalParameters; }
    public void setOrbitalParameters(OrbitalParameters orbit) { this.orbitalParameters = orbit; }
    
    public boolean isInOrbit() { return inOrbit; }
    public void setInOrbit(boolean inOrbit) { this.inOrbit = inOrbit; }
}
