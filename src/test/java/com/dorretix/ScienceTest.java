/*
 * Checks through the ksp science commands that a vessel's stored science is credited to the player
 * once, half by transmit or whole by recovery. It also checks that an experiment module starts
 * only in one of its situations and collects over physics time.
 */
package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.Vessel;
import com.dorretix.physics.vessel.VesselState;
import com.dorretix.physics.vessel.modules.ScienceExperimentModule;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ScienceTest extends TestGame {

    /**
     * Reads 0 when the progression manager has no record for the player yet.
     */
    private static double science(ServerPlayer player) {
        var progress = DorreTix.PROGRESSION_MANAGER.getProgress(player.getUUID());
        return progress == null ? 0 : progress.getTotalScience();
    }

    @Test
    void transmitCreditsHalfOfTheVesselsUntransmittedResults() {
        ServerPlayer player = TestGame.login(server, "Transmitter");
        Vessel vessel = PhysicsTest.orbiting(PhysicsTest.part("command_pod_mk1"));
        DorreTix.SCIENCE_MANAGER.storeScience(vessel, "crew_report", 20, "plains", false);

        // 42 is not a UUID, so nothing is credited.
        assertEquals(List.of("Invalid UUID"), TestGame.run(player, "ksp science transmit 42"));
        assertEquals(List.of("§b[KSP] Tech unlocked: Start", "Science transmitted!"), TestGame.run(player, "ksp science transmit " + vessel.getId()));
        // Half of the stored 20.
        assertEquals(10, science(player));
        // Neither a second transmit nor a later recover finds an uncredited result.
        TestGame.run(player, "ksp science transmit " + vessel.getId());
        TestGame.run(player, "ksp science recover " + vessel.getId());
        assertEquals(10, science(player), "each result is credited once");
    }

    @Test
    void recoverCreditsTheVesselsWholeScienceOnce() throws Exception {
        ServerPlayer player = TestGame.login(server, "Recoverer");
        Vessel vessel = PhysicsTest.orbiting(PhysicsTest.part("command_pod_mk1"));
        // One physics step before recovery; the 50 below is the first_orbit milestone.
        TestGame.tick(server, 1);

        // performPrefixedCommand strips the leading slash, so this runs the same command.
        assertEquals(List.of("§b[KSP] Tech unlocked: Start", "Vessel recovered!"), TestGame.run(player, "/ksp science recover " + vessel.getId()));
        assertEquals(50, science(player), "the first_orbit milestone");
        TestGame.run(player, "/ksp science recover " + vessel.getId());
        assertEquals(50, science(player));
        // Recovery removes the vessel's science record.
        assertNull(DorreTix.SCIENCE_MANAGER.getVesselScience(vessel.getId()));
    }

    @Test
    void anExperimentStartsOnlyInOneOfItsSituationsAndCollectsWhileThePhysicsRuns() throws Exception {
        Part goo = PhysicsTest.part("science_goo");
        ScienceExperimentModule experiment = goo.getDefinition().getModule(ScienceExperimentModule.class);
        VesselState coasting = new VesselState(Vec3.ZERO, new Vec3(0, 50, 0));
        coasting.setAltitude(5000);   // no air here: neither flying nor landed
        // Coasting is none of the goo's situations, so starting fails.
        assertFalse(experiment.startExperiment(goo, coasting, "plains"));

        VesselState space = new VesselState(Vec3.ZERO, Vec3.ZERO);
        space.setAltitude(80_000);
        assertTrue(experiment.startExperiment(goo, space, "plains"));
        // The finally stops the goo even if the charge assertion fails.
        try {
            PhysicsTest.orbiting(goo);
            TestGame.tick(server, 3);
            // Running draws electric charge during the three steps.
            assertTrue(goo.getResource("ElectricCharge").getAmount() < 10);
        } finally {
            experiment.stopExperiment(goo);
        }
        // 10% of the base value 13 a second, for 3 steps of 0.05 s
        assertEquals(3 * 13 * 0.1 * 0.05, experiment.collectData(goo), 1e-9);

        ScienceExperimentModule oneTime = new ScienceExperimentModule("seismic_scan", "Seismic Scan",
            ScienceExperimentModule.ExperimentType.SEISMIC_SCAN, 40, 40, false, true, 0, new String[0]);
        assertTrue(oneTime.startExperiment(goo, space, "plains"));
        // One direct update of 1 s in space.
        oneTime.update(goo, 1, space);
        oneTime.stopExperiment(goo);
        // 10% of 40 over the single 1 s update gives 4.
        assertEquals(4, oneTime.collectData(goo), 1e-9);
        // Having run once, it refuses to start again.
        assertFalse(oneTime.startExperiment(goo, space, "plains"), "a one-time experiment runs once");
    }
}
