/*
 * Builds a Create contraption from a falling-block entity and adds one part carried by its own
 * entity. After three ticks it checks that the contraption flies as a vessel holding just that
 * part. The part's entity must sit at the vessel's position plus the part's offset. The test ends
 * by removing the part by hand, the way the comment below says the mixin does.
 */
package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.create.CreateIntegration;
import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.Vessel;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ContraptionTest extends TestGame {
    @Test
    void aContraptionFliesAsAVesselOfItsPartsAndItsEntitiesFollow() throws Exception {
        Level level = server.getLevel(Level.OVERWORLD);
        Entity source = new Entity(EntityType.FALLING_BLOCK, level);
        source.setPos(0, 70, 0);
        source.setDeltaMovement(new Vec3(0, 10, 0));
        // The source entity's position and upward velocity seed the contraption. orElseThrow fails
        // the test if no contraption is produced.
        CreateIntegration.Contraption contraption = DorreTix.CREATE_INTEGRATION.createContraptionFromEntity(source).orElseThrow();
        Entity block = new Entity(EntityType.FALLING_BLOCK, level);
        // The part sits at offset (1, 0, -2) facing up, and block is the entity that should follow
        // it.
        contraption.addPart(new CreateIntegration.ContraptionPart("fuel_tank_small", new Vec3(1, 0, -2), Direction.UP, block));

        TestGame.tick(server, 3);
        // The contraption records the id of the vessel it flies as, which links it to the physics
        // engine.
        Vessel vessel = DorreTix.PHYSICS_ENGINE.getVessel(contraption.getVesselId());
        Part part = vessel.getParts().values().iterator().next();
        assertEquals("fuel_tank_small", part.getPartId());
        assertEquals(1, vessel.getParts().size());
        // The part entity is placed at vessel position plus offset. The next check shows the
        // vessel has moved off its start at (0, 70, 0).
        assertEquals(vessel.getState().getPosition().add(1, 0, -2), block.position());
        assertNotEquals(new Vec3(1, 70, -2), block.position());

        // What EntityMixin.onEntityRemove does when the block's entity is removed:
        assertTrue(contraption.getParts().removeIf(p -> p.entity() == block));
        assertTrue(contraption.getParts().isEmpty());
    }
}
