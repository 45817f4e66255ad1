package com.dorretix.physics;

import com.dorretix.Config;
import com.dorretix.DorreTix;
import com.dorretix.create.CreateIntegration;
import com.dorretix.physics.atmosphere.AtmosphereManager;
import com.dorretix.physics.gravity.GravityFieldManager;
import com.dorretix.physics.vessel.OrbitalParameters;
import com.dorretix.physics.vessel.Vessel;
import com.dorretix.physics.vessel.VesselManager;
import com.dorretix.physics.vessel.VesselState;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Orbital Physics Engine
 * 
 * The core physics simulation engine that handles:
 * - Vessel orbital mechanics (gravity, drag, thrust)
 * - Atmospheric effects (drag, heating)
 * - Re-entry heating calculations
 * - Contraption physics (via Create integration)
 * 
 * Real elapsed time is accumulated and simulated in fixed timesteps.
 */
public class OrbitalPhysicsEngine {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    // Core systems
    private final Map<UUID, Vessel> activeVessels;
    private final VesselManager vesselManager;
    private final GravityFieldManager gravityManager;
    private final AtmosphereManager atmosphereManager;
    private final CreateIntegration createIntegration;
    
    // Server reference
    private MinecraftServer server;
    private boolean running;
    
    // Simulation timing
    private long lastPhysicsTick;
    private double accumulator;
    /**
     * Every step advances exactly 0.05 s however long the real tick took, so results do not depend
     * on tick jitter.
     */
    private final double fixedTimestep = 0.05; // 50ms = 20 TPS
    
    /**
     * Captures DorreTix's shared managers once, so those static fields must already be set when the
     * engine is built.
     */
    public OrbitalPhysicsEngine() {
        // Concurrent map so vessels can be registered or removed while a step is iterating.
        this.activeVessels = new ConcurrentHashMap<>();
        this.running = false;
        this.lastPhysicsTick = 0;
        this.accumulator = 0.0;
        
        // Initialize subsystems
        this.gravityManager = DorreTix.GRAVITY_MANAGER;
        this.atmosphereManager = DorreTix.ATMOSPHERE_MANAGER;
        this.createIntegration = DorreTix.CREATE_INTEGRATION;
        this.vesselManager = new VesselManager();
    }
    
    /**
     * Start the orbital physics engine
     */
    public void start(MinecraftServer server) {
        this.server = server;
        this.running = true;
        // Seeds the clock so the first tick measures from start, not from time zero.
        this.lastPhysicsTick = System.nanoTime();
        
        LOGGER.info("Orbital Physics Engine started");
    }
    
    /**
     * Stop the orbital physics engine
     */
    public void stop() {
        this.running = false;
        this.server = null;
        // Vessels must be registered again after a restart; the accumulator keeps any leftover
        // under one step.
        this.activeVessels.clear();
        
        LOGGER.info("Orbital Physics Engine stopped");
    }
    
    /**
     * Main physics tick - called every game tick
     */
    public void tick() {
        if (!running || server == null) return;
        
        long currentTime = System.nanoTime();
        // Nanosecond difference to seconds, e.g. 120,000,000 ns is 0.12 s; the config cap bounds
        // how many steps one tick can run.
        double deltaTime = (currentTime - lastPhysicsTick) / 1_000_000_000.0;
        lastPhysicsTick = currentTime;
        
        // Cap max timestep to prevent spiral of death
        deltaTime = Math.min(deltaTime, Config.MAX_PHYSICS_TIMESTEP.get());
        
        // E.g. 0.12 s runs two 0.05 s steps and carries 0.02 s into the next tick.
        accumulator += deltaTime;
        
        // Fixed timestep with accumulator
        while (accumulator >= fixedTimestep) {
            this.stepPhysics(fixedTimestep);
            accumulator -= fixedTimestep;
        }
    }
    
    /**
     * Step the physics simulation by a fixed timestep
     */
    private void stepPhysics(double dt) {
        if (server == null) return;
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // A skipped step still uses up its time, because tick subtracts from the accumulator
        // regardless.
        if (overworld == null) return;
        
        // Update all active vessels
        List<Vessel> vesselsToProcess = new ArrayList<>(activeVessels.values());
        
        // Iterates a snapshot, so removing invalid vessels here or registering new ones mid-step
        // cannot disturb the loop; new vessels start next step.
        for (Vessel vessel : vesselsToProcess) {
            if (!vessel.isValid()) {
                activeVessels.remove(vessel.getId());
                continue;
            }
            
            processVesselPhysics(vessel, overworld, dt);
        }
        
        // Update Create contraptions
        createIntegration.tickContraptions(overworld, dt);
        
        // Sync orbital data to clients, for the vessels still simulated
        syncOrbitalDataToClients(new ArrayList<>(activeVessels.values()));
    }
    
