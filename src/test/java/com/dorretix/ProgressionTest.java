/*
 * Checks progression through logged-in players. An orbiting vessel grants an online player the
 * advanced rocketry milestone within 20 ticks, but not spaceflight. Credited science unlocks a
 * tech node only when its tier milestone and all its parents allow it; an unlock also teaches any
 * registered recipe and sends a chat message.
 */
package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.progression.MilestoneManager;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ProgressionTest extends TestGame {

    @Test
    void anOrbitingVesselEarnsEveryOnlinePlayerTheRocketryAdvancementWithin20Ticks() throws Exception {
        ServerPlayer player = TestGame.login(server, "Astronaut");
        PhysicsTest.orbiting(PhysicsTest.part("command_pod_mk1"));
        TestGame.tick(server, 20);
        assertTrue(MilestoneManager.hasMilestone(player, MilestoneManager.ADVANCED_ROCKETRY));
        assertFalse(MilestoneManager.hasMilestone(player, MilestoneManager.SPACEFLIGHT));
    }

    @Test
    void creditedScienceUnlocksNodesWhoseParentsAndTierMilestoneAllow() {
        ServerPlayer player = TestGame.login(server, "Researcher");
        UUID id = player.getUUID();
        // Registered before any unlock so that unlocking basic_rocketry adds this recipe to the
        // player's recipe book.
        DorreTix.PROGRESSION_MANAGER.registerRecipeUnlock("basic_rocketry", "dorretix:rocket_part");

        DorreTix.PROGRESSION_MANAGER.addScience(player, 100);
        assertTrue(DorreTix.PROGRESSION_MANAGER.isUnlocked(id, "start"));
        assertTrue(player.getChat().contains("§b[KSP] Tech unlocked: Start"));
        // 100 science is enough for start, but basic_rocketry still waits for its milestone.
        assertFalse(DorreTix.PROGRESSION_MANAGER.isUnlocked(id, "basic_rocketry"), "waits for its milestone");

        MilestoneManager.grant(player, MilestoneManager.BASIC_ROCKETRY);
        // Adding zero science reruns the unlock check now that the milestone is held.
        DorreTix.PROGRESSION_MANAGER.addScience(player, 0);
        assertTrue(DorreTix.PROGRESSION_MANAGER.isUnlocked(id, "basic_rocketry"));
        assertTrue(player.getRecipeBook().contains(ResourceLocation.parse("dorretix:rocket_part")));
        // advanced_rocketry stays locked because not all of its parents are unlocked yet.
        assertFalse(DorreTix.PROGRESSION_MANAGER.isUnlocked(id, "advanced_rocketry"), "its parents are not all unlocked");
    }
}
