/*
 * Builds a fixed catalogue of rocket part definitions and hands each one to PartRegistry.
 * registerParts is the only public entry point. It chains PartDefinition.Builder calls inline for
 * parts with their own stats, and sends repeated shapes (tanks, docking ports, payload bays)
 * through three private helpers. These helpers fill in shared defaults and derive attach node
 * positions from a diameter. Every definition, whether inline or helper-built, reaches the
 * registry through the one register wrapper, so calling registerParts twice submits every id
 * twice.
 */
package com.dorretix.registry;

import com.dorretix.physics.vessel.PartDefinition;
import com.dorretix.physics.vessel.PartDefinition.AttachNode.AttachNodeType;
import com.dorretix.physics.vessel.PartDefinition.PartCategory;
import com.dorretix.physics.vessel.PartDefinition.TechTier;
import com.dorretix.physics.vessel.PartRegistry;
import com.dorretix.physics.vessel.modules.DecouplerModule;
import com.dorretix.physics.vessel.modules.DecouplerModule.DecouplerType;
import com.dorretix.physics.vessel.modules.DockingPortModule;
import com.dorretix.physics.vessel.modules.EngineModule;
import com.dorretix.physics.vessel.modules.EngineModule.EngineType;
import com.dorretix.physics.vessel.modules.FuelTankModule;
import com.dorretix.physics.vessel.modules.PayloadBayModule;
import com.dorretix.physics.vessel.modules.ProbeCoreModule;
import com.dorretix.physics.vessel.modules.RTGModule;
import com.dorretix.physics.vessel.modules.SolarPanelModule;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Registers all rocket part definitions into the PartRegistry.
 *
 * Each part defines: mass, drag coefficient, resources, engine modules, and attach nodes.
 */
public class ModParts {

    /**
     * Private so the class is only used through its static methods; it keeps no instance or static
     * state.
     */
    private ModParts() {}

    /**
     * Register all parts.
     */
    public static void registerParts() {

        // ==================== ENGINES ====================

        // LV-909 "Terrier" — Small upper-stage vacuum engine
        register(new PartDefinition.Builder("engine_terrier")
                .name("LV-909 \"Terrier\" Vacuum Engine")
                .description("Low-thrust high-ISP engine for upper stages")
                .mass(250).dryMass(250)
                .drag(0.3, 0.6)
                .thermal(0.1, 1.0, 1500)
                .category(PartCategory.ENGINE)
                .techTier(TechTier.TIER_2_ADVANCED_ROCKETRY)
                .module(new EngineModule("LiquidFuel", "Oxidizer", 10000, 14000, 290, 345, 3.5, 4.3, 1.0, true, true, 10, EngineType.VACUUM))
                .attachNode("top", new Vec3(0, 0.4, 0), Direction.UP,
                        AttachNodeType.STACK, 0.9375)
                .attachNode("bottom", new Vec3(0, -0.3, 0), Direction.DOWN,
                        AttachNodeType.STACK, 0.9375)
                .build());

        // LV-909B "Poodle" — Medium vacuum engine
        register(new PartDefinition.Builder("engine_poodle")
                .name("LV-909B \"Poodle\" Vacuum Engine")
                .description("Heavy vacuum-optimized engine for interplanetary burns")
                .mass(900).dryMass(900)
                .drag(0.3, 3.5)
                .thermal(0.1, 1.0, 1500)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_4_HEAVY_LIFT)
                .module(new EngineModule("LiquidFuel", "Oxidizer", 20000, 28000, 300, 390, 6.0, 7.4, 1.0, true, true, 10, EngineModule.EngineType.VACUUM))
                .attachNode("top", new Vec3(0, 0.6, 0), Direction.UP,
                        AttachNodeType.STACK, 1.875)
                .attachNode("bottom", new Vec3(0, -0.4, 0), Direction.DOWN,
                        AttachNodeType.STACK, 1.875)
                .build());

