/*
 * Models one node of a vessel's part tree: each part carries its own resource containers,
 * temperatures, attachment placement and child parts, and looks up its static data in a
 * PartDefinition shared with every other part of the same type. update, getTotalMass, getDryMass
 * and save recurse from a part down through its children, so calling them on the root covers the
 * whole vessel. Where the definition is null, each getter and update step falls back to fixed
 * defaults, the same values the PartDefinition builder starts from. Saving writes the subtree into
 * nested tags that the NBT constructor reads back recursively, relinking each child to its parent.
 */
package com.dorretix.physics.vessel;

import com.dorretix.Config;
import com.dorretix.physics.vessel.modules.EngineModule;
import com.dorretix.physics.vessel.modules.PartModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.phys.Vec3;

/**
 * Individual part in a vessel (engine, tank, structural, etc.).
 * Parts form a tree structure.
 */
public class Part {
    
    /**
     * Identity of this one instance, separate from partId, which names the part type and is the
     * key the NBT constructor uses to fetch the definition again from PartRegistry.
     */
    private final UUID id;
    private final String partId; // Reference to PartDefinition
    /**
     * May be null when the id is not registered; each use in this class checks for null and falls
     * back to a default value.
     */
    private final PartDefinition definition;
    
    // Resources (fuel, oxidizer, etc.)
    private final Map<String, ResourceContainer> resources = new HashMap<>();
    
    // Hierarchy
    private final List<Part> children = new ArrayList<>();
    /**
     * Set by addChild and by the NBT constructor; setParent on its own does not put the part into
     * any children list.
     */
    private Part parent;
    
    // Attachment info
    private Direction attachDirection = Direction.UP;
    private Vec3 localPosition = Vec3.ZERO;
    private Vec3 localRotation = Vec3.ZERO;
    
    // State
    private boolean isRoot = false;
    private boolean active = true;
    /**
     * Both temperatures start at 300 K, the same ambient value updateThermal uses outside dense
     * atmosphere, so a new part starts in balance there.
     */
    private double skinTemperature = 300.0; // Kelvin
    private double internalTemperature = 300.0;
    
    // Module-specific data
    private Map<String, Object> moduleData = new HashMap<>();
    
    public Part(UUID id, String partId, PartDefinition definition) {
        this.id = id;
        this.partId = partId;
        this.definition = definition;
        // Fills resources from the definition's specs; the NBT constructor skips this and takes
        // resources only from the saved tag, so a spec the tag lacks yields no container.
        initializeResources();
    }
    
    /**
     * Create a part from NBT (for loading from disk)
     */
    public Part(CompoundTag tag) {
        this.id = tag.getUUID("id");
        this.partId = tag.getString("partId");
        // Resolved from the registry at load time, so definitions must be registered before saved
        // parts load; an unknown id leaves it null and the part runs on the fallback values.
        this.definition = PartRegistry.getDefinition(partId);
        this.isRoot = tag.getBoolean("isRoot");
        this.active = tag.getBoolean("active");
        this.skinTemperature = tag.getDouble("skinTemp");
        this.internalTemperature = tag.getDouble("internalTemp");
        // The saved ordinal indexes Direction.values(), so the enum's order must match between
        // save and load; an absent key reads as 0.
        this.attachDirection = Direction.values()[tag.getInt("attachDir")];
        this.localPosition = new Vec3(
            tag.getDouble("lx"), tag.getDouble("ly"), tag.getDouble("lz")
        );
        this.localRotation = new Vec3(
            tag.getDouble("rx"), tag.getDouble("ry"), tag.getDouble("rz")
        );
        
        // Load resources
        if (tag.contains("resources")) {
            // Each key is a resource name, the same key getResource and consumeResource look up.
            CompoundTag resTag = tag.getCompound("resources");
            for (String key : resTag.getAllKeys()) {
                resources.put(key, new ResourceContainer(resTag.getCompound(key)));
            }
        }
        
        // Load children
        if (tag.contains("children")) {
            // A list holding another element type than compounds reads as empty.
            ListTag childrenTag = tag.getList("children", Tag.TAG_COMPOUND);
            // Children are rebuilt in saved list order, each one recursing through this
            // constructor before its parent link is set.
            for (int i = 0; i < childrenTag.size(); i++) {
                Part child = new Part(childrenTag.getCompound(i));
                child.setParent(this);
                children.add(child);
            }
        }
    }
    
    private void initializeResources() {
        if (definition != null) {
            for (PartDefinition.ResourceSpec spec : definition.resources()) {
                resources.put(spec.name(), new ResourceContainer(
                    spec.name(), spec.capacity(), spec.initialAmount()
                ));
            }
        }
    }
    
