/*
 * Keeps a fixed tree of 27 research nodes and each player's running science total, and unlocks
 * nodes once their cost, parents and flight advancement are all met. initialize must run first,
 * since an empty tree unlocks nothing. addScience creates the player's PlayerProgress on first
 * use, adds points and runs checkUnlocks, which asks MilestoneManager whether the player holds the
 * advancement for each node's tier. unlockNode then marks the node, awards any recipe ids added
 * through registerRecipeUnlock and messages the player.
 */
package com.dorretix.progression;

import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * Manages research/technology progression for players.
 * Players accumulate science points.
 * Technology nodes unlock recipes.
 */
public class ProgressionManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    // Player progress storage
    private final Map<UUID, PlayerProgress> playerProgress = new ConcurrentHashMap<>();

    // Tech tree definition
    private final Map<String, TechNode> techTree = new HashMap<>();

    // Tech nodes unlock specific recipe IDs
    private final Map<String, Set<String>> recipeUnlocks = new HashMap<>();

    /**
     * Initialize the progression system.
     */
    public void initialize() {
        // Calling initialize again puts the same 27 ids back into the map, so the logged size
        // stays 27.
        buildTechTree();
        LOGGER.info("Progression Manager initialized with {} tech nodes", techTree.size());
    }

    /**
     * Build the default tech tree.
     */
    private void buildTechTree() {
        // Tier 0: Starting
        addNode("start", "Start", "Beginning of space program",
            TechTier.TIER_0_START, 0, List.of());

        // Tier 1: Basic Rocketry
        addNode("basic_rocketry", "Basic Rocketry", "Learn to build simple rockets",
            TechTier.TIER_1_BASIC_ROCKETRY, 10, List.of("start"));
        // Each of the other tier-1 nodes has basic_rocketry as its only parent, so with 30 science
        // and the ksp_basic_rocketry advancement, staging (20), liquid_fuel (30) and
        // solid_boosters (15) can all open.
        addNode("staging", "Staging", "Multi-stage rockets",
            TechTier.TIER_1_BASIC_ROCKETRY, 20, List.of("basic_rocketry"));
        addNode("liquid_fuel", "Liquid Fuel Engines", "Liquid fuel propulsion",
            TechTier.TIER_1_BASIC_ROCKETRY, 30, List.of("basic_rocketry"));
        addNode("solid_boosters", "Solid Boosters", "SRB technology",
            TechTier.TIER_1_BASIC_ROCKETRY, 15, List.of("basic_rocketry"));

        // Tier 2: Advanced Rocketry
        addNode("advanced_rocketry", "Advanced Rocketry", "Better engines and tanks",
            TechTier.TIER_2_ADVANCED_ROCKETRY, 50, List.of("liquid_fuel", "staging"));
        // advanced_rocketry above needs both liquid_fuel and staging, while these tier-2 side
        // nodes each hang off a single tier-1 parent.
        addNode("vacuum_engines", "Vacuum Engines", "Space-optimized engines",
            TechTier.TIER_2_ADVANCED_ROCKETRY, 40, List.of("liquid_fuel"));
        addNode("fuel_lines", "Fuel Lines", "Crossfeed and fuel management",
            TechTier.TIER_2_ADVANCED_ROCKETRY, 30, List.of("liquid_fuel"));
        addNode("rcs", "RCS System", "Reaction control system",
            TechTier.TIER_2_ADVANCED_ROCKETRY, 35, List.of("staging"));

        // Tier 3: Spaceflight
        addNode("spaceflight", "Spaceflight", "Orbital operations",
            TechTier.TIER_3_SPACEFLIGHT, 100, List.of("advanced_rocketry"));
        addNode("orbital_maneuvers", "Orbital Maneuvers", "Hohmann transfers, plane changes",
            TechTier.TIER_3_SPACEFLIGHT, 60, List.of("spaceflight"));
        // rendezvous joins two branches: spaceflight and rcs must both be unlocked first, and
        // space_station later depends on it.
        addNode("rendezvous", "Rendezvous & Docking", "Docking ports and procedures",
            TechTier.TIER_3_SPACEFLIGHT, 80, List.of("spaceflight", "rcs"));
        addNode("eva", "EVA Operations", "Extravehicular activity",
            TechTier.TIER_3_SPACEFLIGHT, 50, List.of("spaceflight"));

        // Tier 4: Heavy Lift
        addNode("heavy_lift", "Heavy Lift", "Large payloads to orbit",
            TechTier.TIER_4_HEAVY_LIFT, 200, List.of("orbital_maneuvers"));
        addNode("space_station", "Space Stations", "Modular station construction",
            TechTier.TIER_4_HEAVY_LIFT, 150, List.of("rendezvous", "heavy_lift"));
        addNode("reusability", "Reusability", "Recoverable stages",
            TechTier.TIER_4_HEAVY_LIFT, 180, List.of("heavy_lift"));

        // Tier 5: Interplanetary
        addNode("interplanetary", "Interplanetary", "Travel beyond Earth orbit",
            TechTier.TIER_5_INTERPLANETARY, 300, List.of("spaceflight"));
        addNode("transfer_windows", "Transfer Windows", "Planetary alignment planning",
            TechTier.TIER_5_INTERPLANETARY, 120, List.of("interplanetary", "orbital_maneuvers"));
        addNode("aerobraking", "Aerobraking", "Atmospheric capture",
            TechTier.TIER_5_INTERPLANETARY, 150, List.of("interplanetary"));
        addNode("landing_legs", "Landing Systems", "Legs, parachutes, skycranes",
            TechTier.TIER_5_INTERPLANETARY, 100, List.of("interplanetary"));

        // Tier 6: Advanced Propulsion
        addNode("advanced_propulsion", "Advanced Propulsion", "Ion, nuclear, future engines",
            TechTier.TIER_6_ADVANCED_PROPULSION, 500, List.of("interplanetary"));
        addNode("ion_engines", "Ion Engines", "Electric propulsion",
            TechTier.TIER_6_ADVANCED_PROPULSION, 200, List.of("advanced_propulsion"));
        addNode("nuclear_thermal", "Nuclear Thermal", "NTR engines",
            TechTier.TIER_6_ADVANCED_PROPULSION, 300, List.of("advanced_propulsion"));
        // nuclear_electric needs both ion_engines and nuclear_thermal, and future_tech below has
        // it as its only parent, so the whole tier-7 chain passes through this node.
        addNode("nuclear_electric", "Nuclear Electric", "High-power electric",
            TechTier.TIER_6_ADVANCED_PROPULSION, 400, List.of("ion_engines", "nuclear_thermal"));

        // Tier 7: Future Technology
        addNode("future_tech", "Future Technology", "Experimental drives",
            TechTier.TIER_7_FUTURE_TECH, 1000, List.of("nuclear_electric"));
        addNode("fusion", "Fusion Drive", "Fusion propulsion",
            TechTier.TIER_7_FUTURE_TECH, 600, List.of("future_tech"));
        addNode("antimatter", "Antimatter", "AM-catalyzed fusion",
            TechTier.TIER_7_FUTURE_TECH, 1000, List.of("fusion"));
    }

    /**
     * Add a tech node to the tree.
     */
    private void addNode(String id, String name, String desc, TechTier tier, int cost, List<String> parents) {
        // Putting an id that already exists replaces the earlier node. Parent ids are stored as
        // given, so a parent id with no node in the tree can never be unlocked, and its child
        // stays locked.
        techTree.put(id, new TechNode(id, name, desc, tier, cost, parents));
    }

    /**
     * Add science points to a player.
     */
    public void addScience(ServerPlayer player, double amount) {
        // A progress record appears only on the first science gain; before that getProgress
        // returns null and isUnlocked returns false.
        PlayerProgress progress = playerProgress.computeIfAbsent(
            player.getUUID(), k -> new PlayerProgress());
        // Science is never deducted on unlock, so scienceCost works as a threshold on the running
        // total. With 35 points a player passes the tier-1 costs of 10, 15, 20 and 30 at once.
        progress.addScience(amount);

        // Check for auto-unlock
        checkUnlocks(player, progress);
    }

    /**
     * Check for newly unlockable tech nodes.
     * A node unlocks when its parents are unlocked, the player has enough
     * science, and, for every tier above the start tier, the player holds
     * the matching advancement from MilestoneManager.
     */
    public void checkUnlocks(ServerPlayer player, PlayerProgress progress) {
        // The tree is a HashMap, so the visit order is unspecified. If a child is visited before
        // its parent, it is skipped in this pass and waits for the next checkUnlocks call.
        for (TechNode node : techTree.values()) {
            // Tiers above the start tier also require the matching milestone.
            String milestone = MilestoneManager.milestoneForTier(node.tier());
            if (progress.isUnlocked(node.id())) continue;
            if (!progress.canUnlock(node, techTree)) continue;
            // TIER_0_START maps to null, so start needs no advancement. Every other tier needs the
            // matching advancement, which MilestoneManager grants from vessel altitude, mass and
            // orbit. A player who earns it after passing the science threshold unlocks on the next
            // check, which in this class runs only from addScience.
            if (milestone != null && !MilestoneManager.hasMilestone(player, milestone)) continue;

            unlockNode(player, node, progress);
        }
    }

    /**
     * Unlock a tech node for a player.
     */
    private void unlockNode(ServerPlayer player, TechNode node, PlayerProgress progress) {
        // The node is marked before recipes are awarded, so it stays unlocked even if parsing or
        // awarding a recipe id below throws.
        progress.unlock(node.id());

        // Award recipes - requires registered recipe unlocks via registerRecipeUnlock()
        Set<String> recipes = recipeUnlocks.get(node.id());
        // Nodes with no registered recipes still unlock and send the message. Recipes registered
        // after a node has unlocked are not awarded to players who already hold it.
        if (recipes != null) {
            for (String recipe : recipes) {
                player.awardRecipesByKey(List.of(
                    ResourceLocation.parse(recipe)));
            }
        }

        // Notify player
        player.sendSystemMessage(Component.literal("§b[KSP] Tech unlocked: " + node.name()));
        LOGGER.info("Player {} unlocked tech: {}", player.getName().getString(), node.id());
    }

    /**
     * Register a recipe to be unlocked by a tech node.
     */
    public void registerRecipeUnlock(String techNode, String recipeId) {
        // Recipe sets are keyed by node id without checking the tree, and the HashSet drops
        // duplicate recipe ids. Recipes under a key that matches no node are never awarded.
        recipeUnlocks.computeIfAbsent(techNode, k -> new HashSet<>()).add(recipeId);
    }

    /**
     * Get player progress.
     */
    public PlayerProgress getProgress(UUID playerId) {
        return playerProgress.get(playerId);
    }

    /**
     * Get tech node by ID.
     */
    public TechNode getNode(String id) {
        return techTree.get(id);
    }

    /**
     * Get all tech nodes.
     */
    public Collection<TechNode> getAllNodes() {
        // Returns the map's live values view rather than a copy.
        return techTree.values();
    }

    /**
     * Check if a player has unlocked a tech node.
     */
    public boolean isUnlocked(UUID playerId, String nodeId) {
        PlayerProgress progress = playerProgress.get(playerId);
        return progress != null && progress.isUnlocked(nodeId);
    }

    // === Records and Enums ===

    public enum TechTier {
        /**
         * The constants are declared in tier-number order, and milestoneForTier maps every
         * constant, with only TIER_0_START mapping to null.
         */
        TIER_0_START,
        TIER_1_BASIC_ROCKETRY,
        TIER_2_ADVANCED_ROCKETRY,
        TIER_3_SPACEFLIGHT,
        TIER_4_HEAVY_LIFT,
        TIER_5_INTERPLANETARY,
        TIER_6_ADVANCED_PROPULSION,
        TIER_7_FUTURE_TECH
    }

    /**
     * Represents a node in the technology tree.
     */
    public record TechNode(
        String id,
        String name,
        String description,
        TechTier tier,
        int scienceCost,
        List<String> parents
    ) {
        /**
         * In the built tree, only start has no parents.
         */
        public boolean isRoot() {
            return parents.isEmpty();
        }
    }

    /**
     * Stores a player's research progress.
     */
    public static class PlayerProgress {
        private double totalScience = 0.0;
        private final Set<String> unlockedNodes = new HashSet<>();
        private final Map<String, Double> scienceByNode = new HashMap<>();

        public void addScience(double amount) {
            totalScience += amount;
        }

        /**
         * Returns false when the node is already unlocked, when the total is below its cost, or
         * when any parent is not unlocked. For example, advanced_rocketry needs at least 50 total
         * science plus both liquid_fuel and staging.
         */
        public boolean canUnlock(TechNode node, Map<String, TechNode> tree) {
            if (unlockedNodes.contains(node.id())) return false;
            if (totalScience < node.scienceCost()) return false;

            // Check parents
            for (String parentId : node.parents()) {
                if (!unlockedNodes.contains(parentId)) {
                    return false;
                }
            }
            return true;
        }

        public void unlock(String nodeId) {
            unlockedNodes.add(nodeId);
        }

        public boolean isUnlocked(String nodeId) {
            return unlockedNodes.contains(nodeId);
        }

        public double getTotalScience() {
            return totalScience;
        }

        public Set<String> getUnlockedNodes() {
            // Set.copyOf gives an unmodifiable snapshot, so callers cannot change unlocks through
            // it, and later unlocks do not appear in it.
            return Set.copyOf(unlockedNodes);
        }
    }
}
