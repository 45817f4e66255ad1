package com.dorretix.physics.vessel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Keplerian orbit description.
 * Stores semi-major axis, eccentricity, orbital plane normal and the
 * position/velocity state vectors at epoch.
 */
public class OrbitalParameters {
    
    // Semi-major axis (meters)
    private final double semiMajorAxis;
    
    // Eccentricity (0 = circular, 0-1 = elliptical, ≥1 = hyperbolic)
    private final double eccentricity;
    
    // Angular momentum direction (orbital plane normal)
    private final Vec3 angularMomentumDir;
    
    // Position at epoch (world coordinates)
    private final Vec3 positionAtEpoch;
    
    // Velocity at epoch
    private final Vec3 velocityAtEpoch;
    
    // Gravitational parameter μ = G*M
    private final double mu;
    
    // Epoch time (system time in milliseconds when parameters were calculated)
    private final long epochTime;
    
    /**
     * Takes the plane normal and the epoch state as given. The epoch is stamped from the wall
     * clock here, so every time later passed to the getters must also be System.currentTimeMillis
     * milliseconds.
     */
    public OrbitalParameters(double semiMajorAxis, double eccentricity, 
                            Vec3 angularMomentumDir, Vec3 positionAtEpoch, 
                            Vec3 velocityAtEpoch, double mu) {
        this.semiMajorAxis = semiMajorAxis;
        this.eccentricity = eccentricity;
        this.angularMomentumDir = angularMomentumDir;
        this.positionAtEpoch = positionAtEpoch;
        this.velocityAtEpoch = velocityAtEpoch;
        this.mu = mu;
        this.epochTime = System.currentTimeMillis();
    }
    
    /**
     * Load from NBT
     */
    public OrbitalParameters(CompoundTag tag) {
        // Keys must match those written by save. A missing key reads as zero, and a zero mu or
        // semi-major axis makes the period and the mean motion non-finite.
        this.semiMajorAxis = tag.getDouble("sma");
        this.eccentricity = tag.getDouble("ecc");
        this.angularMomentumDir = new Vec3(
            tag.getDouble("hx"), tag.getDouble("hy"), tag.getDouble("hz")
        );
        this.positionAtEpoch = new Vec3(
            tag.getDouble("px"), tag.getDouble("py"), tag.getDouble("pz")
        );
        this.velocityAtEpoch = new Vec3(
            tag.getDouble("vx"), tag.getDouble("vy"), tag.getDouble("vz")
        );
        this.mu = tag.getDouble("mu");
        this.epochTime = tag.getLong("epoch");
    }
    
    /**
     * Save to NBT
     */
    public void save(CompoundTag tag) {
        tag.putDouble("sma", semiMajorAxis);
        tag.putDouble("ecc", eccentricity);
        tag.putDouble("hx", angularMomentumDir.x);
        tag.putDouble("hy", angularMomentumDir.y);
        tag.putDouble("hz", angularMomentumDir.z);
        tag.putDouble("px", positionAtEpoch.x);
        tag.putDouble("py", positionAtEpoch.y);
        tag.putDouble("pz", positionAtEpoch.z);
        tag.putDouble("vx", velocityAtEpoch.x);
        tag.putDouble("vy", velocityAtEpoch.y);
        tag.putDouble("vz", velocityAtEpoch.z);
        tag.putDouble("mu", mu);
        tag.putLong("epoch", epochTime);
    }
    
    // ========== Getters ==========
    
    public double getSemiMajorAxis() { return semiMajorAxis; }
    public double getEccentricity() { return eccentricity; }
    public Vec3 getAngularMomentumDir() { return angularMomentumDir; }
    public Vec3 getPositionAtEpoch() { return positionAtEpoch; }
    public Vec3 getVelocityAtEpoch() { return velocityAtEpoch; }
    public double getMu() { return mu; }
    public long getEpochTime() { return epochTime; }
    
    /**
     * Apoapsis distance (maximum altitude)
     */
    public double getApoapsis() {
        // Distances from the focus, not heights above a surface. Example: a = 700000 m and e = 0.1
        // give apoapsis 770000 m and periapsis 630000 m.
        return semiMajorAxis * (1.0 + eccentricity);
    }
    
    /**
     * Periapsis distance (minimum altitude)
     */
    public double getPeriapsis() {
        return semiMajorAxis * (1.0 - eccentricity);
    }
    
    /**
     * Orbital period in seconds
     */
    public double getOrbitalPeriod() {
        // Example: a = 7.0e6 m and mu = 3.986e14 give about 5828 s.
        return 2.0 * Math.PI * Math.sqrt(Math.pow(semiMajorAxis, 3.0) / mu);
    }
    
    /**
     * Calculate mean anomaly at current time
     */
    public double getMeanAnomalyAt(long currentTime) {
        // Mean motion in rad/s. With the numbers above, n is about 1.078e-3.
        double n = Math.sqrt(mu / Math.pow(semiMajorAxis, 3.0)); // mean motion
        double dt = (currentTime - epochTime) / 1000.0; // seconds since epoch
        // Mean anomaly at epoch, from the epoch state's true anomaly through the eccentric one
        double nu0 = getTrueAnomalyAtEpoch();
        double eccentricAnomalyAtEpoch = 2.0 * Math.atan(Math.sqrt((1.0 - eccentricity) / (1.0 + eccentricity)) * Math.tan(nu0 / 2.0));
        // Not wrapped to [0, 2π): it grows with elapsed time, and only the periodic sin, cos and
        // tan downstream absorb that.
        return eccentricAnomalyAtEpoch - eccentricity * Math.sin(eccentricAnomalyAtEpoch) + n * dt;
    }
    
