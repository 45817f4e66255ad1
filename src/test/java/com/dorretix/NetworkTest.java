/*
 * Tests network traffic in both directions on the inherited test server. The first test reads the
 * payloads recorded on a logged-in player's connection: after one tick the newest one carries the
 * vessel's orbit, and after logout no more arrive. The other two pass client payloads to
 * handleCustomPayload. They show the effect appears only after a server tick: science credited to
 * the named vessel, and throttle and SAS settings applied to its parts.
 */
package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.network.NetworkHandler.ControlInputPayload;
import com.dorretix.network.NetworkHandler.OrbitalDataPayload;
import com.dorretix.network.NetworkHandler.ScienceDataPayload;
import com.dorretix.physics.vessel.OrbitalParameters;
import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.Vessel;
import com.dorretix.physics.vessel.modules.EngineModule;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class NetworkTest extends TestGame {
    @Test
    void loggedInPlayersReceiveEachOrbitingVesselsOrbitUntilTheyLogOut() throws Exception {
        ServerPlayer player = TestGame.login(server, "Watcher");
        Vessel vessel = PhysicsTest.orbiting(PhysicsTest.part("command_pod_mk1"));
        TestGame.tick(server, 1);

        List<CustomPacketPayload> received = player.connection.getReceivedByClient();
        // Takes the newest payload, which after one tick is the orbit of the only orbiting vessel.
        OrbitalDataPayload payload = (OrbitalDataPayload) received.get(received.size() - 1);
        OrbitalParameters sent = vessel.getState().getOrbitalParameters();
        assertEquals(vessel.getId(), payload.vesselId());
        // Every orbit field checked must survive encoding unchanged, since the comparisons are
        // exact.
        assertEquals(sent.getSemiMajorAxis(), payload.orbit().getSemiMajorAxis());
        assertEquals(sent.getEccentricity(), payload.orbit().getEccentricity());
        assertEquals(sent.getPositionAtEpoch(), payload.orbit().getPositionAtEpoch());
        assertEquals(sent.getEpochTime(), payload.orbit().getEpochTime());

        // After removal the list size stays fixed over two ticks while the vessel is still in
        // orbit, so sends stop because the player left, not because the orbit ended.
        server.getPlayerList().remove(player);
        int count = received.size();
        TestGame.tick(server, 2);
        assertEquals(count, received.size());
        assertTrue(vessel.getState().isInOrbit());
    }

    @Test
    void scienceDataFromAClientIsStoredOnTheVesselItNames() throws Exception {
        ServerPlayer player = TestGame.login(server, "Sender");
        Vessel vessel = PhysicsTest.launch(0, 0, PhysicsTest.part("science_goo"));
        player.connection.handleCustomPayload(new ScienceDataPayload(vessel.getId(), "mystery_goo", 12, "plains", false));
        // The second payload names an unknown vessel and must add nothing to this vessel's total.
        player.connection.handleCustomPayload(new ScienceDataPayload(UUID.randomUUID(), "mystery_goo", 12, "plains", false));
        assertEquals(0, DorreTix.SCIENCE_MANAGER.getTotalScience(vessel.getId()), "stored on the server thread");
        TestGame.tick(server, 1);
        // 12 is the amount from the first payload; the payload for the unknown vessel contributed
        // nothing.
        assertEquals(12, DorreTix.SCIENCE_MANAGER.getTotalScience(vessel.getId()), 1e-9);
    }

    @Test
    void controlInputFromAClientSetsTheThrottleOfTheNamedVesselsEngines() throws Exception {
        ServerPlayer player = TestGame.login(server, "Pilot");
        Part lavaEngine = PhysicsTest.part("engine_lava_1");
        EngineModule engine = lavaEngine.getDefinition().getModule(EngineModule.class);
        Vessel vessel = PhysicsTest.orbiting(lavaEngine, PhysicsTest.part("command_pod_mk1"));
        assertTrue(engine.ignite(lavaEngine));
        // The finally block shuts the engine down even when an assertion fails.
        try {
            // Thrust at full throttle over a 0.05 step, taken before any input arrives.
            Vec3 full = vessel.calculateThrust(0.05);
            // Throttle 0.5. Among the other arguments, mode 1 and a true flag end up as sasMode
            // and sasActive on every part.
            player.connection.handleCustomPayload(new ControlInputPayload(vessel.getId(), 0.5, Vec3.ZERO, Vec3.ZERO, 1, false, true));
            TestGame.tick(server, 1);
            assertEquals(full.y / 2, vessel.calculateThrust(0.05).y, 1e-12);
            double fuel = lavaEngine.getResource("RocketFuel").getAmount();
            engine.update(lavaEngine, 1, vessel.getState());
            // A step of 1 at throttle 0.5 draws 22 × 0.5 = 11 RocketFuel, so 22 is the
            // full-throttle draw per unit of step.
            assertEquals(fuel - 22 * 0.5, lavaEngine.getResource("RocketFuel").getAmount(), 1e-9, "fuel drawn at half throttle");
            for (Part part : vessel.getParts().values()) {
                assertEquals(true, part.getModuleData().get("sasActive"));
                assertEquals(1, part.getModuleData().get("sasMode"));
            }
        } finally {
            engine.shutdown(lavaEngine);
        }
    }
}
