package com.dorretix.physics.vessel;

import com.dorretix.DorreTix;
import com.dorretix.create.CreateIntegration;
import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Manages all vessels in the physics simulation.
 * 
 * Handles vessel lifecycle and creation
 * from Create contraptions.
 */
public class VesselManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private final Map<UUID, Vessel> loadedVessels = new ConcurrentHashMap<>();
    private final Map<BlockPos, UUID> launchpadVessels = new ConcurrentHashMap<>();
    private final CreateIntegration createIntegration;
    
    public VesselManager() {
        // Read once at construction, so DorreTix.CREATE_INTEGRATION must be set before this manager
        // is created.
        this.createIntegration = DorreTix.CREATE_INTEGRATION;
    }
    
    /**
     * Create a vessel from a Create contraption.
     */
    public Vessel createVesselFromContraption(ServerLevel level, CreateIntegration.Contraption contraption) {
        Vessel vessel = new Vessel(
            UUID.randomUUID(),
            contraption.getPosition(),
            contraption.getVelocity()
        );
        
        vessel.setName(contraption.getName());
        vessel.setType(Vessel.VesselType.SHIP);
        vessel.setStatus(Vessel.VesselStatus.PRELAUNCH);
        
        // Add parts
        for (CreateIntegration.ContraptionPart cp : contraption.getParts()) {
            // Parts with no registered PartDefinition are skipped. If none match, the vessel has
            // no parts and tick() drops it.
            PartDefinition def = PartRegistry.getDefinition(cp.partId());
            if (def != null) {
                Part part = new Part(UUID.randomUUID(), cp.partId(), def);
                part.setLocalPosition(cp.localPos());
                part.setAttachDirection(cp.attachFace());
                vessel.addPart(part);
            }
        }

        // Registered only after all parts are added, so other readers never see a half-built
        // vessel.
        loadedVessels.put(vessel.getId(), vessel);
        
        return vessel;
    }

    /**
     * Create a vessel directly from physics-defined parts (NOT from Create contraption).
     */
    public Vessel createVesselFromParts(Collection<Part> parts, Vec3 position, Vec3 velocity) {
        Vessel vessel = new Vessel(UUID.randomUUID(), position, velocity);
        for (Part part : parts) {
            // Parts are added as given; whether each becomes a root part depends on its own
            // isRoot().
            vessel.addPart(part);
        }
        loadedVessels.put(vessel.getId(), vessel);
        return vessel;
    }

    /**
     * Register an existing vessel with the manager.
     */
    public void registerVessel(Vessel vessel) {
        // An existing vessel with the same id is replaced.
        loadedVessels.put(vessel.getId(), vessel);
    }

    /**
     * Remove a vessel from the manager.
     */
    public void unregisterVessel(UUID id) {
        loadedVessels.remove(id);
    }
    
    /**
     * Get a vessel by ID.
     */
    public Vessel getVessel(UUID id) {
        return loadedVessels.get(id);
    }
    
    /**
     * Get all loaded vessels.
     */
    public Collection<Vessel> getAllVessels() {
        return Collections.unmodifiableCollection(loadedVessels.values());
    }
    
    /**
     * Serialize all loaded vessels.
     */
    public void saveAll(ServerLevel level) {
        for (Vessel vessel : loadedVessels.values()) {
            saveVessel(vessel, level);
        }
    }
    
    /**
     * Serialize a single vessel; the result is not stored.
     */
    public void saveVessel(Vessel vessel, ServerLevel level) {
        vessel.save(new CompoundTag());
    }
    
    /**
     * Load a vessel by ID; stored vessels are not supported, so this is always empty.
     */
    public Optional<Vessel> loadVessel(ServerLevel level, UUID id) {
        return Optional.empty();
    }
    
    /**
     * Clean up invalid vessels.
     */
    public void tick(ServerLevel level, double dt) {
        // Remove invalid vessels
        for (Vessel vessel : loadedVessels.values()) {
            // ConcurrentHashMap allows removal while iterating its values without a
            // ConcurrentModificationException. Vessels with no parts or zero total mass are
            // dropped.
            if (!vessel.isValid()) {
                loadedVessels.remove(vessel.getId());
            }
        }
    }
}
