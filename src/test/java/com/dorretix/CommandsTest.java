/*
 * Exercises the mod's "ksp" command tree on the inherited test server. Each test logs a player in
 * and runs a command either as that player or as the console. It then compares the reply lines
 * with vessel state read back from DorreTix.PHYSICS_ENGINE. The create tests depend on the first
 * reply line being "Created vessel: " followed by the new vessel's UUID.
 */
package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.physics.vessel.Vessel;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest extends TestGame {
    private ServerPlayer player;

    @BeforeEach
    void login() {
        // A fresh player named Pilot before every test. The name shows up in the default vessel
        // name checked below.
        player = TestGame.login(server, "Pilot");
    }

    private Vessel createdVessel(List<String> reply) {
        // Cuts off the fixed prefix, parses the rest as a UUID and looks it up. Any other first
        // line makes substring or fromString throw.
        return DorreTix.PHYSICS_ENGINE.getVessel(UUID.fromString(reply.get(0).substring("Created vessel: ".length())));
    }

    @Test
    void createPutsANamedVesselAboveThePlayerThatOutlastsThePhysics() throws Exception {
        player.setPos(10, 64, -3);
        player.setDeltaMovement(new Vec3(0, 2, 0));
        // The leading slash is optional: this test sends it and the list test does not.
        Vessel vessel = createdVessel(TestGame.run(player, "/ksp vessel create"));
        // The vessel appears 5 blocks above the player, so (10, 64, -3) becomes (10, 69, -3). It
        // takes the player's motion as its velocity.
        assertEquals(new Vec3(10, 69, -3), vessel.getState().getPosition());
        assertEquals(new Vec3(0, 2, 0), vessel.getState().getVelocity());
        assertEquals("Pilot's Vessel", vessel.getName());

        // Two physics ticks must not drop the vessel from the engine.
        TestGame.tick(server, 2);
        assertEquals(vessel, DorreTix.PHYSICS_ENGINE.getVessel(vessel.getId()));
    }

    @Test
    void listGivesTheCountThenALinePerVessel() {
        Vessel vessel = createdVessel(TestGame.run(player, "ksp vessel create"));
        List<String> lines = TestGame.runAsConsole(server, "ksp vessel list");
        // A new vessel is listed as BUILDING, with its altitude rounded to whole metres and a mass
        // of 1200kg. The list is indented under the count line.
        assertEquals(List.of("Active vessels: 1", "  Pilot's Vessel (" + vessel.getId() + ") - BUILDING - Alt: "
            + String.format("%.0f", vessel.getState().getAltitude()) + "m - Mass: 1200kg"), lines);
    }

    @Test
    void infoShowsTheVesselAndItsOrbitAndRefusesBadIds() throws Exception {
        Vessel vessel = PhysicsTest.orbiting(PhysicsTest.part("command_pod_mk1"));
        // One tick lets the engine compute the orbit before info reads it.
        TestGame.tick(server, 1);
        List<String> lines = TestGame.run(player, "ksp vessel info " + vessel.getId());
        assertEquals("=== Vessel Info ===", lines.get(0));
        assertTrue(lines.contains("In Orbit: true"), lines.toString());
        assertTrue(lines.get(lines.size() - 1).startsWith("Period: "), lines.toString());

        // Each bad argument gets a single reply line: one for text that is not a UUID, one for a
        // well-formed id that matches no vessel.
        assertEquals(List.of("Invalid UUID"), TestGame.run(player, "ksp vessel info not-a-uuid"));
        assertEquals(List.of("Vessel not found"), TestGame.run(player, "ksp vessel info " + UUID.randomUUID()));
    }

    @Test
    void orbitInfoListsOrbitingVesselsForPlayersOnly() throws Exception {
        Vessel vessel = PhysicsTest.orbiting(PhysicsTest.part("command_pod_mk1"));
        vessel.setName("Sat");
        TestGame.tick(server, 1);
        var orbit = vessel.getState().getOrbitalParameters();
        // One line per orbiting vessel. Semi-major axis, apoapsis and periapsis are rounded to
        // whole numbers and eccentricity to four places.
        assertEquals(List.of(String.format("Sat: SMA=%.0f Ecc=%.4f Ap=%.0f Pe=%.0f", orbit.getSemiMajorAxis(),
            orbit.getEccentricity(), orbit.getApoapsis(), orbit.getPeriapsis())), TestGame.run(player, "/ksp orbit info"));

        // The console has no player, so this command refuses to run there.
        assertEquals(List.of("A player is required to run this command here"), TestGame.runAsConsole(server, "ksp orbit info"));
    }

    @Test
    void debugPhysicsRunsFromTheConsole() {
        // Unlike orbit info, the debug toggle needs no player.
        assertEquals(List.of("Physics debug toggled"), TestGame.runAsConsole(server, "ksp debug physics"));
    }
}
