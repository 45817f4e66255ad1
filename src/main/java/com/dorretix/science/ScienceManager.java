package com.dorretix.science;

import com.dorretix.DorreTix;
import com.dorretix.physics.vessel.Vessel;
import com.dorretix.physics.vessel.modules.ScienceExperimentModule;
import com.mojang.logging.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

/**
 * Manages the KSP-style science system.
 * 
 * Science Types:
 * - Crew Report / EVA Report: Crew observations
 * - Mystery Goo: Biome-based observation
 * - Materials Study: Various biomes
 * - Telescope, Gravity Scan, Magnetometer: Space and orbit
 * - Atmospheric Analysis: Atmosphere required
 * - Seismic Scan, Surface Sample, Biological Scan: Landing required
 * - Deep Space Scan: Escape trajectory
 * 
 * Science return is reduced if not recovered.
 */
public class ScienceManager {
    
    private static final Logger LOGGER = LogUtils.getLogger();

    // Science data storage per vessel
    private final Map<UUID, ScienceData> vesselScience = new ConcurrentHashMap<>();
    
    // Defined experiments
    private final Map<String, ExperimentDefinition> experiments = new HashMap<>();
    
    // Biome science multipliers (KSP-style: different biomes give different amounts)
    private final Map<String, BiomeScienceMultiplier> biomeMultipliers = new HashMap<>();
    
    /**
     * Lookups find nothing until this has run. Calling it again re-puts the same keys, which
     * replaces entries without duplicating them.
     */
    public void initialize() {
        registerExperiments();
        registerBiomeMultipliers();
        LOGGER.info("Science Manager initialized with {} experiments", experiments.size());
    }
    
    private void registerExperiments() {
        // Crew Report
        register(new ExperimentDefinition(
            "crew_report",
            "Crew Report",
            ScienceExperimentModule.ExperimentType.CREW_REPORT,
            10.0,  // Base value - limited!
            10.0,  // Max value
            true,  // Rerunnable
            false, // Requires scientist
            0.0,   // EC cost
            new String[]{"in_space", "in_atmosphere", "landed", "splashed", "flying_low", "flying_high", "in_orbit"}
        ));
        
        // EVA Report - Kerbal EVAs
        register(new ExperimentDefinition(
            "eva_report",
            "EVA Report",
            ScienceExperimentModule.ExperimentType.EVA_REPORT,
            8.0,
            8.0,
            true,
            false,
            0.0,
            new String[]{"in_space", "in_atmosphere", "landed", "splashed", "flying_low", "flying_high"}
        ));
        
        // Mystery Goo - Biome observation
        register(new ExperimentDefinition(
            "mystery_goo",
            "Mystery Goo Observation",
            ScienceExperimentModule.ExperimentType.MYSTERY_GOO,
            13.0,
            13.0,
            true,
            true,
            5.0,
            new String[]{"in_space", "in_atmosphere", "landed", "splashed", "flying_low", "flying_high", "in_orbit"}
        ));
        
        // Materials Study
        register(new ExperimentDefinition(
            "materials_bay",
            "Materials Study",
            ScienceExperimentModule.ExperimentType.MATERIALS_BAY,
            20.0,
            20.0,
            true,
            true,
            10.0,
            new String[]{"in_space", "in_atmosphere", "landed", "splashed", "flying_low", "flying_high", "in_orbit"}
        ));
        
        // Telescope Observation
        register(new ExperimentDefinition(
            "telescope",
            "Telescope Observation",
            ScienceExperimentModule.ExperimentType.TELESCOPE,
            25.0,
            25.0,
            true,
            false,
            5.0,
            new String[]{"in_space", "in_orbit", "escape_trajectory"}
        ));
        
        // Gravity Scan
        register(new ExperimentDefinition(
            "gravity_scan",
            "Gravity Scan",
            ScienceExperimentModule.ExperimentType.GRAVITY_SCAN,
            30.0,
            30.0,
            true,
            false,
            5.0,
            new String[]{"in_space", "in_orbit", "escape_trajectory"}
        ));
        
        // Atmospheric Analysis
        register(new ExperimentDefinition(
            "atmosphere_scan",
            "Atmospheric Analysis",
            ScienceExperimentModule.ExperimentType.ATMOSPHERE_SCAN,
            20.0,
            20.0,
            true,
            false,
            5.0,
            new String[]{"in_atmosphere", "flying_low", "flying_high"}
        ));
        
        // Seismic Scan
        register(new ExperimentDefinition(
            "seismic_scan",
            "Seismic Scan",
            ScienceExperimentModule.ExperimentType.SEISMIC_SCAN,
            40.0,
            40.0,
            false,
            true,
            20.0,
            new String[]{"landed"}
        ));
        
        // Surface Sample
        register(new ExperimentDefinition(
            "surface_sample",
            "Surface Sample",
            ScienceExperimentModule.ExperimentType.SURFACE_SAMPLE,
            30.0,
            30.0,
            false,
            true,
            0.0,
            new String[]{"landed", "splashed"}
        ));
        
        // Deep Space Scan
        register(new ExperimentDefinition(
            "deep_space_scan",
            "Deep Space Scan",
            ScienceExperimentModule.ExperimentType.DEEP_SPACE_SCAN,
            50.0,
            50.0,
            true,
            false,
            10.0,
            new String[]{"escape_trajectory"}
        ));
        
        // Biological Scan
        register(new ExperimentDefinition(
            "biological_scan",
            "Biological Scan",
            ScienceExperimentModule.ExperimentType.BIOLOGICAL_SCAN,
            35.0,
            35.0,
            true,
            true,
            15.0,
            new String[]{"landed", "splashed"}
        ));
        
        // Magnetometer
        register(new ExperimentDefinition(
            "magnetometer",
            "Magnetometer Reading",
            ScienceExperimentModule.ExperimentType.MAGNETOMETER,
            15.0,
            15.0,
            true,
            false,
            2.0,
            new String[]{"in_space", "in_orbit", "escape_trajectory"}
        ));
    }
    
