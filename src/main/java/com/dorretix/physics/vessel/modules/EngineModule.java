package com.dorretix.physics.vessel.modules;

import com.dorretix.Config;
import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Rocket engine module with realistic physics.
 * Supports liquid fuel, solid fuel, and electric engines.
 */
public class EngineModule implements PartModule {
    private final String fuelType;       // Resource name for fuel
    private final String oxidizerType;   // Resource name for oxidizer (empty for monoprop)
    private final double thrustSeaLevel; // Newtons at sea level
    private final double thrustVacuum;   // Newtons in vacuum
    private final double ispSeaLevel;    // Seconds
    private final double ispVacuum;      // Seconds
    private final double fuelFlowRate;   // Units per second at full throttle
    private final double oxidizerFlowRate;
    private final double gimbalRange;
    private final boolean throttleable;
    private final boolean restartable;
    private final int maxRestarts;
    private final EngineType type;

    /**
     * Set by setThrottle and setGimbal. Fuel draw and getThrust use them where the part's module
     * data holds no "throttle" or "gimbal" entry.
     */
    private double currentThrottle;
    private Vec3 currentGimbal = Vec3.ZERO;
    private int restartsUsed;
    private boolean ignited;

    public enum EngineType { LIQUID_FUEL, VACUUM, ATMOSPHERIC, SOLID_BOOSTER, RCS, ION, NUCLEAR, MONOPROPELLANT, LAVA }

    public EngineModule(String fuelType, String oxidizerType,
            double thrustSL, double thrustVac, double ispSL, double ispVac,
            double fuelFlow, double oxFlow, double gimbalRange,
            boolean throttleable, boolean restartable, int maxRestarts,
            EngineType type) {
        this.fuelType = fuelType;
        this.oxidizerType = oxidizerType;
        this.thrustSeaLevel = thrustSL;
        this.thrustVacuum = thrustVac;
        this.ispSeaLevel = ispSL;
        this.ispVacuum = ispVac;
        this.fuelFlowRate = fuelFlow;
        this.oxidizerFlowRate = oxFlow;
        this.gimbalRange = gimbalRange;
        this.throttleable = throttleable;
        this.restartable = restartable;
        this.maxRestarts = maxRestarts;
        this.type = type;
        this.currentThrottle = 1.0;
        this.restartsUsed = 0;
        this.ignited = false;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        // A stopped engine burns no fuel and cannot flame out.
        if (!ignited) return;

        // Calculate atmospheric pressure factor
        double pressure = vesselState.getAtmosphericDensity() / 1.225; // Relative to sea level
        // Divides density by 1.225 (sea-level air density), e.g. 0.6125 gives 0.5, so Isp and
        // thrust sit halfway between sea-level and vacuum values. Densities above 1.225 clamp to
        // sea-level values.
        double isp = lerp(ispSeaLevel, ispVacuum, 1.0 - pressure);
        double thrust = lerp(thrustSeaLevel, thrustVacuum, 1.0 - pressure);

        // Apply throttle, the same one getThrust uses
        double throttle = getThrottle(part);
        thrust *= throttle;

        // Calculate fuel consumption
        double fuelNeeded = fuelFlowRate * throttle * dt;
        double oxNeeded = oxidizerFlowRate * throttle * dt;

        // Apply fuel consumption multiplier from config
        double multiplier = Config.FUEL_CONSUMPTION_MULTIPLIER.get();
        // Config multiplier scales both draws alike, e.g. 2.0 doubles fuel and oxidizer use.
        fuelNeeded *= multiplier;
        oxNeeded *= multiplier;

        // Try to consume fuel
        boolean hasFuel = part.consumeResource(fuelType, fuelNeeded);
        // An empty oxidizerType means a fuel-only engine. Both draws are attempted even when the
        // fuel draw fails.
        boolean hasOx = oxidizerType.isEmpty() || part.consumeResource(oxidizerType, oxNeeded);

        // Running short of either propellant stops the engine until ignite is called again.
        if (!hasFuel || !hasOx) {
            // Flame out
            flameout(part);
        }
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        if (excessTemp > 200) {
            flameout(part);
        }
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        if (!ignited) return Vec3.ZERO;

        Map<String, Object> data = part.getModuleData();
        // Falls back to the values of setThrottle and setGimbal when the data holds no entries.
        double throttle = getThrottle(part);
        Vec3 gimbal = (Vec3) data.getOrDefault("gimbal", currentGimbal);

        // Simplified - would need vessel state for proper calculation
        // Along +Y with the gimbal added as a sideways offset, e.g. thrust 1000, gimbal (0.1, 0,
        // 0), range 0.5 gives (50, 1000, 0).
        double thrust = thrustSeaLevel * throttle;

        // Apply gimbal deflection
        return new Vec3(0, thrust, 0).add(gimbal.scale(thrust * gimbalRange));
    }

