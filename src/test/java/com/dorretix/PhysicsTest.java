/*
 * Tests physics against the mod's default config. It covers motion under gravity, drag and thrust
 * over real ticks, the gravity field inside and outside a body, the round trip from an orbit back
 * to its epoch state, and part modules used on their own. The static helpers build parts from
 * PartRegistry and register vessels on the +x axis, at planet radius plus altitude, moving along
 * z. Other test classes reuse them.
 */
package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.physics.gravity.GravityFieldManager;
import com.dorretix.physics.vessel.OrbitalParameters;
import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.PartRegistry;
import com.dorretix.physics.vessel.Vessel;
import com.dorretix.physics.vessel.VesselState;
import com.dorretix.physics.vessel.modules.EngineModule;
import com.dorretix.physics.vessel.modules.RCSModule;
import com.dorretix.physics.vessel.modules.ReactionWheelModule;
import com.dorretix.physics.vessel.modules.SolarPanelModule;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PhysicsTest extends TestGame {
    /**
     * Each call gets a new UUID, so two parts with the same id are still distinct.
     */
    static Part part(String id) {
        return new Part(UUID.randomUUID(), id, PartRegistry.getDefinition(id));
    }

    /**
     * The planet's gravitational parameter G·M, taken from the config.
     */
    static double mu() { return Config.GRAVITATIONAL_CONSTANT.get() * Config.PLANET_MASS.get(); }

    /** A registered vessel of the given parts at altitude h, moving sideways at speed v. */
    static Vessel launch(double h, double v, Part... parts) {
        // Starts on +x at radius + h from the origin with velocity v along z, at right angles to
        // the radius.
        Vessel vessel = DorreTix.PHYSICS_ENGINE.getVesselManager().createVesselFromParts(List.of(parts),
            new Vec3(Config.PLANET_RADIUS.get() + h, 0, 0), new Vec3(0, 0, v));
        return DorreTix.PHYSICS_ENGINE.registerVessel(vessel);
    }

    /** A vessel in a circular orbit 200 km up. */
    static Vessel orbiting(Part... parts) {
        // Circular speed is sqrt(mu / r) with r = 6371000 + 200000 = 6571000. With surface gravity
        // near 9.82, mu is about 3.99e14, giving roughly 7790 m/s.
        return launch(200_000, Math.sqrt(mu() / (Config.PLANET_RADIUS.get() + 200_000)), parts);
    }

    @Test
    void eachTickMovesVesselsUnderGravityDragAndThrustAndFollowsTheirOrbit() throws Exception {
        Part booster = part("solid_booster_rt10");
        EngineModule engine = booster.getDefinition().getModule(EngineModule.class);
        Vessel inOrbit = orbiting(booster);
        Vessel reentering = launch(30_000, 3000, part("command_pod_mk1"));
        Part behemoth = part("engine_lava_2");
        EngineModule lavaEngine = behemoth.getDefinition().getModule(EngineModule.class);
        // A third vessel, 500 km up with no sideways speed, carries the lava engine whose two
        // propellants are compared.
        launch(500_000, 0, behemoth);
        assertTrue(engine.ignite(booster));
        assertTrue(lavaEngine.ignite(behemoth));
        // Ignition happens before the ticks so that all three ticks burn. The engines are shut
        // down even when a tick fails.
        try {
            TestGame.tick(server, 3);
        } finally {
            engine.shutdown(booster);
            lavaEngine.shutdown(behemoth);
        }
        // Taking 20000 Lava and 30000 RocketFuel as the starting amounts, each difference is the
        // amount burnt over three ticks.
        assertTrue(20000 - behemoth.getResource("Lava").getAmount() > 30000 - behemoth.getResource("RocketFuel").getAmount(),
            "the Behemoth, like every engine, draws more of its second propellant");

        VesselState orbit = inOrbit.getState();
        double r = Config.PLANET_RADIUS.get() + 200_000;
        // Starting at x = r with no x velocity, gravity can only pull x below r. The booster's
        // thrust adds +y.
        assertTrue(orbit.getPosition().x < r, "gravity pulls toward the centre");
        assertTrue(orbit.getPosition().y > 0, "the booster thrusts along +Y");
        assertTrue(booster.getResource("SolidFuel").getAmount() < 3000, "the booster burns fuel");
        assertTrue(orbit.isInOrbit());
        // The semi-major axis must match r within 0.1%, which is about 6571 m.
        assertEquals(r, orbit.getOrbitalParameters().getSemiMajorAxis(), r * 0.001);
        // Reaching orbit credits the first_orbit milestone, worth 50 science.
        assertEquals(50.0, DorreTix.SCIENCE_MANAGER.getTotalScience(inOrbit.getId()), "first_orbit milestone");

        VesselState fast = reentering.getState();
        // Launched at 3000 m/s only 30 km up, the pod must lose speed to drag and heat above the
        // 300 starting skin temperature.
        assertTrue(fast.getVelocity().length() < 3000, "drag slows it");
        assertTrue(fast.getSkinTemperature() > 300, "re-entry heats the skin");
    }

    @Test
    void gravityFallsLinearlyInsideABodyAndWithTheSquareOfTheDistanceOutside() {
        double radius = Config.PLANET_RADIUS.get();
        double surface = DorreTix.GRAVITY_MANAGER.getSurfaceGravity();
        // Inside the body, gravity scales linearly with distance, so half the radius gives half
        // the surface value.
        assertEquals(surface / 2, DorreTix.GRAVITY_MANAGER.getGravityAt(new Vec3(radius / 2, 0, 0)).length(), 1e-9);
        // Outside, it follows the inverse square, so twice the radius gives a quarter of the
        // surface value.
        assertEquals(surface / 4, DorreTix.GRAVITY_MANAGER.getGravityAt(new Vec3(0, 2 * radius, 0)).length(), 1e-9);
        assertTrue(DorreTix.GRAVITY_MANAGER.getGravityAt(new Vec3(0, radius / 2, 0)).y < 0, "toward the centre");

        // A body of mass 1e12 and radius 100 at the origin, built directly rather than taken from
        // the manager.
        GravityFieldManager.GravityField moon = new GravityFieldManager.GravityField(Vec3.ZERO, 1e12, 100);
        double atSurface = Config.GRAVITATIONAL_CONSTANT.get() * 1e12 / (100 * 100);
        // 25 is a quarter of the radius, so linear falloff gives a quarter. 200 is twice the
        // radius, so the inverse square also gives a quarter.
        assertEquals(atSurface / 4, moon.getGravityAt(new Vec3(25, 0, 0)).length(), 1e-12);
        assertEquals(atSurface / 4, moon.getGravityAt(new Vec3(200, 0, 0)).length(), 1e-12);
    }

    @Test
    void anOrbitGivesBackItsEpochStateWhereverTheVesselWas() throws Exception {
        // Eccentric, in the x-y plane (its normal along z) and caught away from periapsis
        Vessel vessel = DorreTix.PHYSICS_ENGINE.registerVessel(DorreTix.PHYSICS_ENGINE.getVesselManager().createVesselFromParts(
            List.of(part("command_pod_mk1")), new Vec3(Config.PLANET_RADIUS.get() + 500_000, 0, 0), new Vec3(1500, 8000, 0)));
        TestGame.tick(server, 1);
        OrbitalParameters orbit = vessel.getState().getOrbitalParameters();
        // Evaluated at its own epoch, the orbit must return the stored state, within 1 cm for
        // position and 1e-4 for velocity.
        assertEquals(0, orbit.getPositionAtTime(orbit.getEpochTime()).subtract(orbit.getPositionAtEpoch()).length(), 0.01);
        assertEquals(0, orbit.getVelocityAtTime(orbit.getEpochTime()).subtract(orbit.getVelocityAtEpoch()).length(), 1e-4);
    }

    @Test
    void partModulesKeepWhatTheirSettersSetWithinTheirLimits() {
        // A still state at the origin, with every other value zero, used as the surroundings for
        // the module updates.
        VesselState vacuum = new VesselState(Vec3.ZERO, Vec3.ZERO);
        Part tank = part("fuel_tank_small");
        EngineModule engine = new EngineModule("LiquidFuel", "Oxidizer", 1000, 1200, 250, 300, 1, 1.2, 0.5,
            true, true, 10, EngineModule.EngineType.LIQUID_FUEL);
        assertTrue(engine.ignite(tank));
        engine.setThrottle(0.5);
        engine.setGimbal(new Vec3(3, 0, 4)); // clamped to length 1
        // The gimbal clamps to (0.6, 0, 0.8). The sideways parts, 150 and 200, are 0.3 and 0.4 of
        // the 500 along y, which is the clamped gimbal halved.
        Vec3 thrust = engine.getThrust(tank, 0.05);
        assertEquals(150, thrust.x, 1e-9);
        assertEquals(500, thrust.y, 1e-9);
        assertEquals(200, thrust.z, 1e-9);

        ReactionWheelModule wheel = new ReactionWheelModule(5, 0.5, 5, false);
        wheel.setTorque(new Vec3(0, 3, 0));
        wheel.update(tank, 0.05, vacuum);
        assertEquals(new Vec3(0, 3, 0), wheel.getTorque(tank, vacuum));
        // The wheel reads its request from wheelTorque in the part's data. A request of length 10
        // is cut back to the limit of 5.
        tank.getModuleData().put("wheelTorque", new Vec3(6, 8, 0));
        wheel.update(tank, 0.05, vacuum);
        assertEquals(5, wheel.getTorque(tank, vacuum).length(), 1e-9);

        RCSModule rcs = new RCSModule("MonoPropellant", 10, 240, 0.5, new Vec3[]{new Vec3(0, 1, 0)}, false);
        tank.getModuleData().put("rcsInput", new Vec3(0, 1, 0));
        rcs.update(tank, 0.05, vacuum);
        // RCS input is set, but with no MonoPropellant in the tank the thrust is zero.
        assertEquals(Vec3.ZERO, rcs.getThrust(tank, 0.05), "the tank holds no MonoPropellant");

        SolarPanelModule fixedPanel = new SolarPanelModule(15, 1, false, 3, 0.5);
        Part panel = part("solar_panel_small");
        assertTrue(fixedPanel.deploy(panel));
        fixedPanel.update(panel, 0.5, vacuum);
        // A rate of 15 over a 0.5 step gives 15 × 0.5 = 7.5 ElectricCharge.
        assertEquals(7.5, panel.getResource("ElectricCharge").getAmount(), 1e-9);
    }
}