    /**
     * Arguments are in record order: space, landed, flyingHigh, orbit, escape. Mountains' 1.5
     * therefore only affects flying_high results.
     */
    private void registerBiomeMultipliers() {
        // Default multipliers (KSP-style science scaling)
        biomeMultipliers.put("plains", new BiomeScienceMultiplier(1.0, 1.0, 1.0, 1.0, 1.0));
        biomeMultipliers.put("desert", new BiomeScienceMultiplier(1.2, 1.0, 1.0, 1.0, 1.1));
        biomeMultipliers.put("mountains", new BiomeScienceMultiplier(1.0, 1.0, 1.5, 1.0, 1.0));
        biomeMultipliers.put("ocean", new BiomeScienceMultiplier(1.0, 1.2, 1.0, 1.5, 1.0));
        biomeMultipliers.put("nether", new BiomeScienceMultiplier(2.0, 0.5, 1.0, 1.0, 1.0));
        biomeMultipliers.put("end", new BiomeScienceMultiplier(3.0, 1.0, 1.0, 1.0, 2.0));
        
        // Planet-specific
        biomeMultipliers.put("moon", new BiomeScienceMultiplier(4.0, 1.0, 1.0, 1.0, 3.0));
        biomeMultipliers.put("mars", new BiomeScienceMultiplier(3.0, 1.0, 2.0, 1.0, 2.0));
    }
    
    private void register(ExperimentDefinition def) {
        // A later definition with an existing id replaces the earlier one.
        experiments.put(def.id(), def);
    }
    
    public ExperimentDefinition getExperiment(String id) {
        return experiments.get(id);
    }
    
    public Collection<ExperimentDefinition> getAllExperiments() {
        // This is a live view of the map, so later registrations show through it.
        return experiments.values();
    }
    
