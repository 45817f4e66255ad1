/*
 * Tracks a stored amount of one named resource against a fixed capacity, with the resource's
 * definition looked up by name so mass can account for density. The constructor, setAmount and add
 * keep the amount at or below capacity, and consume refuses a request larger than what is stored.
 */
package com.dorretix.physics.vessel;

import net.minecraft.nbt.CompoundTag;

/**
 * Resource container for parts (fuel, oxidizer, etc.)
 */
public class ResourceContainer {
    
    private final String name;
    private final ResourceDefinition definition;
    private double amount;
    private final double capacity;
    
    public ResourceContainer(String name, double capacity, double initialAmount) {
        this.name = name;
        // Null when the name is not registered; getMass then counts one unit of mass per unit
        // stored.
        this.definition = ResourceRegistry.getDefinition(name);
        this.capacity = capacity;
        // Clamped only from above, to capacity.
        this.amount = Math.min(initialAmount, capacity);
    }
    
    /**
     * Load from NBT
     */
    public ResourceContainer(CompoundTag tag) {
        this.name = tag.getString("name");
        this.definition = ResourceRegistry.getDefinition(name);
        this.capacity = tag.getDouble("capacity");
        // Loaded values are taken as saved, without clamping.
        this.amount = tag.getDouble("amount");
    }
    
    /**
     * Get current amount
     */
    public double getAmount() {
        return amount;
    }
    
    /**
     * Set amount (clamped between 0 and capacity)
     */
    public void setAmount(double amount) {
        // Math.clamp needs Java 21; with capacity 120, a request of 150 becomes 120 and -5 becomes
        // 0.
        this.amount = Math.clamp(amount, 0.0, capacity);
    }
    
    /**
     * Get capacity
     */
    public double getCapacity() {
        return capacity;
    }
    
    /**
     * Get resource name
     */
    public String getName() {
        return name;
    }
    
    /**
     * Get resource definition
     */
    public ResourceDefinition getDefinition() {
        return definition;
    }
    
    /**
     * Consume resource
     */
    public boolean consume(double amount) {
        // All-or-nothing, the same rule Part.consumeResource follows.
        if (this.amount >= amount) {
            this.amount -= amount;
            return true;
        }
        return false;
    }
    
    /**
     * Add resource
     */
    public void add(double amount) {
        this.amount = Math.min(this.amount + amount, capacity);
    }
    
    /**
     * Get fill ratio (0-1)
     */
    public double getFillRatio() {
        // Zero capacity yields 0 instead of dividing by zero; 30 of 120 gives 0.25.
        return capacity > 0 ? amount / capacity : 0;
    }
    
    /**
     * Get mass of resource (accounting for density)
     */
    public double getMass() {
        return definition != null ? amount * definition.density() : amount;
    }
    
    /**
     * Save to NBT
     */
    public CompoundTag save(CompoundTag tag) {
        tag.putString("name", name);
        tag.putDouble("capacity", capacity);
        tag.putDouble("amount", amount);
        return tag;
    }
}