    /**
     * Ignite the engine.
     */
    public boolean ignite(Part part) {
        // Ignite on a running engine succeeds without using a restart.
        if (ignited) return true;
        // The restart cap only blocks engines that are not restartable. The first ignition also
        // counts toward restartsUsed.
        if (restartsUsed >= maxRestarts && !restartable) return false;

        // Check fuel availability
        boolean hasFuel = part.getResource(fuelType) != null &&
                part.getResource(fuelType).getAmount() > 0;
        boolean hasOx = oxidizerType.isEmpty() ||
                (part.getResource(oxidizerType) != null &&
                        part.getResource(oxidizerType).getAmount() > 0);

        if (hasFuel && hasOx) {
            ignited = true;
            restartsUsed++;
            part.getModuleData().put("ignited", true);
            return true;
        }
        return false;
    }

    /**
     * Shutdown the engine.
     */
    public void shutdown(Part part) {
        ignited = false;
        part.getModuleData().put("ignited", false);
    }

    /**
     * Flameout the engine (from overheat or fuel exhaustion).
     */
    public void flameout(Part part) {
        // Writes the "flameout" flag but does not touch the "ignited" entry that ignite and
        // shutdown write.
        ignited = false;
        part.getModuleData().put("flameout", true);
    }

    /**
     * Set throttle level (0-1).
     */
    public void setThrottle(double throttle) {
        // Out-of-range input is clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        currentThrottle = Math.clamp(throttle, 0, 1);
    }

    /**
     * The part's "throttle" entry, or the setThrottle value when there is none.
     */
    private double getThrottle(Part part) {
        return (double) part.getModuleData().getOrDefault("throttle", currentThrottle);
    }

    /**
     * Set gimbal direction.
     */
    public void setGimbal(Vec3 gimbal) {
        // Clamp gimbal to range
        double len = gimbal.length();
        if (len > 1) {
            gimbal = gimbal.scale(1.0 / len);
        }
        currentGimbal = gimbal;
    }

    // Getters
    public double getCurrentIsp(double atmosphericPressure) {
        return lerp(ispSeaLevel, ispVacuum, 1.0 - atmosphericPressure);
    }

    public double getCurrentThrust(double atmosphericPressure, double throttle) {
        return lerp(thrustSeaLevel, thrustVacuum, 1.0 - atmosphericPressure) * throttle;
    }

    public double getFuelFlowRate() { return fuelFlowRate; }
    public double getOxidizerFlowRate() { return oxidizerFlowRate; }
    public String getFuelType() { return fuelType; }
    public String getOxidizerType() { return oxidizerType; }
    public boolean isIgnited() { return ignited; }
    public EngineType getType() { return type; }
    public double getGimbalRange() { return gimbalRange; }

    /**
     * t is clamped to [0, 1], so the result always lies between a and b.
     */
    private double lerp(double a, double b, double t) {
        return a + (b - a) * Math.clamp(t, 0, 1);
    }
}