    /**
     * Handles orbit achievement.
     */
    public void onAchieveOrbit(Vessel vessel) {
        // computeIfAbsent creates the vessel's record on its first science event, atomically
        // within the concurrent map.
        ScienceData data = vesselScience.computeIfAbsent(vessel.getId(), k -> new ScienceData());
        data.addMilestone("first_orbit", 50.0);
        
        LOGGER.info("Vessel {} achieved orbit!", vessel.getName());
    }
    
    /**
     * Calculates science amount for an experiment.
     */
    public double calculateScienceValue(
        String experimentId,
        String biome,
        String situation,
        boolean recovered,
        boolean transmitted) {
        
        ExperimentDefinition exp = experiments.get(experimentId);
        // An unregistered experiment id yields 0 instead of failing.
        if (exp == null) return 0;
        
        // Unknown biomes, and null since HashMap accepts a null key, get all-1.0 multipliers.
        // These match "plains".
        BiomeScienceMultiplier mult = biomeMultipliers.getOrDefault(biome, 
            new BiomeScienceMultiplier(1.0, 1.0, 1.0, 1.0, 1.0));
        
        // Base value with situation multiplier
        double situationMult = getSituationMultiplier(situation);
        // The situation picks which biome field applies. landed, splashed and flying_low share
        // landed(). in_space, in_atmosphere and unknown situations fall back to space().
        double biomeMult = getBiomeMultiplier(mult, situation);
        
        // Example: gravity_scan on an escape trajectory near "moon" gives 30 * 2.5 * 3.0 = 225
        // when recovered, and 112.5 otherwise.
        double baseValue = exp.baseValue() * situationMult * biomeMult;
        
        // Recovery bonus
        if (transmitted) {
            return baseValue * 0.5;  // 50% for transmission
        } else if (recovered) {
            return baseValue * 1.0;  // 100% for recovery
        } else {
            return baseValue * 0.5;  // 50% without recovery
        }
    }
    
    private double getSituationMultiplier(String situation) {
        // A null situation throws NullPointerException here, because a String switch without a
        // null case rejects null. Unknown values get 1.0.
        return switch (situation) {
            case "in_space" -> 1.5;
            case "in_atmosphere" -> 1.0;
            case "landed" -> 2.0;
            case "splashed" -> 2.0;
            case "flying_low" -> 1.2;
            case "flying_high" -> 1.3;
            case "in_orbit" -> 1.5;
            case "escape_trajectory" -> 2.5;
            default -> 1.0;
        };
    }
    
    private double getBiomeMultiplier(BiomeScienceMultiplier mult, String situation) {
        return switch (situation) {
            // flying_low uses the landed multiplier, not flyingHigh.
            case "landed", "splashed", "flying_low" -> mult.landed();
            case "flying_high" -> mult.flyingHigh();
            case "in_orbit" -> mult.orbit();
            case "escape_trajectory" -> mult.escape();
            default -> mult.space();
        };
    }
    
    /**
     * Stores science data for a vessel.
     */
    public void storeScience(Vessel vessel, String experimentId, double value, 
                           String biome, boolean transmitted) {
        // Values are stored as given. Any situation, biome or recovery scaling must already have
        // been applied by the caller, for example through calculateScienceValue.
        ScienceData data = vesselScience.computeIfAbsent(vessel.getId(), k -> new ScienceData());
        data.addScience(experimentId, value, biome, transmitted);
    }
    
    /**
     * Gets science data for a vessel.
     */
    public ScienceData getVesselScience(UUID vesselId) {
        // Returns null for a vessel with no record, while getTotalScience returns 0 in that case.
        return vesselScience.get(vesselId);
    }
    
    /**
     * Gets total science for a vessel.
     */
    public double getTotalScience(UUID vesselId) {
        // Vessels without stored data report 0 rather than null.
        ScienceData data = vesselScience.get(vesselId);
        return data != null ? data.getTotalScience() : 0;
    }
    