    /**
     * Process physics for a single vessel
     */
    private void processVesselPhysics(Vessel vessel, ServerLevel level, double dt) {
        VesselState state = vessel.getState();
        Vec3 position = state.getPosition();
        Vec3 velocity = state.getVelocity();
        
        // Calculate gravity
        double planetRadius = Config.PLANET_RADIUS.get();
        // Altitude assumes the planet is centred at the origin, as GravityFieldManager sets it.
        double altitude = position.length() - planetRadius;
        Vec3 gravity = gravityManager.getGravityAt(position);
        
        // Calculate atmospheric drag if in atmosphere
        Vec3 drag = Vec3.ZERO;
        double atmosphericDensity = 0.0;
        
        // Density is filled in with drag disabled too, since the re-entry heating below needs it.
        if (altitude < Config.ATMOSPHERE_HEIGHT.get()) {
            atmosphericDensity = atmosphereManager.getDensityAtAltitude(altitude);
            if (Config.ENABLE_ATMOSPHERIC_DRAG.get()) {
                drag = calculateDrag(vessel, velocity, atmosphericDensity);
            }
        }
        
        // Calculate thrust
        Vec3 thrust = vessel.calculateThrust(dt);
        
        // Total acceleration
        Vec3 totalAcceleration = gravity.add(drag).add(thrust);
        
        // Update velocity and position (semi-implicit Euler integration)
        Vec3 newVelocity = velocity.add(totalAcceleration.scale(dt));
        // Position uses the already-updated velocity (semi-implicit Euler), which keeps orbit
        // energy bounded better than using the old velocity.
        Vec3 newPosition = position.add(newVelocity.scale(dt));
        
        // Update state
        state.setPosition(newPosition);
        state.setVelocity(newVelocity);
        // Altitude and density describe the position at the start of this step, while the stored
        // position is the new one.
        state.setAltitude(altitude);
        state.setAtmosphericDensity(atmosphericDensity);
        // Includes gravity, so a coasting vessel near the surface reports about 1 g rather than 0.
        state.setGForce(totalAcceleration.length() / 9.81);
        
        // Calculate re-entry heating (only significant speeds cause heating)
        if (Config.ENABLE_REENTRY_HEATING.get() && altitude < Config.ATMOSPHERE_HEIGHT.get()
                && velocity.length() > 1000) {
            // Uses the pre-step speed. Outside this branch the skin cools at 5 K/s to a 300 K
            // floor, e.g. 310 K over 0.05 s becomes 309.75 K, and anything below 300 K is raised
            // to 300 K.
            double heating = calculateReentryHeating(vessel, velocity, atmosphericDensity);
            state.setSkinTemperature(state.getSkinTemperature() + heating * dt);
            
            // Apply thermal effects
            applyThermalEffects(vessel, state.getSkinTemperature());
        } else {
            // Cool down when not heating
            state.setSkinTemperature(Math.max(state.getSkinTemperature() - 5.0 * dt, 300.0));
        }
        
        // Update vessel parts physics
        vessel.updateParts(dt, state);
        
        // Check orbital state
        checkOrbitalState(vessel, state);
    }
    
    /**
     * Calculate atmospheric drag acceleration
     */
    private Vec3 calculateDrag(Vessel vessel, Vec3 velocity, double density) {
        // Thin air and near-zero speed give no drag; the speed check also avoids normalizing an
        // almost-zero vector.
        if (density <= 0.001) return Vec3.ZERO;
        
        double speed = velocity.length();
        if (speed < 0.1) return Vec3.ZERO;
        
        // Drag equation: D = 0.5 * ρ * v² * Cd * A
        double dragCoefficient = vessel.getDragCoefficient();
        double crossSection = vessel.getCrossSectionalArea();
        
        // E.g. density 1.225, speed 100 m/s, Cd 0.5, area 2 m² gives 6125 N; at 1000 kg that is
        // 6.125 m/s².
        double dragForce = 0.5 * density * speed * speed * dragCoefficient * crossSection;
        
        // Drag opposes velocity
        Vec3 dragDirection = velocity.normalize().scale(-1);
        
        // F = ma, so a = F/m
        double mass = vessel.getTotalMass();
        return dragDirection.scale(dragForce / mass);
    }
    