    /**
     * Update part state (temperature, modules) and propagate to children
     */
    public void update(double dt, VesselState vesselState) {
        // An inactive part skips its own thermal and module update and also its whole subtree,
        // since children are reached only through this loop.
        if (!active) return;
        
        // Update temperature
        updateThermal(dt, vesselState);
        
        // Update module-specific logic
        updateModules(dt, vesselState);
        
        // Propagate to children
        for (Part child : children) {
            child.update(dt, vesselState);
        }
    }
    
    private void updateThermal(double dt, VesselState vesselState) {
        // Heat from atmosphere (simplified)
        double ambientTemp = 300.0; // Room temperature
        // Above a density of 0.001 the ambient temperature falls linearly from 288.15 by 0.0065
        // per unit of altitude, so altitude 1000 gives 281.65; at or below that density it stays
        // at 300.
        if (vesselState.getAtmosphericDensity() > 0.001) {
            ambientTemp = 288.15 - 0.0065 * vesselState.getAltitude(); // ISA model
        }
        
        // Friction heating
        double heatFlux = vesselState.getAtmosphericDensity() * 
                         Math.pow(vesselState.getVelocity().length(), 3) * 1e-8;
        // Flux grows with density times speed cubed: density 0.5 at speed 100 gives 0.5 × 10^6 ×
        // 1e-8 = 0.005, and a conductivity of 0.1 scales that to 0.0005 per unit of dt.
        heatFlux *= (definition != null ? definition.thermalConductivity() : 0.1);
        
        // Update skin temperature
        skinTemperature += heatFlux * dt;
        // Cooling moves the skin toward ambient by 1% of the gap per unit of dt: skin 400 with
        // ambient 300 and dt 1 drops by 1 to 399, and the internal temperature then follows the
        // updated skin at 10%.
        skinTemperature += (ambientTemp - skinTemperature) * 0.01 * dt; // Cooling
        
        // Update internal temperature (lags behind skin)
        internalTemperature += (skinTemperature - internalTemperature) * 0.1 * dt;
        
        // Check for overheat
        if (skinTemperature > (definition != null ? definition.maxTemp() : 1200.0)) {
            // The overshoot above the limit is passed on each update while the skin stays too hot,
            // so modules get onOverheat on every update call above maxTemp.
            applyHeatDamage(skinTemperature - (definition != null ? definition.maxTemp() : 1200.0));
        }
    }
    
    private void updateModules(double dt, VesselState vesselState) {
        if (definition != null) {
            for (PartModule module : definition.modules()) {
                // Module objects belong to the shared definition, so the same instances serve
                // every part of that type; the part is passed in so a module works on this part's
                // state.
                module.update(this, dt, vesselState);
            }
        }
    }
    
    /**
     * Apply heat damage when part exceeds max temperature
     */
    public void applyHeatDamage(double excessTemp) {
        // Let each module react to the overheat
        if (definition != null) {
            for (PartModule module : definition.modules()) {
                module.onOverheat(this, excessTemp);
            }
        }
    }
    
    /**
     * Get thrust produced by this part (for engine modules)
     */
    public Vec3 getThrustVector(double dt) {
        // Starts at zero and adds each module's contribution, so a part with no definition yields
        // Vec3.ZERO; children are not included.
        Vec3 thrust = Vec3.ZERO;
        
        if (definition != null) {
            for (PartModule module : definition.modules()) {
                thrust = thrust.add(module.getThrust(this, dt));
            }
        }
        
        return thrust;
    }
    
    /**
     * Check if part is an engine
     */
    public boolean isEngine() {
        // Subclasses of EngineModule also count, since hasModule tests with isInstance.
        return definition != null && definition.hasModule(EngineModule.class);
    }
    
    /**
     * Check if part is active
     */
    public boolean isActive() {
        return active;
    }
    
    /**
     * Set active state
     */
    public void setActive(boolean active) {
        this.active = active;
    }
    
    /**
     * Get total part mass (including resources)
     */
    public double getTotalMass() {
        // Sums the definition mass, the contained resources and the total mass of every
        // descendant.
        double mass = definition != null ? definition.mass() : 1.0;
        
        // Add resource mass
        boolean realisticMass = Config.ENABLE_REALISTIC_FUEL_MASS.get();
        for (ResourceContainer res : resources.values()) {
            // With the config flag on and a known resource definition, the amount is weighted by
            // density, so 100 units at density 0.005 add 0.5; otherwise each unit adds 1.
            double density = realisticMass && res.getDefinition() != null ? res.getDefinition().density() : 1.0;
            mass += res.getAmount() * density;
        }
        
        // Add children mass
        for (Part child : children) {
            mass += child.getTotalMass();
        }
        
        return mass;
    }
    
    /**
     * Get dry mass (without resources)
     */
    public double getDryMass() {
        // Uses the definition's dryMass, ignores resources and recurses into children; a part with
        // no definition counts as 1.0.
        double mass = definition != null ? definition.dryMass() : 1.0;
        
        for (Part child : children) {
            mass += child.getDryMass();
        }
        
        return mass;
    }
    