    /**
     * Transmits science data (50% return).
     */
    public void transmitScience(UUID vesselId, ServerPlayer player) {
        // Vessels with no stored data are ignored, and nothing is credited.
        ScienceData data = vesselScience.get(vesselId);
        if (data != null) {
            // Only untransmitted results count toward the credited amount, and they leave the
            // vessel's record, so they are credited once. Milestones are never credited through
            // this path.
            double transmitted = data.transmitAll();
            DorreTix.PROGRESSION_MANAGER.addScience(player, transmitted);
        }
    }
    
    /**
     * Recovers science data (full return) and removes the vessel's stored data.
     */
    public void recoverVessel(UUID vesselId, ServerPlayer player) {
        // The entry is removed before crediting, so a second recovery of the same vessel finds
        // nothing and adds nothing. The credit includes milestones.
        ScienceData data = vesselScience.remove(vesselId);
        if (data != null) {
            DorreTix.PROGRESSION_MANAGER.addScience(player, data.getTotalScience());
        }
    }
    
    /**
     * Science experiment definition.
     */
    public record ExperimentDefinition(
        String id,
        String name,
        ScienceExperimentModule.ExperimentType type,
        double baseValue,
        double maxValue,
        boolean rerunnable,
        boolean requiresScientist,
        double ecCost,
        String[] situations
    ) {}
    
    /**
     * Biome science multiplier.
     */
    public record BiomeScienceMultiplier(
        double space,
        double landed,
        double flyingHigh,
        double orbit,
        double escape
    ) {}
    
    /**
     * Vessel science storage.
     */
    public static class ScienceData {
        private final Map<String, ExperimentResult> results = new HashMap<>();
        private final Map<String, Double> milestones = new HashMap<>();
        
        public void addScience(String experimentId, double value, String biome, boolean transmitted) {
            // The key joins experiment id and biome, so repeat runs in the same biome build up in
            // one result whatever the situation. A null biome becomes the text "null" through
            // string concatenation.
            results.computeIfAbsent(experimentId + "_" + biome, k -> new ExperimentResult())
                .addValue(value, transmitted);
        }
        
        /**
         * Each milestone counts once: adding an id again keeps the first value.
         */
        public void addMilestone(String id, double value) {
            // Reaching orbit twice still stores 50 under "first_orbit".
            milestones.putIfAbsent(id, value);
        }
        
        /**
         * Results and milestones are summed separately, then combined. Example: result totals 12
         * and 8 with a 50 milestone give 70.
         */
        public double getTotalScience() {
            double total = results.values().stream()
                .mapToDouble(ExperimentResult::getTotal)
                .sum();
            total += milestones.values().stream()
                .mapToDouble(Double::doubleValue)
                .sum();
            return total;
        }
        
        /**
         * Results that ever received a transmitted entry are skipped, and milestones are not
         * included. Example: two untransmitted results totalling 20 and 8 return (20 + 8) * 0.5 =
         * 14. The results it returns are removed, so they are not sent or recovered again.
         */
        public double transmitAll() {
            // Transmitted science is 50% value
            double transmitted = results.values().stream()
                .filter(r -> !r.transmitted())
                .mapToDouble(r -> r.getTotal() * 0.5)
                .sum();
            results.values().removeIf(r -> !r.transmitted());
            return transmitted;
        }
        
        public static class ExperimentResult {
            private double recoveredValue = 0;
            private double transmittedValue = 0;
            private boolean transmitted = false;
            
            public void addValue(double value, boolean transmitted) {
                // Once any transmitted value arrives, the flag stays set for this result. Later
                // recovered values still add to recoveredValue.
                if (transmitted) {
                    this.transmittedValue += value;
                    this.transmitted = true;
                } else {
                    this.recoveredValue += value;
                }
            }
            
            /**
             * Recovered and transmitted amounts are kept apart and never added together. Example:
             * 10 recovered plus 6 transmitted gives max(10, 12) = 12, not 16.
             */
            public double getTotal() {
                // Higher of the recovered value or twice the transmitted value
                return Math.max(recoveredValue, transmittedValue * 2);
            }
            
            public boolean transmitted() {
                return transmitted;
            }
        }
    }
}
