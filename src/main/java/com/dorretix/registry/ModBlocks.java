/*
 * Builds the built-in rocket part definitions and hands each one to PartRegistry, next to the
 * block register for the mod's namespace. register() attaches BLOCKS to the mod event bus, whose
 * entries are only created later when the registry event fires. It then calls registerParts()
 * straight away, so every part is in PartRegistry as soon as register() returns instead of waiting
 * for an event. Each part is assembled with PartDefinition.Builder from mass, drag, thermal
 * values, category, tech tier, stored resources, behaviour modules and attach nodes, and the built
 * definition goes through registerPart().
 */
package com.dorretix.registry;

import com.dorretix.DorreTix;
import com.dorretix.physics.vessel.PartDefinition;
import com.dorretix.physics.vessel.PartRegistry;
import com.dorretix.physics.vessel.modules.CommandModule;
import com.dorretix.physics.vessel.modules.DecouplerModule;
import com.dorretix.physics.vessel.modules.EngineModule;
import com.dorretix.physics.vessel.modules.FuelTankModule;
import com.dorretix.physics.vessel.modules.HeatShieldModule;
import com.dorretix.physics.vessel.modules.ParachuteModule;
import com.dorretix.physics.vessel.modules.RCSModule;
import com.dorretix.physics.vessel.modules.RTGModule;
import com.dorretix.physics.vessel.modules.ReactionWheelModule;
import com.dorretix.physics.vessel.modules.ScienceExperimentModule;
import com.dorretix.physics.vessel.modules.SolarPanelModule;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mod blocks registry.
 * Also registers the built-in part definitions with the PartRegistry.
 */
public class ModBlocks {

    /**
     * Block register for the "dorretix" namespace. It is attached to the bus in register(); entries
     * added to it become blocks only when the registry event fires.
     */
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(Registries.BLOCK, DorreTix.MOD_ID);

    /**
     * Called with the mod event bus. Besides wiring BLOCKS, it fills PartRegistry as a side
     * effect, so each call runs every registerPart() below again.
     */
    public static void register(IEventBus modEventBus) {
        // Attaching the register lets NeoForge create its entries during block registration; a
        // holder taken from BLOCKS can't be resolved before that event has fired.
        BLOCKS.register(modEventBus);
        // Runs at once rather than from a registry event. Nothing in the part definitions reads a
        // block, so they don't depend on block registration having happened.
        registerParts();
    }

