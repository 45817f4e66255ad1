package com.dorretix.physics.vessel.modules;

import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.VesselState;

import java.util.Map;

import net.minecraft.world.phys.Vec3;

/**
 * Decoupler module for separating parts.
 * Types: stack decoupler, radial decoupler, engine separator, fairing base.
 */
public class DecouplerModule implements PartModule {
    private final double ejectionForce;
    private final boolean explosive;
    private final boolean crossfeed;
    private final DecouplerType type;

    /**
     * Mirrors the "fired" entry in module data, which update copies back each tick.
     */
    private boolean fired;

    public enum DecouplerType { STACK, RADIAL, SEPARATOR, FAIRING }

    public DecouplerModule(double ejectionForce, boolean explosive, boolean crossfeed,
            DecouplerType type) {
        this.ejectionForce = ejectionForce;
        this.explosive = explosive;
        this.crossfeed = crossfeed;
        this.type = type;
        this.fired = false;
    }

    @Override
    public void update(Part part, double dt, VesselState vesselState) {
        Map<String, Object> data = part.getModuleData();
        // Reloading here keeps a firing that was written straight into module data.
        fired = (boolean) data.getOrDefault("fired", false);
    }

    @Override
    public void onOverheat(Part part, double excessTemp) {
        // Explosive decouplers fire from heat
        if (explosive && excessTemp > 500 && !fired) {
            // fire is a no-op once fired, so repeated overheat calls separate the part only once.
            fire(part);
        }
    }

    @Override
    public Vec3 getThrust(Part part, double dt) {
        // Decouplers don't produce thrust
        return Vec3.ZERO;
    }

    /**
     * Fire the decoupler, separating the part.
     */
    public boolean fire(Part part) {
        // Firing happens at most once; later calls return false and change nothing.
        if (fired) return false;

        fired = true;
        part.getModuleData().put("fired", true);
        part.setActive(false); // Part no longer functional

        // Get ejection direction
        if (part.getParent() != null) {
            // Ejection runs along the attach direction and is scaled by ejectionForce, e.g. +Y
            // with force 20 gives (0, 20, 0). Parts without a parent get no velocity entry.
            Vec3 ejectionDir = Vec3.atLowerCornerOf(part.getAttachDirection().getNormal());
            // Store ejection velocity for the part being decoupled
            part.getModuleData().put("ejectionVelocity", ejectionDir.scale(ejectionForce));
        }

        return true;
    }

    /**
     * Check if crossfeed allows resource transfer across this decoupler.
     */
    public boolean canCrossfeed() {
        // A fired decoupler never passes resources, whatever the crossfeed setting.
        return crossfeed && !fired;
    }

    public boolean isFired() { return fired; }
    public DecouplerType getType() { return type; }
}
