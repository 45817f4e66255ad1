/*
 * Declares four propellant fluids and one shared fluid type through two deferred registers, and
 * register() attaches both registers to the mod bus. Each propellant is built by registerFluid()
 * as a source fluid linked to BASE_FLUID_TYPE. Because they share that type, its density,
 * viscosity and temperature apply to all four.
 */
package com.dorretix.registry;

import com.dorretix.DorreTix;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Registry for all mod fluids.
 * These fluids represent rocket propellants.
 */
public class ModFluids {

    /**
     * Declared before the fluid holders so that it is already initialised when their static
     * initialisers call registerFluid(); moving it below them would leave it null.
     */
    public static final DeferredRegister<Fluid> FLUIDS =
        DeferredRegister.create(Registries.FLUID, DorreTix.MOD_ID);

    public static final DeferredRegister<FluidType> FLUID_TYPES =
        DeferredRegister.create(NeoForgeRegistries.FLUID_TYPES, DorreTix.MOD_ID);

    // ---- Fluid Types ----

    public static final DeferredHolder<FluidType, FluidType> BASE_FLUID_TYPE =
        FLUID_TYPES.register("base", () -> new FluidType(FluidType.Properties.create()
            .density(1000).viscosity(1000).temperature(300)));

    // ---- Propellants ----

    public static final DeferredHolder<Fluid, Fluid> LIQUID_FUEL =
        registerFluid("liquid_fuel");

    public static final DeferredHolder<Fluid, Fluid> OXIDIZER =
        registerFluid("oxidizer");

    public static final DeferredHolder<Fluid, Fluid> MONOPROPELLANT =
        registerFluid("monopropellant");

    public static final DeferredHolder<Fluid, Fluid> XENON_GAS =
        registerFluid("xenon_gas");

    // ---- Helper to register a fluid with all required components ----

    @SuppressWarnings("unchecked")
    private static DeferredHolder<Fluid, Fluid> registerFluid(String name) {
        // Use an array so the lambdas can refer to the holder before it is assigned
        final DeferredHolder<Fluid, Fluid>[] holder = new DeferredHolder[1];
        // The still and flowing suppliers both return the same Source object, so each propellant
        // uses one fluid for both roles.
        BaseFlowingFluid.Properties props = new BaseFlowingFluid.Properties(
            () -> BASE_FLUID_TYPE.get(),
            () -> holder[0].get(),
            () -> holder[0].get()
        );
        // The lambdas read holder[0] only when the registry resolves them, and by then this
        // assignment has been made.
        holder[0] = FLUIDS.register(name, () -> new BaseFlowingFluid.Source(props));
        return holder[0];
    }

    public static void register(IEventBus bus) {
        FLUID_TYPES.register(bus);
        FLUIDS.register(bus);
    }
}
