package com.dorretix.progression;

import com.dorretix.Config;
import com.dorretix.DorreTix;
import com.dorretix.physics.vessel.OrbitalParameters;
import com.dorretix.physics.vessel.Vessel;
import com.dorretix.physics.vessel.VesselState;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Syncs KSP flight milestones (altitude / orbit / interplanetary) into
 * vanilla Minecraft advancements.
 *
 * Meant to be called every server tick; the actual evaluation runs once
 * every 20 calls.
 */
public class MilestoneManager {

    /** Advancement keys in the dorretix namespace. */
    public static final String START                   = "ksp_start";
    public static final String BASIC_ROCKETRY          = "ksp_basic_rocketry";
    public static final String ADVANCED_ROCKETRY       = "ksp_advanced_rocketry";
    public static final String SPACEFLIGHT             = "ksp_spaceflight";
    public static final String HEAVY_LIFT              = "ksp_heavy_lift";
    public static final String INTERPLANETARY          = "ksp_interplanetary";
    public static final String ADVANCED_PROPULSION     = "ksp_advanced_propulsion";
    public static final String FUTURE_TECH             = "ksp_future_tech";

    /** The trigger criterion name used when awarding advancements. */
    private static final String CRITERION = "milestone";

    private static int tickCounter = 0;

    private MilestoneManager() {}

    /**
     * Evaluate every active vessel's state and award milestones.
     * Cheapened by the internal 20-tick gate.
     */
    public static void evaluate(MinecraftServer server) {
        if (server == null || DorreTix.PHYSICS_ENGINE == null) return;
        // The counter is static and only advances while a server and physics engine exist.
        // Evaluation runs on the 20th such call, and the counter then restarts at zero.
        if (++tickCounter < 20) return;
        tickCounter = 0;

        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        // With no one online, the vessel pass is skipped, but the counter has already been reset,
        // so the next attempt is 20 calls later.
        if (players.isEmpty()) return;

        // Every vessel's milestone goes to every online player, whoever owns or flies it.
        for (Vessel vessel : DorreTix.PHYSICS_ENGINE.getAllVessels()) {
            String milestone = evaluateVessel(vessel);
            if (milestone == null) continue;
            // Grant to every online player.
            for (ServerPlayer player : players) {
                grant(player, milestone);
            }
        }
    }

    /**
     * Decide which milestone (if any) this vessel has reached.
     */
    private static String evaluateVessel(Vessel vessel) {
        VesselState state = vessel.getState();
        if (state == null) return null;

        double planetRadius = Config.PLANET_RADIUS.get();
        double altitude = state.getAltitude();
        OrbitalParameters orbit = state.getOrbitalParameters();
        boolean orbiting = state.isInOrbit() && orbit != null;

        // The negated test also catches NaN as well as zero or negative radii. The 1.0 fallback
        // keeps every threshold below positive.
        if (!(planetRadius > 0)) planetRadius = 1.0;

        // Branches run from the highest milestone down, and each vessel yields only one. With
        // radius 600,000: apoapsis above 6,000,000 gives FUTURE_TECH, above 3,000,000 gives
        // ADVANCED_PROPULSION, semi-major axis above 1,200,000 gives INTERPLANETARY, apoapsis
        // above 900,000 gives SPACEFLIGHT, and anything else in orbit gives ADVANCED_ROCKETRY.
        if (orbiting) {
            double apoR = orbit.getApoapsis();
            if (apoR > planetRadius * 10) return FUTURE_TECH;
            if (apoR > planetRadius * 5) return ADVANCED_PROPULSION;
            if (orbit.getSemiMajorAxis() > planetRadius * 2) return INTERPLANETARY;
            if (apoR > planetRadius * 1.5) return SPACEFLIGHT;
            return ADVANCED_ROCKETRY;
        }

        // For a vessel not in orbit, mass is tested before altitude, so a vessel at or over
        // 100,000 mass gets HEAVY_LIFT whatever its altitude.
        if (vessel.getTotalMass() >= 100_000) return HEAVY_LIFT;
        if (altitude >= 1_000) return BASIC_ROCKETRY;
        return START;
    }

    /**
     * Award an advancement to a player. Safe to call multiple times.
     * Does nothing if the advancement is not found.
     */
    public static void grant(ServerPlayer player, String milestoneId) {
        MinecraftServer server = player.server;
        if (server == null) return;

        AdvancementHolder holder = server.getAdvancements().get(
            ResourceLocation.fromNamespaceAndPath(DorreTix.MOD_ID, milestoneId));
        // A key with no loaded advancement is ignored, and no error is raised.
        if (holder == null) return;

        // The isDone check makes repeat calls from the 20-tick loop harmless once the advancement
        // is complete.
        if (!player.getAdvancements().getOrStartProgress(holder).isDone()) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    /**
     * Check whether a player has already been granted a milestone.
     */
    public static boolean hasMilestone(ServerPlayer player, String milestoneId) {
        // A null id counts as already held, so tiers that map to no milestone never block
        // anything.
        if (milestoneId == null) return true;
        MinecraftServer server = player.server;
        if (server == null) return false;
        AdvancementHolder holder = server.getAdvancements().get(
            ResourceLocation.fromNamespaceAndPath(DorreTix.MOD_ID, milestoneId));
        if (holder == null) return false;
        return player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /**
     * Convenience: translate a science-tier unlock into the equivalent milestone
     * so science-only recipe unlocks can also be gated by flight achievement.
     */
    public static String milestoneForTier(ProgressionManager.TechTier tier) {
        if (tier == null) return null;
        // The switch has no default, so adding a TechTier constant without a case here stops
        // compilation.
        return switch (tier) {
            case TIER_0_START            -> null;
            case TIER_1_BASIC_ROCKETRY   -> BASIC_ROCKETRY;
            case TIER_2_ADVANCED_ROCKETRY-> ADVANCED_ROCKETRY;
            case TIER_3_SPACEFLIGHT      -> SPACEFLIGHT;
            case TIER_4_HEAVY_LIFT       -> HEAVY_LIFT;
            case TIER_5_INTERPLANETARY   -> INTERPLANETARY;
            case TIER_6_ADVANCED_PROPULSION -> ADVANCED_PROPULSION;
            case TIER_7_FUTURE_TECH      -> FUTURE_TECH;
        };
    }
}
