package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.physics.gravity.GravityFieldManager;
import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.PartRegistry;
import com.dorretix.physics.vessel.Vessel;
import com.dorretix.physics.vessel.VesselState;
import com.dorretix.physics.vessel.modules.EngineModule;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PhysicsTest extends TestGame {
    static Part part(String id) {
        return new Part(UUID.randomUUID(), id, PartRegistry.getDefinition(id));
    }

    static double mu() { return Config.GRAVITATIONAL_CONSTANT.get() * Config.PLANET_MASS.get(); }

    /** A registered vessel of the given parts at altitude h, moving sideways at speed v. */
    static Vessel launch(double h, double v, Part... parts) {
        Vessel vessel = DorreTix.PHYSICS_ENGINE.getVesselManager().createVesselFromParts(List.of(parts),
            new Vec3(Config.PLANET_RADIUS.get() + h, 0, 0), new Vec3(0, 0, v));
        return DorreTix.PHYSICS_ENGINE.registerVessel(vessel);
    }

    /** A vessel in a circular orbit 200 km up. */
    static Vessel orbiting(Part... parts) {
        return launch(200_000, Math.sqrt(mu() / (Config.PLANET_RADIUS.get() + 200_000)), parts);
    }

    @Test
    void eachTickMovesVesselsUnderGravityDragAndThrustAndFollowsTheirOrbit() throws Exception {
        Part booster = part("solid_booster_rt10");
        EngineModule engine = booster.getDefinition().getModule(EngineModule.class);
        Vessel inOrbit = orbiting(booster);
        Vessel reentering = launch(30_000, 3000, part("command_pod_mk1"));
        assertTrue(engine.ignite(booster));
        try {
            TestGame.tick(server, 3);
        } finally {
            engine.shutdown(booster);
        }

        VesselState orbit = inOrbit.getState();
        double r = Config.PLANET_RADIUS.get() + 200_000;
        assertTrue(orbit.getPosition().x < r, "gravity pulls toward the centre");
        assertTrue(orbit.getPosition().y > 0, "the booster thrusts along +Y");
        assertTrue(booster.getResource("SolidFuel").getAmount() < 3000, "the booster burns fuel");
        assertTrue(orbit.isInOrbit());
        assertEquals(r, orbit.getOrbitalParameters().getSemiMajorAxis(), r * 0.001);
        assertEquals(50.0, DorreTix.SCIENCE_MANAGER.getTotalScience(inOrbit.getId()), "first_orbit milestone");

        VesselState fast = reentering.getState();
        assertTrue(fast.getVelocity().length() < 3000, "drag slows it");
        assertTrue(fast.getSkinTemperature() > 300, "re-entry heats the skin");
    }

    @Test
    void gravityFallsLinearlyInsideABodyAndWithTheSquareOfTheDistanceOutside() {
        double radius = Config.PLANET_RADIUS.get();
        double surface = DorreTix.GRAVITY_MANAGER.getSurfaceGravity();
        assertEquals(surface / 2, DorreTix.GRAVITY_MANAGER.getGravityAt(new Vec3(radius / 2, 0, 0)).length(), 1e-9);
        assertEquals(surface / 4, DorreTix.GRAVITY_MANAGER.getGravityAt(new Vec3(0, 2 * radius, 0)).length(), 1e-9);
        assertTrue(DorreTix.GRAVITY_MANAGER.getGravityAt(new Vec3(0, radius / 2, 0)).y < 0, "toward the centre");

        GravityFieldManager.GravityField moon = new GravityFieldManager.GravityField(Vec3.ZERO, 1e12, 100);
        double atSurface = Config.GRAVITATIONAL_CONSTANT.get() * 1e12 / (100 * 100);
        assertEquals(atSurface / 4, moon.getGravityAt(new Vec3(25, 0, 0)).length(), 1e-12);
        assertEquals(atSurface / 4, moon.getGravityAt(new Vec3(200, 0, 0)).length(), 1e-12);
    }
}