    /**
     * Registers sixteen parts in the order written. Each builder is given the same id as the first
     * registerPart argument, and the category passed to registerPart is repeated in .category().
     * Keep both in step when adding a part. In-line parts carry top and bottom STACK nodes on the
     * y axis, for example at +1.25 and -1.25 on the command pod and at +1.0 and -1.0 on the small
     * tank. Surface parts carry a single SURFACE node named root at the origin. On the small tank,
     * mass exceeds dryMass by 625 - 125 = 500, against 45 + 55 = 100 units of stored resource.
     */
    private static void registerParts() {
        // ================================================================
        // COMMAND PODS
        // ================================================================
        registerPart("command_pod_mk1", "Command Pod Mk1",
            PartDefinition.PartCategory.COMMAND,
            new PartDefinition.Builder("command_pod_mk1")
                .name("Command Pod Mk1")
                .description("Single-crew command module")
                .mass(1200.0).dryMass(800.0)
                .drag(0.3, 2.5).thermal(0.1, 1.0, 2000.0)
                .category(PartDefinition.PartCategory.COMMAND)
                .techTier(PartDefinition.TechTier.TIER_0_START)
                .resource("ElectricCharge", 50, 50)
                .module(new CommandModule(1, true, 5.0, false, 50.0, 0.1, false, CommandModule.CommType.DIRECT, 5000.0))
                .attachNode("top",    new Vec3( 0,  1.25, 0), Direction.UP,   PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3( 0, -1.25, 0), Direction.DOWN, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // ================================================================
        // FUEL TANKS
        // ================================================================
        registerPart("fuel_tank_small", "FL-T100 Fuel Tank",
            PartDefinition.PartCategory.FUEL_TANK,
            new PartDefinition.Builder("fuel_tank_small")
                .name("FL-T100 Fuel Tank")
                .description("Small liquid fuel tank")
                .mass(625.0).dryMass(125.0)
                .drag(0.2, 1.5).thermal(0.1, 0.8, 800.0)
                .category(PartDefinition.PartCategory.FUEL_TANK)
                .techTier(PartDefinition.TechTier.TIER_1_BASIC_ROCKETRY)
                .resource("LiquidFuel", 45, 45)
                .resource("Oxidizer", 55, 55)
                .module(new FuelTankModule("LiquidFuel", 45.0, true, 1.0, true))
                .module(new FuelTankModule("Oxidizer", 55.0, true, 1.0, true))
                .attachNode("top",    new Vec3( 0, 1.0, 0), Direction.UP,   PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3( 0,-1.0, 0), Direction.DOWN, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // ================================================================
        // ENGINES
        // ================================================================
        registerPart("engine_swivel", "LV-T30 \"Swivel\" Engine",
            PartDefinition.PartCategory.ENGINE,
            new PartDefinition.Builder("engine_swivel")
                .name("LV-T30 \"Swivel\" Liquid Fuel Engine")
                .description("Gimballed liquid fuel engine")
                .mass(500.0).dryMass(500.0)
                .drag(0.3, 0.8).thermal(0.2, 1.2, 1500.0)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_1_BASIC_ROCKETRY)
                .module(new EngineModule("LiquidFuel", "Oxidizer", 167000, 215000, 250, 320, 45.5, 55.5, 10.0, true, true, -1, EngineModule.EngineType.LIQUID_FUEL))
                .attachNode("top",    new Vec3( 0, 0.5,  0), Direction.UP,   PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3( 0,-0.8,  0), Direction.DOWN, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // Like the engine above, its EngineModule names LiquidFuel and Oxidizer, the exact strings
        // the small tank uses for its resources and its FuelTankModules. It declares no resource
        // of its own, and its mass equals its dryMass at 500. It differs from the preceding engine
        // only in its id and display strings and in its EngineModule arguments. Its nodes sit
        // off-centre, at +0.5 and -0.8 on the y axis.
        registerPart("engine_reliant", "LV-T45 \"Reliant\" Engine",
            PartDefinition.PartCategory.ENGINE,
            new PartDefinition.Builder("engine_reliant")
                .name("LV-T45 \"Reliant\" Liquid Fuel Engine")
                .description("Fixed non-gimballed engine")
                .mass(500.0).dryMass(500.0)
                .drag(0.3, 0.8).thermal(0.2, 1.2, 1500.0)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_1_BASIC_ROCKETRY)
                .module(new EngineModule("LiquidFuel", "Oxidizer", 190000, 235000, 265, 330, 51.8, 63.2, 0.0, true, true, -1, EngineModule.EngineType.LIQUID_FUEL))
                .attachNode("top",    new Vec3( 0, 0.5,  0), Direction.UP,   PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3( 0,-0.8,  0), Direction.DOWN, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // The only engine here that stores its own propellant. Mass 3750 exceeds dryMass 750 by
        // 3000, the same figure as its SolidFuel amount, and its EngineModule names SolidFuel as
        // the first resource with EngineType SOLID_BOOSTER. It has just a top STACK node at y =
        // 2.0, so nothing attaches beneath it through a stack node.
        registerPart("solid_booster_rt10", "RT-10 Solid Booster",
            PartDefinition.PartCategory.ENGINE,
            new PartDefinition.Builder("solid_booster_rt10")
                .name("RT-10 \"Hammer\" Solid Fuel Booster")
                .description("Solid rocket booster")
                .mass(3750.0).dryMass(750.0)
                .drag(0.35, 1.2).thermal(0.3, 1.5, 1200.0)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_1_BASIC_ROCKETRY)
                .resource("SolidFuel", 3000, 3000)
                .module(new EngineModule("SolidFuel", "", 180000, 195000, 180, 195, 150, 0, 0, false, false, 1, EngineModule.EngineType.SOLID_BOOSTER))
                .attachNode("top", new Vec3(0, 2.0, 0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // ================================================================
        // STRUCTURAL
        // ================================================================
        registerPart("decoupler_tr18", "TR-18A Stack Decoupler",
            PartDefinition.PartCategory.STRUCTURAL,
            new PartDefinition.Builder("decoupler_tr18")
                .name("TR-18A Stack Decoupler")
                .description("Separates stages")
                .mass(200.0).dryMass(200.0)
                .drag(0.2, 0.5).thermal(0.1, 0.5, 800.0)
                .category(PartDefinition.PartCategory.STRUCTURAL)
                .techTier(PartDefinition.TechTier.TIER_1_BASIC_ROCKETRY)
                .module(new DecouplerModule(100.0, false, true, DecouplerModule.DecouplerType.STACK))
                .attachNode("top",    new Vec3(0,  0.3, 0), Direction.UP,   PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3(0, -0.3, 0), Direction.DOWN, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // ================================================================
        // UTILITY
        // ================================================================
        registerPart("solar_panel_gigantor", "Gigantor Solar Array",
            PartDefinition.PartCategory.UTILITY,
            new PartDefinition.Builder("solar_panel_gigantor")
                .name("Gigantor XL Solar Array")
                .description("Large deployable solar panel")
                .mass(300.0).dryMass(300.0)
                .drag(0.1, 12.0).thermal(0.1, 1.0, 600.0)
                .category(PartDefinition.PartCategory.UTILITY)
                .techTier(PartDefinition.TechTier.TIER_2_ADVANCED_ROCKETRY)
                .module(new SolarPanelModule(60.0, 5.0, true, 12.0, 0.5))
                .attachNode("root", new Vec3(0,0,0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.SURFACE, 1.25)
                .build()
        );

        // Surface-mounted like the solar array, through a single root node at the origin, but in
        // the later TIER_3_SPACEFLIGHT tier. It declares no stored resource; the name NuclearFuel
        // appears only as an RTGModule argument.
        registerPart("rtg", "PB-NUK RTG",
            PartDefinition.PartCategory.UTILITY,
            new PartDefinition.Builder("rtg")
                .name("PB-NUK Radioisotope Thermoelectric Generator")
                .description("Nuclear power source")
                .mass(350.0).dryMass(350.0)
                .drag(0.2, 0.5).thermal(0.1, 0.5, 1000.0)
                .category(PartDefinition.PartCategory.UTILITY)
                .techTier(PartDefinition.TechTier.TIER_3_SPACEFLIGHT)
                .module(new RTGModule(4.5, 2.7657072E9, 4.5, "NuclearFuel"))
                .attachNode("root", new Vec3(0,0,0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.SURFACE, 1.25)
                .build()
        );

        // ================================================================
        // THERMAL
        // ================================================================
        registerPart("heat_shield_125", "Heat Shield 1.25m",
            PartDefinition.PartCategory.THERMAL,
            new PartDefinition.Builder("heat_shield_125")
                .name("Inflatable Heat Shield 1.25m")
                .description("Ablative heat shield")
                .mass(300.0).dryMass(300.0)
                .drag(1.5, 2.0).thermal(0.05, 0.2, 3000.0)
                .category(PartDefinition.PartCategory.THERMAL)
                .techTier(PartDefinition.TechTier.TIER_3_SPACEFLIGHT)
                .module(new HeatShieldModule(3000.0, 0.01, 0.01, 0.9, true, 0.1))
                .attachNode("top",    new Vec3(0, 0.5,  0), Direction.UP,   PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3(0,-0.5,  0), Direction.DOWN, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // ================================================================
        // PARACHUTE
        // ================================================================
        registerPart("parachute_mk16", "Mk16 Parachute",
            PartDefinition.PartCategory.UTILITY,
            new PartDefinition.Builder("parachute_mk16")
                .name("Mk16 Parachute")
                .description("Single-use landing parachute")
                .mass(100.0).dryMass(100.0)
                .drag(0.1, 0.5).thermal(0.1, 0.5, 500.0)
                .category(PartDefinition.PartCategory.UTILITY)
                .techTier(PartDefinition.TechTier.TIER_1_BASIC_ROCKETRY)
                .module(new ParachuteModule(500.0, 2500.0, 0.5, 2000.0, 500.0))
                .attachNode("top", new Vec3(0, 0.3, 0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // ================================================================
        // SCIENCE INSTRUMENTS
        // ================================================================
        registerPart("science_goo", "Mystery Goo Containment Unit",
            PartDefinition.PartCategory.SCIENCE,
            new PartDefinition.Builder("science_goo")
                .name("Mystery Goo™ Containment Unit")
                .description("Observes goo in space")
                .mass(75.0).dryMass(75.0)
                .drag(0.2, 0.3).thermal(0.1, 0.8, 600.0)
                .category(PartDefinition.PartCategory.SCIENCE)
                .techTier(PartDefinition.TechTier.TIER_2_ADVANCED_ROCKETRY)
                .resource("ElectricCharge", 10, 10)
                .module(new ScienceExperimentModule("mystery_goo", "Mystery Goo Observation", ScienceExperimentModule.ExperimentType.MYSTERY_GOO, 13.0, 13.0, true, true, 5.0, new String[]{"in_space","in_atmosphere","landed","splashed","flying_low","flying_high","in_orbit"}))
                .attachNode("root", new Vec3(0,0,0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.SURFACE, 0.625)
                .build()
        );

        // Uses the same ScienceExperimentModule argument layout and the same seven situation
        // strings as the goo unit. The two lists are separate array literals, so editing one
        // leaves the other unchanged. Compared with the goo unit, it doubles the stored
        // ElectricCharge (10 to 20) and the mass (75 to 150), and its root node size is 1.25
        // instead of 0.625.
        registerPart("science_materials", "SC-9001 Science Jr.",
            PartDefinition.PartCategory.SCIENCE,
            new PartDefinition.Builder("science_materials")
                .name("SC-9001 Science Jr. Materials Bay")
                .description("Materials study in microgravity")
                .mass(150.0).dryMass(150.0)
                .drag(0.2, 0.5).thermal(0.1, 0.8, 600.0)
                .category(PartDefinition.PartCategory.SCIENCE)
                .techTier(PartDefinition.TechTier.TIER_2_ADVANCED_ROCKETRY)
                .resource("ElectricCharge", 20, 20)
                .module(new ScienceExperimentModule("materials_bay", "Materials Study", ScienceExperimentModule.ExperimentType.MATERIALS_BAY, 20.0, 20.0, true, true, 10.0, new String[]{"in_space","in_atmosphere","landed","splashed","flying_low","flying_high","in_orbit"}))
                .attachNode("root", new Vec3(0,0,0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.SURFACE, 1.25)
                .build()
        );

        // ================================================================
        // RCS & REACTION WHEELS
        // ================================================================
        registerPart("rcs_block", "RV-105 RCS Thruster Block",
            PartDefinition.PartCategory.CONTROL,
            new PartDefinition.Builder("rcs_block")
                .name("RV-105 RCS Thruster Block")
                .description("4-way RCS thruster")
                .mass(50.0).dryMass(50.0)
                .drag(0.1, 0.1).thermal(0.1, 0.5, 800.0)
                .category(PartDefinition.PartCategory.CONTROL)
                .techTier(PartDefinition.TechTier.TIER_2_ADVANCED_ROCKETRY)
                .resource("MonoPropellant", 100, 100)
                .module(new RCSModule("MonoPropellant", 250.0, 250.0, 0.5, new Vec3[]{
                    new Vec3(1, 0, 0), new Vec3(-1, 0, 0), new Vec3(0, 0, 1), new Vec3(0, 0, -1)
                }, true))
                .attachNode("root", new Vec3(0,0,0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.SURFACE, 0.625)
                .build()
        );

        // An in-line part, unlike the surface-mounted RCS block. It stacks between parts through
        // top and bottom nodes at +0.5 and -0.5 and stores 100 ElectricCharge of its own, the same
        // amount as the Z-100 pack.
        registerPart("reaction_wheel", "Inline Reaction Wheel",
            PartDefinition.PartCategory.CONTROL,
            new PartDefinition.Builder("reaction_wheel")
                .name("Inline Reaction Wheel")
                .description("Provides torque control")
                .mass(300.0).dryMass(300.0)
                .drag(0.2, 0.3).thermal(0.1, 0.5, 600.0)
                .category(PartDefinition.PartCategory.CONTROL)
                .techTier(PartDefinition.TechTier.TIER_2_ADVANCED_ROCKETRY)
                .resource("ElectricCharge", 100, 100)
                .module(new ReactionWheelModule(15.0, 0.5, 5.0, false))
                .attachNode("top",    new Vec3(0, 0.5,  0), Direction.UP,   PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3(0,-0.5,  0), Direction.DOWN, PartDefinition.AttachNode.AttachNodeType.STACK, 1.25)
                .build()
        );

        // ================================================================
        // BATTERIES
        // ================================================================
        registerPart("battery_z100", "Z-100 Battery Pack",
            PartDefinition.PartCategory.UTILITY,
            new PartDefinition.Builder("battery_z100")
                .name("Z-100 Rechargeable Battery Pack")
                .description("100 EC storage")
                .mass(50.0).dryMass(50.0)
                .drag(0.2, 0.2).thermal(0.1, 0.5, 600.0)
                .category(PartDefinition.PartCategory.UTILITY)
                .techTier(PartDefinition.TechTier.TIER_1_BASIC_ROCKETRY)
                .resource("ElectricCharge", 100, 100)
                .attachNode("root", new Vec3(0,0,0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.SURFACE, 0.625)
                .build()
        );

        // A scaled-up Z-100: mass goes from 50 to 200 and stored ElectricCharge from 100 to 400,
        // both four times larger. Its root node size is 1.25 instead of 0.625, and it sits one
        // tech tier later. Neither battery adds a module, so the resource is all they declare
        // besides the common physical properties.
        registerPart("battery_z400", "Z-400 Battery Pack",
            PartDefinition.PartCategory.UTILITY,
            new PartDefinition.Builder("battery_z400")
                .name("Z-400 Rechargeable Battery Pack")
                .description("400 EC storage")
                .mass(200.0).dryMass(200.0)
                .drag(0.2, 0.5).thermal(0.1, 0.5, 600.0)
                .category(PartDefinition.PartCategory.UTILITY)
                .techTier(PartDefinition.TechTier.TIER_2_ADVANCED_ROCKETRY)
                .resource("ElectricCharge", 400, 400)
                .attachNode("root", new Vec3(0,0,0), Direction.UP, PartDefinition.AttachNode.AttachNodeType.SURFACE, 1.25)
                .build()
        );
    }

    /**
     * What PartRegistry receives is def alone, so the id, name and category it registers are the
     * ones set on the builder.
     */
    private static void registerPart(String id, String name,
                                      PartDefinition.PartCategory category,
                                      PartDefinition def) {
        // Any handling of duplicate ids is left to PartRegistry; this method adds no check of its
        // own.
        PartRegistry.register(def);
    }
}
