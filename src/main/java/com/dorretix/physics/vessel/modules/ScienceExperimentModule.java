/*
 * Runs a timed science experiment on a part. startExperiment checks canRun against the vessel's
 * situation and marks the run in the part's module data. Each update while running spends electric
 * charge and builds up science and stored data, until the charge falls short or stopExperiment is
 * called. collectData hands back the science and empties the store, after which a non-rerunnable
 * experiment can't start again. The running flag lives in a field and is copied under "running" in
 * module data, but only the field is read back here.
 */
package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.ResourceContainer;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Science Experiment Module
 * Collect science data from various experiments
 */
public class ScienceExperimentModule implements PartModule {
    
    private final String experimentId;
    private final String experimentName;
    private final ExperimentType type;
    private final double baseScienceValue;
    private final double dataCapacity;
    private final boolean rerunnable;
    private final boolean requiresScientist;
    private final double ecConsumption;
    private final String[] requiredConditions; // e.g., "in_space", "landed", "in_atmosphere", etc.
    
    private boolean deployed = false;
    private boolean running = false;
    /**
     * Grows by 10% of baseScienceValue per second of running; a base of 20 over 5 s gives 10.
     */
    private double scienceCollected = 0.0;
    private boolean completed = false;     // Science was handed back by collectData
    /**
     * Grows at half the science rate and is capped at dataCapacity; a full store blocks canRun but
     * doesn't halt a run already under way.
     */
    private double dataStored = 0.0;
    private String lastBiome = "";
    
    public ScienceExperimentModule(String experimentId, String experimentName, ExperimentType type,
                                   double baseScienceValue, double dataCapacity, 
                                   boolean rerunnable, boolean requiresScientist,
                                   double ecConsumption, String[] requiredConditions) {
        this.experimentId = experimentId;
        this.experimentName = experimentName;
        this.type = type;
        this.baseScienceValue = baseScienceValue;
        this.dataCapacity = dataCapacity;
        this.rerunnable = rerunnable;
        this.requiresScientist = requiresScientist;
        this.ecConsumption = ecConsumption;
        this.requiredConditions = requiredConditions;
    }
    
    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        if (running) {
            // Consume EC while running
            ResourceContainer ecResource = part.getResource("ElectricCharge");
            // The charge must cover the whole tick's draw. When it falls short, nothing is
            // consumed and the run stops instead of taking part of the charge; with ecConsumption
            // 2 and dt 0.5, at least 1 unit is needed.
            if (ecResource != null && ecResource.getAmount() >= ecConsumption * dt) {
                ecResource.consume(ecConsumption * dt);
                
                // Collect science over time
                scienceCollected += baseScienceValue * 0.1 * dt; // 10% per second
                // With base 20 and dt 1 this adds 1 unit, clamped so it never passes dataCapacity.
                dataStored = Math.min(dataStored + baseScienceValue * 0.05 * dt, dataCapacity);
            } else {
                // Out of EC - stop
                running = false;
                part.getModuleData().put("running", false);
            }
        }
    }
    
    /**
     * Check if experiment can be run at current location
     */
    public boolean canRun(VesselState vesselState, String currentBiome) {
        if (running) return false; // Already running
        // A one-time experiment stays done after collectData has handed its science back.
        if (!rerunnable && (scienceCollected > 0 || completed)) return false; // One-time experiment already done
        if (dataStored >= dataCapacity) return false; // Data container full
        
        // Check conditions
        // The listed situations are alternatives: one of them must hold, and an empty list imposes
        // none.
        for (String condition : requiredConditions) {
            if (checkCondition(condition, vesselState, currentBiome)) {
                return true;
            }
        }
        
        return requiredConditions.length == 0;
    }
    
    /**
     * Check specific running condition
     */
    private boolean checkCondition(String condition, VesselState vesselState, String biome) {
        // Any string not listed below counts as met.
        return switch (condition) {
            // At exactly 70000 neither in_space nor in_atmosphere holds, and flying_high doesn't
            // either, because it needs less than 70000.
            case "in_space" -> vesselState.getAltitude() > 70000; // Above atmosphere
            case "in_atmosphere" -> vesselState.getAltitude() < 70000 && vesselState.getAtmosphericDensity() > 0.01;
            case "landed" -> vesselState.getAltitude() < 100 && vesselState.getVelocity().length() < 1;
            // Uses the same test as landed, so a vessel that meets one of these situations also
            // meets the other.
            case "splashed" -> vesselState.getAltitude() < 100 && vesselState.getVelocity().length() < 1;
            case "flying_low" -> vesselState.getAltitude() < 10000 && vesselState.getAtmosphericDensity() > 0.1;
            case "flying_high" -> vesselState.getAltitude() >= 10000 && vesselState.getAltitude() < 70000;
            case "in_orbit" -> vesselState.isInOrbit();
            // The null check comes first so that isHyperbolic is never called on missing orbital
            // parameters.
            case "escape_trajectory" -> vesselState.getOrbitalParameters() != null && 
                                       vesselState.getOrbitalParameters().isHyperbolic();
            default -> true;
        };
    }
    
    @Override
    public void onOverheat(Part part, double excessTemp) {
        // Experiments are not affected by heat
    }
    
    @Override
    public Vec3 getThrust(Part part, double dt) {
        return Vec3.ZERO;
    }
    
    /**
     * Start experiment
     */
    public boolean startExperiment(Part part, VesselState vesselState, String biome) {
        // A refused start changes no state and writes nothing to module data.
        if (!canRun(vesselState, biome)) {
            return false;
        }
        
        running = true;
        // The biome is stored both in the field and under "biome" in module data.
        this.lastBiome = biome;
        Map<String, Object> data = part.getModuleData();
        data.put("running", true);
        data.put("biome", biome);
        return true;
    }
    
    /**
     * Stop experiment
     */
    public void stopExperiment(Part part) {
        running = false;
        part.getModuleData().put("running", false);
    }
    
    /**
     * Transfer data to science container
     */
    public double collectData(Part part) {
        double collected = scienceCollected;
        // Set only when something was collected, so calling collectData before any run doesn't
        // lock a one-time experiment; the compound assignment keeps it true once set.
        completed |= collected > 0;
        scienceCollected = 0.0;
        dataStored = 0.0;
        // Only dataStored is written to module data here; the collected science is passed back
        // only through the return value.
        part.getModuleData().put("dataStored", 0.0);
        return collected;
    }
    
    public String getExperimentId() {
        return experimentId;
    }
    
    public String getExperimentName() {
        return experimentName;
    }
    
    public ExperimentType getType() {
        return type;
    }
    
    public double getBaseScienceValue() {
        return baseScienceValue;
    }
    
    public double getDataStored() {
        return dataStored;
    }
    
    public double getDataCapacity() {
        return dataCapacity;
    }
    
    public boolean isRunning() {
        return running;
    }
    
    public boolean isDeployed() {
        return deployed;
    }
    
    /**
     * Experiment types
     */
    public enum ExperimentType {
        CREW_REPORT,
        EVA_REPORT,
        MYSTERY_GOO,
        MATERIALS_BAY,
        TELESCOPE,
        GRAVITY_SCAN,
        ATMOSPHERE_SCAN,
        SEISMIC_SCAN,
        SURFACE_SAMPLE,
        DEEP_SPACE_SCAN,
        BIOLOGICAL_SCAN,
        MAGNETOMETER
    }
}
