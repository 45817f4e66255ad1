package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.network.NetworkHandler.OrbitalDataPayload;
import com.dorretix.physics.vessel.OrbitalParameters;
import com.dorretix.physics.vessel.Vessel;

import java.util.List;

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
}
