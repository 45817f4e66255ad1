package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.network.NetworkHandler.OrbitalDataPayload;
import com.dorretix.network.NetworkHandler.ScienceDataPayload;
import com.dorretix.physics.vessel.OrbitalParameters;
import com.dorretix.physics.vessel.Vessel;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class NetworkTest extends TestGame {
    @Test
    void loggedInPlayersReceiveEachOrbitingVesselsOrbitUntilTheyLogOut() throws Exception {
        ServerPlayer player = TestGame.login(server, "Watcher");
        Vessel vessel = PhysicsTest.orbiting(PhysicsTest.part("command_pod_mk1"));
        TestGame.tick(server, 1);

        List<CustomPacketPayload> received = player.connection.getReceivedByClient();
        OrbitalDataPayload payload = (OrbitalDataPayload) received.get(received.size() - 1);
        OrbitalParameters sent = vessel.getState().getOrbitalParameters();
        assertEquals(vessel.getId(), payload.vesselId());
        assertEquals(sent.getSemiMajorAxis(), payload.orbit().getSemiMajorAxis());
        assertEquals(sent.getEccentricity(), payload.orbit().getEccentricity());
        assertEquals(sent.getPositionAtEpoch(), payload.orbit().getPositionAtEpoch());
        assertEquals(sent.getEpochTime(), payload.orbit().getEpochTime());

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
        player.connection.handleCustomPayload(new ScienceDataPayload(UUID.randomUUID(), "mystery_goo", 12, "plains", false));
        assertEquals(0, DorreTix.SCIENCE_MANAGER.getTotalScience(vessel.getId()), "stored on the server thread");
        TestGame.tick(server, 1);
        assertEquals(12, DorreTix.SCIENCE_MANAGER.getTotalScience(vessel.getId()), 1e-9);
    }
}