    /**
     * Get drag coefficient for this part
     */
    public double getDragCoefficient() {
        return definition != null ? definition.dragCoefficient() : 0.3;
    }
    
    /**
     * Get cross-sectional area for drag calculation
     */
    public double getCrossSectionalArea() {
        return definition != null ? definition.crossSectionalArea() : 1.0;
    }
    
    /**
     * Get thermal exposure factor
     */
    public double getThermalExposure() {
        return definition != null ? definition.thermalExposure() : 1.0;
    }
    
    /**
     * Get maximum temperature before damage
     */
    public double getMaxTemp() {
        return definition != null ? definition.maxTemp() : 1200.0;
    }
    
    /**
     * Get resource container by name
     */
    public ResourceContainer getResource(String name) {
        return resources.get(name);
    }
    
    /**
     * Get all resources
     */
    public Collection<ResourceContainer> getResources() {
        return Collections.unmodifiableCollection(resources.values());
    }
    
    /**
     * Consume resource from this part
     */
    public boolean consumeResource(String name, double amount) {
        // All-or-nothing: a missing resource or a request above the stored amount returns false
        // and leaves the amount unchanged, so 5 stored and 8 requested gives false with 5 still
        // stored.
        ResourceContainer res = resources.get(name);
        if (res != null && res.getAmount() >= amount) {
            res.consume(amount);
            return true;
        }
        return false;
    }
    
    /**
     * Add resource to this part
     */
    public void addResource(String name, double amount) {
        // An unknown name is ignored; the container caps the total at its capacity and drops any
        // excess.
        ResourceContainer res = resources.get(name);
        if (res != null) {
            res.add(amount);
        }
    }
    
    // Getters and setters
    
    public Part getParent() { return parent; }
    public void setParent(Part parent) { this.parent = parent; }
    
    /**
     * Read-only view of the live list; children are added through addChild.
     */
    public List<Part> getChildren() { return Collections.unmodifiableList(children); }
    /**
     * Links the parent first, then appends, so the new child comes after existing children in
     * update and save order.
     */
    public void addChild(Part child) { 
        child.setParent(this); 
        children.add(child); 
    }
    
    public UUID getId() { return id; }
    public String getPartId() { return partId; }
    public PartDefinition getDefinition() { return definition; }
    
    public boolean isRoot() { return isRoot; }
    public void setRoot(boolean root) { this.isRoot = root; }
    
    public Direction getAttachDirection() { return attachDirection; }
    public void setAttachDirection(Direction dir) { this.attachDirection = dir; }
    
    public Vec3 getLocalPosition() { return localPosition; }
    public void setLocalPosition(Vec3 pos) { this.localPosition = pos; }
    
    public Vec3 getLocalRotation() { return localRotation; }
    public void setLocalRotation(Vec3 rot) { this.localRotation = rot; }
    
    public double getSkinTemperature() { return skinTemperature; }
    public void setSkinTemperature(double temp) { this.skinTemperature = temp; }
    
    public double getInternalTemperature() { return internalTemperature; }
    
    /**
     * Returns the live map, not a copy; save does not write it, so its contents are not kept in
     * the NBT tag.
     */
    public Map<String, Object> getModuleData() { return moduleData; }
    
    /**
     * Save part to NBT
     */
    public CompoundTag save(CompoundTag tag) {
        // Writes the same keys the NBT constructor reads, so the two must change together.
        tag.putUUID("id", id);
        tag.putString("partId", partId);
        tag.putBoolean("isRoot", isRoot);
        tag.putBoolean("active", active);
        tag.putDouble("skinTemp", skinTemperature);
        tag.putDouble("internalTemp", internalTemperature);
        tag.putInt("attachDir", attachDirection.ordinal());
        tag.putDouble("lx", localPosition.x);
        tag.putDouble("ly", localPosition.y);
        tag.putDouble("lz", localPosition.z);
        tag.putDouble("rx", localRotation.x);
        tag.putDouble("ry", localRotation.y);
        tag.putDouble("rz", localRotation.z);
        
        // Save resources
        CompoundTag resTag = new CompoundTag();
        // Each container writes its own compound under its resource name.
        for (Map.Entry<String, ResourceContainer> entry : resources.entrySet()) {
            resTag.put(entry.getKey(), entry.getValue().save(new CompoundTag()));
        }
        tag.put("resources", resTag);
        
        // Save children
        ListTag childrenTag = new ListTag();
        for (Part child : children) {
            childrenTag.add(child.save(new CompoundTag()));
        }
        // Resources and children are always written, even when empty, so tags made here always
        // pass the loader's contains checks.
        tag.put("children", childrenTag);
        
        return tag;
    }
}