        // SK-1 "Skipper" — Medium atmospheric engine
        register(new PartDefinition.Builder("engine_skipper")
                .name("SK-1 \"Skipper\" Engine")
                .description("High-thrust 1.25m atmosphere engine")
                .mass(800).dryMass(500)
                .drag(0.4, 3.5)
                .thermal(0.1, 1.0, 1500)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_2_ADVANCED_ROCKETRY)
                .module(new EngineModule("LiquidFuel", "Oxidizer", 65000, 80000, 280, 400, 16.0, 20.0, 0.80, true, true, 10, EngineType.ATMOSPHERIC))
                .attachNode("top", new Vec3(0, 0.6, 0), Direction.UP,
                        AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3(0, -0.5, 0), Direction.DOWN,
                        AttachNodeType.STACK, 1.25)
                .build());

        // M-1 "Mainsail" — Huge atmospheric engine
        register(new PartDefinition.Builder("engine_mainsail")
                .name("M-1 \"Mainsail\" Engine")
                .description("Huge 2.5m atmosphere engine for high-G launches")
                .mass(6000).dryMass(6000)
                .drag(0.4, 6.0)
                .thermal(0.2, 1.2, 2000)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_4_HEAVY_LIFT)
                .module(new EngineModule("LiquidFuel", "Oxidizer", 1300000, 1600000, 260, 390, 40, 50, 2.0, true, true, 10, EngineType.ATMOSPHERIC))
                .attachNode("top", new Vec3(0, 1.0, 0), Direction.UP,
                        AttachNodeType.STACK, 2.5)
                .attachNode("bottom", new Vec3(0, -0.8, 0), Direction.DOWN,
                        AttachNodeType.STACK, 2.5)
                .build());

        // Sepratron I — Solid booster (disposable)
        register(new PartDefinition.Builder("srb_sepratron")
                .name("Sepratron I Solid Booster")
                .description("Tiny disposable solid booster for separation burns")
                .mass(45).dryMass(45)
                .drag(0.3, 0.3)
                .thermal(0.1, 1.0, 1500)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(TechTier.TIER_1_BASIC_ROCKETRY)
                .resource("SolidFuel", 40, 40)
                .module(new EngineModule("SolidFuel", "", 6000, 12000, 120, 150, 2.0, 0.0, 0.0, false, false, 1, EngineType.SOLID_BOOSTER))
                .attachNode("top", new Vec3(0, 0.2, 0), Direction.UP,
                        AttachNodeType.STACK, 0.625)
                .build());

        // ==================== FUEL TANKS ====================

        // FL-T200 — Small fuel tank
        registerTank("fuel_tank_200", "FL-T200 Fuel Tank", 2000, "LiquidFuel", 2000, 1.25);
        // These tanks go through registerTank, so each gets a dry mass of 30% of the given mass
        // and nodes one diameter above and below centre. For FL-T400, mass 4100 gives dry mass
        // 1230 and nodes at y = 1.25 and y = -1.25. The capacity argument, 4000 here, sets both
        // resource amounts and the FuelTankModule capacity.
        registerTank("fuel_tank_400", "FL-T400 Fuel Tank", 4100, "LiquidFuel", 4000, 1.25);
        // Same 1.25 diameter as the two smaller liquid fuel tanks, so all three have equal node
        // sizes; mass 8200 gives a dry mass of 8200 × 0.3 = 2460.
        registerTank("fuel_tank_800", "FL-T800 Fuel Tank", 8200, "LiquidFuel", 8000, 1.25);

        // These tanks store the same "Oxidizer" string that the LiquidFuel engines above pass to
        // EngineModule as their second propellant. Diameter 0.625 also places the nodes at y =
        // ±0.625, so the node offset grows with tank width.
        registerTank("oxidizer_tank_small", "O-100 Oxidizer Tank", 900, "Oxidizer", 1100, 0.625);
        // Mass 2000 gives dry mass 600, with 2200 units of Oxidizer and nodes at y = ±1.25.
        registerTank("oxidizer_tank_medium", "O-200 Oxidizer Tank", 2000, "Oxidizer", 2200, 1.25);
        // At 2.5 the nodes sit at y = ±2.5, and their size matches the 2.5 nodes of the Mainsail,
        // R.I.P.-1 and TR-2C parts.
        registerTank("oxidizer_tank_large", "O-400 Oxidizer Tank", 4400, "Oxidizer", 4500, 2.5);

        // Mass 300 gives dry mass 90, and the 0.625 diameter puts the nodes at y = ±0.625.
        registerTank("monoprop_tank_small", "FL-R10 Monopropellant Tank", 300, "MonoPropellant", 500, 0.625);
        // Mass 1000 gives dry mass 300 and holds 1600 units of MonoPropellant, with 1.25 nodes at
        // y = ±1.25.
        registerTank("monoprop_tank_large", "FL-R50 Monopropellant Tank", 1000, "MonoPropellant", 1600, 1.25);

        // Stores "XenonGas", the same string the ion engine below passes as its propellant and
        // also carries 10 units of itself. Mass 20 yields a dry mass of 6.
        registerTank("xenon_tank_small", "Xeon-S Xenon Tank", 20, "XenonGas", 150, 0.625);

        // ==================== ION ENGINE ====================

        // Quantum Drive — Ion engine
        register(new PartDefinition.Builder("engine_ion")
                .name("Quantum Drive Ion Engine")
                .description("Ultra-high-ISP ion propulsion, requires electricity")
                .mass(90).dryMass(90)
                .drag(0.1, 0.2)
                .thermal(0.1, 1.0, 1500)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_6_ADVANCED_PROPULSION)
                .resource("ElectricCharge", 200, 200)
                .resource("XenonGas", 10, 10)
                .module(new EngineModule("XenonGas", "", 0, 20000, 0.0, 4200, 0.15, 0.0, 0.0, true, true, -1, EngineType.ION))
                .attachNode("top", new Vec3(0, 0.2, 0), Direction.UP,
                        AttachNodeType.STACK, 0.625)
                .attachNode("bottom", new Vec3(0, -0.2, 0), Direction.DOWN,
                        AttachNodeType.STACK, 0.625)
                .build());

        // ==================== LAVA ENGINE ====================

        // R.I.P. Engine — Lava-powered engine (late game)
        register(new PartDefinition.Builder("engine_lava_1")
                .name("R.I.P.-1 Lava Engine")
                .description("Burns rocket fuel with molten lava for massive late-game thrust")
                .mass(1200).dryMass(1200)
                .drag(0.3, 3.5)
                .thermal(0.4, 2.0, 3000)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_7_FUTURE_TECH)
                .resource("RocketFuel", 4500, 4500)
                .resource("Lava", 3000, 3000)
                .module(new EngineModule("RocketFuel", "Lava", 450000, 600000, 300, 380, 22, 26, 0.6, true, true, 10, EngineType.LAVA))
                .attachNode("top", new Vec3(0, 0.8, 0), Direction.UP,
                        AttachNodeType.STACK, 2.5)
                .attachNode("bottom", new Vec3(0, -0.6, 0), Direction.DOWN,
                        AttachNodeType.STACK, 2.5)
                .build());

        // Behemoth Engine — Huge lava engine for megaships
        register(new PartDefinition.Builder("engine_lava_2")
                .name("Behemoth Lava Engine")
                .description("Giant lava-driven engine for megaships")
                .mass(5000).dryMass(5000)
                .drag(0.4, 8.0)
                .thermal(0.4, 2.5, 3500)
                .category(PartDefinition.PartCategory.ENGINE)
                .techTier(PartDefinition.TechTier.TIER_7_FUTURE_TECH)
                .resource("RocketFuel", 30000, 30000)
                .resource("Lava", 20000, 20000)
                .module(new EngineModule("RocketFuel", "Lava", 3200000, 3900000, 320, 420, 60, 160, 1.0, true, true, 5, EngineType.LAVA))
                .attachNode("top", new Vec3(0, 1.0, 0), Direction.UP,
                        AttachNodeType.STACK, 3.125)
                .attachNode("bottom", new Vec3(0, -0.9, 0), Direction.DOWN,
                        AttachNodeType.STACK, 3.125)
                .build());

        // ==================== STRUCTURAL ====================

        // TR-2C Decoupler
        register(new PartDefinition.Builder("decoupler_tr2c")
                .name("TR-2C Stack Decoupler")
                .description("Separates stages (2.5m)")
                .mass(400).dryMass(400)
                .drag(0.2, 1.0)
                .thermal(0.1, 0.5, 800)
                .category(PartDefinition.PartCategory.STRUCTURAL)
                .techTier(TechTier.TIER_2_ADVANCED_ROCKETRY)
                .module(new DecouplerModule(150, false, true, DecouplerType.STACK))
                .attachNode("top", new Vec3(0, 0.4, 0), Direction.UP,
                        AttachNodeType.STACK, 2.5)
                .attachNode("bottom", new Vec3(0, -0.4, 0), Direction.DOWN,
                        AttachNodeType.STACK, 2.5)
                .build());

        // Clamp-o-Tron Docking Port
        registerDocking("docking_port_125", "Clamp-o-Tron Docking Port", 0.9375);
        // Larger port. registerDocking places its single node at y = 1.875 and also passes the
        // 1.875 diameter to DockingPortModule.
        registerDocking("docking_port_250", "Clamp-o-Tron Sr. Docking Port", 1.875);

        // ==================== SOLAR PANELS ====================

        register(new PartDefinition.Builder("solar_panel_small")
                .name("OX-STAT Solar Panel")
                .description("Small deployable solar panel")
                .mass(90).dryMass(90)
                .drag(0.05, 2.0)
                .thermal(0.1, 1.0, 600)
                .category(PartDefinition.PartCategory.UTILITY)
                .techTier(TechTier.TIER_1_BASIC_ROCKETRY)
                .resource("ElectricCharge", 10, 0) // Generated resource
                .module(new SolarPanelModule(15, 1.0, true, 3.0, 0.5))
                .attachNode("root", new Vec3(0, 0, 0), Direction.UP,
                        AttachNodeType.SURFACE, 0.625)
                .build());

        // ==================== POWER ====================

        register(new PartDefinition.Builder("rtg_noop")
                .name("PB-NUK Radioisotope Generator")
                .description("Constant nuclear power source")
                .mass(350).dryMass(350)
                .drag(0.2, 0.5)
                .thermal(0.1, 0.5, 1000)
                .category(PartDefinition.PartCategory.UTILITY)
                .techTier(TechTier.TIER_3_SPACEFLIGHT)
                .resource("ElectricCharge", 50, 50)
                .module(new RTGModule(4.50, 2765707200.0, 4.5, "NuclearFuel"))
                .attachNode("root", new Vec3(0, 0, 0), Direction.UP,
                        AttachNodeType.SURFACE, 1.25)
                .build());

        // ==================== PROBE CORES ====================

        register(new PartDefinition.Builder("probe_core_hx")
                .name("HX-999 Remote Guidance Unit")
                .description("Probe core for autonomous craft")
                .mass(100).dryMass(100)
                .drag(0.1, 0.3)
                .thermal(0.1, 0.5, 1000)
                .category(PartDefinition.PartCategory.CONTROL)
                .techTier(TechTier.TIER_2_ADVANCED_ROCKETRY)
                .resource("ElectricCharge", 200, 200)
                .module(new ProbeCoreModule(8.0, 0.3, true))
                .attachNode("top", new Vec3(0, 0.3, 0), Direction.UP,
                        AttachNodeType.STACK, 1.25)
                .attachNode("bottom", new Vec3(0, -0.3, 0), Direction.DOWN,
                        AttachNodeType.STACK, 1.25)
                .build());

        // Smaller counterpart of the HX-999, with 0.625 stack nodes at y = ±0.2. Its node size
        // matches 0.625 parts such as the small oxidizer, monopropellant and xenon tanks.
        register(new PartDefinition.Builder("probe_core_okto")
                .name("OKTO-2 Probe Core")
                .description("Compact probe control unit")
                .mass(30).dryMass(30)
                .drag(0.1, 0.2)
                .thermal(0.1, 0.5, 800)
                .category(PartDefinition.PartCategory.CONTROL)
                .techTier(TechTier.TIER_2_ADVANCED_ROCKETRY)
                .resource("ElectricCharge", 100, 100)
                .module(new ProbeCoreModule(4.0, 0.1, true))
                .attachNode("top", new Vec3(0, 0.2, 0), Direction.UP,
                        AttachNodeType.STACK, 0.625)
                .attachNode("bottom", new Vec3(0, -0.2, 0), Direction.DOWN,
                        AttachNodeType.STACK, 0.625)
                .build());

        // ==================== PAYLOAD BAY ====================

        registerPayloadBay("payload_bay_125", "1.25m Payload Bay", 1000, 1.25);
        // Only capacity and diameter differ between the two bays. The 2.5 bay's nodes sit at y =
        // ±2.5 and its capacity of 4000 goes to PayloadBayModule, while part mass stays at the
        // helper's fixed 300.
        registerPayloadBay("payload_bay_250", "2.5m Payload Bay", 4000, 2.5);
    }

    // ==================== HELPER METHODS ====================

    private static void register(PartDefinition def) {
        // Single route for every definition built in this class, inline or helper-made, so
        // anything added here applies to all of them.
        PartRegistry.register(def);
    }

    /**
     * Builds a tier 1 FUEL_TANK part from six values. Drag, thermal values and the FuelTankModule
     * flags are the same for every tank, so giving one tank different values needs a new parameter
     * or an inline builder.
     */
    private static void registerTank(String id, String name, double mass, String resource, double capacity, double diameter) {
        // The description is built by joining strings, for example "Storage tank for Oxidizer".
        // The node offset equals the diameter, so a 2.5 tank's two nodes are 5.0 apart, while a
        // 0.625 tank's are 1.25 apart.
        register(new PartDefinition.Builder(id)
                .name(name)
                .description("Storage tank for " + resource)
                .mass(mass).dryMass(mass * 0.3) // Tanks have ~30% structural mass
                .drag(0.2, 2.0)
                .thermal(0.1, 0.8, 800)
                .category(PartDefinition.PartCategory.FUEL_TANK)
                .techTier(TechTier.TIER_1_BASIC_ROCKETRY)
                .resource(resource, capacity, capacity)
                .module(new FuelTankModule(resource, capacity, true, 1.0, true))
                .attachNode("top", new Vec3(0, diameter, 0), Direction.UP,
                        AttachNodeType.STACK, diameter)
                .attachNode("bottom", new Vec3(0, -diameter, 0), Direction.DOWN,
                        AttachNodeType.STACK, diameter)
                .build());
    }

    /**
     * Builds a tier 2 STRUCTURAL docking port with a fixed mass of 60 and 20 ElectricCharge; only
     * the id, display name and diameter vary between ports.
     */
    private static void registerDocking(String id, String name, double diameter) {
        // The part id is also handed to DockingPortModule. Unlike the tanks and bays there is only
        // one node, "front", pointing UP at y = diameter and with no bottom node, so for diameter
        // 0.9375 it sits at y = 0.9375.
        register(new PartDefinition.Builder(id)
                .name(name)
                .description("Docking port for connecting vessels")
                .mass(60).dryMass(60)
                .drag(0.1, 0.3)
                .thermal(0.1, 0.5, 1000)
                .category(PartDefinition.PartCategory.STRUCTURAL)
                .techTier(TechTier.TIER_2_ADVANCED_ROCKETRY)
                .resource("ElectricCharge", 20, 20)
                .module(new DockingPortModule(id, diameter, true))
                .attachNode("front", new Vec3(0, diameter, 0), Direction.UP,
                        AttachNodeType.STACK, diameter)
                .build());
    }

    /**
     * Builds a tier 2 PAYLOAD part with a fixed mass of 300 and no resources. Capacity goes only
     * to PayloadBayModule, not into part mass.
     */
    private static void registerPayloadBay(String id, String name, double capacity, double diameter) {
        // Nodes follow the same ±diameter rule as registerTank, so a 1.25 bay has the same node
        // positions and size as the 1.25 fuel tanks.
        register(new PartDefinition.Builder(id)
                .name(name)
                .description("Holds payload for delivery")
                .mass(300).dryMass(300)
                .drag(0.3, 3.0)
                .thermal(0.1, 0.8, 800)
                .category(PartDefinition.PartCategory.PAYLOAD)
                .techTier(TechTier.TIER_2_ADVANCED_ROCKETRY)
                .module(new PayloadBayModule(capacity, 2.0, true))
                .attachNode("top", new Vec3(0, diameter, 0), Direction.UP,
                        AttachNodeType.STACK, diameter)
                .attachNode("bottom", new Vec3(0, -diameter, 0), Direction.DOWN,
                        AttachNodeType.STACK, diameter)
                .build());
    }
}