    /**
     * Calculate re-entry heating rate
     */
    private double calculateReentryHeating(Vessel vessel, Vec3 velocity, double density) {
        double speed = velocity.length();
        
        // Simplified heating model proportional to density * v³ * thermal exposure
        double heatingRate = 0.00000001 * density * Math.pow(speed, 3) * vessel.getThermalExposure();
        
        // E.g. density 0.01, speed 2000 m/s, exposure 1 gives 0.8 K/s; the rate never exceeds 5000
        // K/s.
        return Math.min(heatingRate, 5000.0);  // Cap at reasonable maximum
    }
    
    /**
     * Apply thermal effects to vessel parts
     */
    private void applyThermalEffects(Vessel vessel, double temperature) {
        // Damage the vessel once skin temperature exceeds 1200 K
        if (temperature > 1200) {
            // Damage scales with the excess, e.g. 1500 K applies 300.
            vessel.applyHeatDamage(temperature - 1200);
        }
    }
    
    /**
     * Check and update orbital state
     */
    private void checkOrbitalState(Vessel vessel, VesselState state) {
        Vec3 position = state.getPosition();
        Vec3 velocity = state.getVelocity();
        
        double planetRadius = Config.PLANET_RADIUS.get();
        double mu = Config.GRAVITATIONAL_CONSTANT.get() * Config.PLANET_MASS.get();
        
        // Calculate orbital elements
        double r = position.length();
        double v = velocity.length();
        // Specific orbital energy. Negative means bound; zero makes a infinite, and positive gives
        // a negative a.
        double specificEnergy = (v * v / 2.0) - (mu / r);
        
        // Semi-major axis
        double a = -mu / (2.0 * specificEnergy);
        
        // Angular momentum
        Vec3 h = position.cross(velocity);
        double hMag = h.length();
        
        // Eccentricity
        double e = Math.sqrt(1.0 + (2.0 * specificEnergy * hMag * hMag) / (mu * mu));
        
        // A circular orbit (v² = mu/r, h = r·v) makes the eccentricity term exactly -1, so e = 0.
        state.setOrbitalParameters(new OrbitalParameters(a, e, h.normalize(), position, velocity, mu));
        
        // Check if in stable orbit
        boolean wasInOrbit = state.isInOrbit();
        // Bound orbit and at least 1000 m above the planet radius, measured at the post-step
        // position.
        boolean nowInOrbit = specificEnergy < 0 && r > planetRadius + 1000;
        state.setInOrbit(nowInOrbit);
        
        // Notify the science manager on achieving orbit
        if (!wasInOrbit && nowInOrbit) {
            // Fires only on the transition into orbit, not on every step spent in orbit.
            DorreTix.SCIENCE_MANAGER.onAchieveOrbit(vessel);
        }
    }
    
    /**
     * Sync orbital data to connected clients
     */
    private void syncOrbitalDataToClients(List<Vessel> vessels) {
        if (!Config.SYNC_ORBITAL_DATA.get()) return;
        
        // Send orbital updates to clients (via network handler)
        DorreTix.NETWORK_HANDLER.sendOrbitalUpdates(vessels);
    }
    
    /**
     * Create and register a new vessel
     */
    public Vessel createVessel(Vec3 position, Vec3 velocity) {
        Vessel vessel = new Vessel(UUID.randomUUID(), position, velocity);
        activeVessels.put(vessel.getId(), vessel);
        return vessel;
    }
    
    public Vessel registerVessel(Vessel vessel) {
        // Replaces any vessel already stored under the same id.
        activeVessels.put(vessel.getId(), vessel);
        return vessel;
    }
    
    /**
     * Remove a vessel from simulation
     */
    public void unregisterVessel(UUID vesselId) {
        activeVessels.remove(vesselId);
    }
    
    /**
     * Get vessel by ID
     */
    public Vessel getVessel(UUID id) {
        // ConcurrentHashMap throws on a null key, so null is answered here.
        if (id == null) return null;
        return activeVessels.get(id);
    }
    
    /**
     * Get all active vessels
     */
    public Collection<Vessel> getAllVessels() {
        // Read-only live view; it reflects vessels added or removed afterwards.
        return Collections.unmodifiableCollection(activeVessels.values());
    }
    
    public VesselManager getVesselManager() {
        return vesselManager;
    }
    
    public boolean isRunning() {
        return running;
    }
}
