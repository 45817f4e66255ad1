/*
 * Keeps a registry of contraptions, each a group of entities moved as one, and couples each to a
 * vessel in DorreTix.PHYSICS_ENGINE. Two concurrent maps hold them: one looks contraptions up by
 * id, the other by the entity they were made from. Once initialize has run, each tickContraptions
 * pass first drops contraptions whose entities died or left the level. It then builds and
 * registers a vessel for any contraption still lacking one. Finally it copies the vessel's
 * position and velocity into the contraption and moves each live part entity to that position plus
 * its offset.
 */
package com.dorretix.create;

import com.dorretix.DorreTix;
import com.dorretix.physics.vessel.Vessel;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * Tracks contraption-like entities and couples each one to a physics vessel.
 */
public class CreateIntegration {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    
    /**
     * Owns the contraptions, keyed by each one's own random id rather than by any entity UUID.
     */
    private final Map<UUID, Contraption> trackedContraptions = new ConcurrentHashMap<>();
    /**
     * Reverse index from a source entity to its contraption id; untrackContraption removes entries
     * by value.
     */
    private final Map<Entity, UUID> entityToContraption = new ConcurrentHashMap<>();
    
    /**
     * Until initialize sets this, tickContraptions returns at once.
     */
    private boolean initialized = false;
    
    public void initialize() {
        LOGGER.info("Create Integration initialized");
        this.initialized = true;
    }
    
    public void tickContraptions(ServerLevel level, double dt) {
        if (!initialized) return;
        
        // Update all tracked contraptions
        List<Contraption> toProcess = new ArrayList<>(trackedContraptions.values());
        // The loop walks a copy, so untracking inside it does not change the collection being
        // iterated.
        for (Contraption contraption : toProcess) {
            if (contraption.isValid(level)) {
                updateContraptionPhysics(contraption, level, dt);
            } else {
                untrackContraption(contraption.getId());
            }
        }
    }
    
    private void updateContraptionPhysics(Contraption contraption, ServerLevel level, double dt) {
        // Get or create vessel for this contraption
        Vessel vessel = DorreTix.PHYSICS_ENGINE.getVessel(contraption.getVesselId());
        
        // When the lookup finds no vessel, one is built from the contraption. Storing its id and
        // registering it lets later lookups find it instead of building another.
        if (vessel == null) {
            // Create new vessel for contraption, built from its parts
            vessel = DorreTix.PHYSICS_ENGINE.getVesselManager().createVesselFromContraption(level, contraption);
            contraption.setVesselId(vessel.getId());
            DorreTix.PHYSICS_ENGINE.registerVessel(vessel);
        }
        
        // Sync contraption position with vessel
        contraption.setPosition(vessel.getState().getPosition());
        contraption.setVelocity(vessel.getState().getVelocity());
        
        // Update all contraption parts to match vessel position
        for (ContraptionPart part : contraption.getParts()) {
            if (part.entity() != null && part.entity().isAlive()) {
                // World position is the contraption position plus the part's local offset, with no
                // rotation applied. For example, (100, 70, 200) plus (1, 0, -2) gives (101, 70,
                // 198).
                Vec3 targetPos = contraption.getPosition()
                        .add(part.localPos());
                part.entity().setPos(targetPos.x, targetPos.y, targetPos.z);
            }
        }
    }
    
    /**
     * Creates and tracks a contraption for the given entity, if it qualifies as one
     */
    public Optional<Contraption> createContraptionFromEntity(Entity entity) {
        if (!isContraptionEntity(entity)) {
            return Optional.empty();
        }
        
        // The new contraption has no parts and no vessel yet, and its name is taken from the
        // entity's display name.
        Contraption contraption = new Contraption(
            UUID.randomUUID(),
            entity.position(),
            entity.getDeltaMovement(),
            entity.getName().getString()
        );
        
        // Track this contraption
        trackContraption(contraption);
        entityToContraption.put(entity, contraption.getId());
        
        return Optional.of(contraption);
    }
    
    public void trackContraption(Contraption contraption) {
        trackedContraptions.put(contraption.getId(), contraption);
    }
    
    /**
     * The reverse-map entry is found by scanning its values for the id. Nothing happens when the
     * id is not tracked.
     */
    public void untrackContraption(UUID id) {
        Contraption c = trackedContraptions.remove(id);
        if (c != null) {
            entityToContraption.values().remove(id);
        }
    }
    
    public Contraption getContraption(UUID id) {
        return trackedContraptions.get(id);
    }
    
    public Optional<Contraption> getContraptionByEntity(Entity entity) {
        UUID id = entityToContraption.get(entity);
        // ofNullable covers a reverse entry whose id is no longer tracked.
        return id != null ? Optional.ofNullable(trackedContraptions.get(id)) : Optional.empty();
    }
    
    public Collection<Contraption> getAllContraptions() {
        // This is a read-only view that reflects later changes to the map, not a snapshot.
        return Collections.unmodifiableCollection(trackedContraptions.values());
    }
    
    private boolean isContraptionEntity(Entity entity) {
        // Accept misc-category entities, falling blocks and item frames
        return entity.getType().getCategory() == MobCategory.MISC
            || entity.getType() == EntityType.FALLING_BLOCK
            || entity.getType() == EntityType.ITEM_FRAME;
    }
    
    /**
     * A group of entity parts moved together as one vessel
     */
    public static class Contraption {
        private final UUID id;
        private Vec3 position;
        private Vec3 velocity;
        private final String name;
        private final List<ContraptionPart> parts;
        private UUID vesselId;
        private boolean assembled;
        
        public Contraption(UUID id, Vec3 position, Vec3 velocity, String name) {
            this.id = id;
            this.position = position;
            this.velocity = velocity;
            this.name = name;
            this.parts = new ArrayList<>();
            this.assembled = false;
        }
        
        public void addPart(ContraptionPart part) {
            this.parts.add(part);
        }
        
        /**
         * Returns true for an empty part list, since allMatch on an empty stream is true. Parts
         * with a null entity are ignored. A single dead entity, or one in a different level
         * object, makes the whole contraption invalid, and the next tick untracks it.
         */
        public boolean isValid(Level level) {
            return parts.stream().allMatch(p -> p.entity() == null || p.entity().isAlive() && p.entity().level() == level);
        }
        
        // Getters/Setters
        public UUID getId() { return id; }
        public Vec3 getPosition() { return position; }
        public void setPosition(Vec3 pos) { this.position = pos; }
        public Vec3 getVelocity() { return velocity; }
        public void setVelocity(Vec3 vel) { this.velocity = vel; }
        public String getName() { return name; }
        /**
         * The list itself, so a removed entity's part can be dropped from it.
         */
        public List<ContraptionPart> getParts() { return parts; }
        public UUID getVesselId() { return vesselId; }
        public void setVesselId(UUID id) { this.vesselId = id; }
        public boolean isAssembled() { return assembled; }
        public void setAssembled(boolean b) { this.assembled = b; }
    }
    
    /**
     * localPos is the offset added to the contraption position. entity may be null, and both
     * isValid and the tick's positioning step skip such parts.
     */
    public record ContraptionPart(
        String partId,
        Vec3 localPos,
        Direction attachFace,
        Entity entity
    ) {}
}