    /**
     * Angle of the epoch position past periapsis, from e·cos ν = h²/(μr) - 1 and
     * e·sin ν = (r·v)·h/(μr). Near a circular orbit the angle is arbitrary, and any value keeps
     * the epoch position.
     */
    private double getTrueAnomalyAtEpoch() {
        double r = positionAtEpoch.length();
        double h = positionAtEpoch.cross(velocityAtEpoch).length();
        return Math.atan2(positionAtEpoch.dot(velocityAtEpoch) * h / (mu * r), h * h / (mu * r) - 1.0);
    }
    
    /**
     * Get position at a specific time using Kepler's equation
     */
    public Vec3 getPositionAtTime(long currentTime) {
        double meanAnomaly = getMeanAnomalyAt(currentTime);
        // The half-angle formula below needs e < 1. At e = 1 it divides by zero, and above 1 it
        // takes the root of a negative number, giving NaN.
        double eccentricAnomaly = solveKeplerEquation(meanAnomaly);
        
        // True anomaly from eccentric anomaly
        double trueAnomaly = 2.0 * Math.atan(
            Math.sqrt((1.0 + eccentricity) / (1.0 - eccentricity)) * 
            Math.tan(eccentricAnomaly / 2.0)
        );
        
        // Position in orbital plane
        double r = semiMajorAxis * (1.0 - eccentricity * Math.cos(eccentricAnomaly));
        Vec3 perifocal = new Vec3(
            r * Math.cos(trueAnomaly),
            r * Math.sin(trueAnomaly),
            0.0
        );
        
        // Rotate to inertial frame
        return rotateToInertial(perifocal);
    }
    
    /**
     * Get velocity at a specific time
     */
    public Vec3 getVelocityAtTime(long currentTime) {
        double meanAnomaly = getMeanAnomalyAt(currentTime);
        double eccentricAnomaly = solveKeplerEquation(meanAnomaly);
        
        double trueAnomaly = 2.0 * Math.atan(
            Math.sqrt((1.0 + eccentricity) / (1.0 - eccentricity)) * 
            Math.tan(eccentricAnomaly / 2.0)
        );
        
        // Velocity in perifocal frame, scaled by sqrt(mu / p) with p the semi-latus rectum
        double v = Math.sqrt(mu / (semiMajorAxis * (1.0 - eccentricity * eccentricity)));
        
        Vec3 perifocal = new Vec3(
            -v * Math.sin(trueAnomaly),
            v * (eccentricity + Math.cos(trueAnomaly)),
            0.0
        );
        
        return rotateToInertial(perifocal);
    }
    
    /**
     * Solve Kepler's equation: E - e*sin(E) = M
     */
    private double solveKeplerEquation(double meanAnomaly) {
        // Newton's method on f(E) = E - e·sin E - M, starting from E = M. It runs at most 10 steps
        // and stops once a step is below 1e-10 rad; otherwise it returns the last iterate,
        // converged or not.
        double E = meanAnomaly; // initial guess
        for (int i = 0; i < 10; i++) {
            double f = E - eccentricity * Math.sin(E) - meanAnomaly;
            // Derivative of f. It is at least 1 - e, so it stays positive while e < 1 and the
            // division cannot hit zero.
            double fp = 1.0 - eccentricity * Math.cos(E);
            double delta = f / fp;
            E -= delta;
            if (Math.abs(delta) < 1e-10) break;
        }
        return E;
    }
    
    /**
     * Rotate vector from orbital plane to inertial frame
     */
    private Vec3 rotateToInertial(Vec3 perifocal) {
        // Rotation in the orbit plane, using angular momentum and the epoch position
        Vec3 h = angularMomentumDir;
        
        // Epoch position direction, and the in-plane direction 90° ahead of it (h × that)
        Vec3 radial = positionAtEpoch.normalize();
        Vec3 ahead = h.cross(radial);
        
        // Periapsis lies the epoch's true anomaly behind the epoch position
        double nu0 = getTrueAnomalyAtEpoch();
        double cosOmega = Math.cos(nu0);
        double sinOmega = -Math.sin(nu0);
        
        // Apply rotation: x toward periapsis, y 90° ahead of it
        Vec3 x = radial.scale(cosOmega).add(ahead.scale(sinOmega));
        Vec3 y = radial.scale(-sinOmega).add(ahead.scale(cosOmega));
        
        return x.scale(perifocal.x).add(y.scale(perifocal.y)).add(h.scale(perifocal.z));
    }
    
    /**
     * Check if orbit is elliptical (e < 1)
     */
    public boolean isElliptical() {
        // A NaN eccentricity makes both this and isHyperbolic false.
        return eccentricity < 1.0;
    }
    
    /**
     * Check if orbit is hyperbolic (e >= 1) - escape trajectory
     */
    public boolean isHyperbolic() {
        return eccentricity >= 1.0;
    }
    
    /**
     * Check if orbit is circular (e ≈ 0)
     */
    public boolean isCircular() {
        // Tolerance is 0.001. A circular orbit also counts as elliptical.
        return Math.abs(eccentricity) < 0.001;
    }
}
