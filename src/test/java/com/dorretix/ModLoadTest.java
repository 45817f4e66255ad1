/*
 * Checks what loading the mod produced in the inherited test setup. That covers registry entries
 * captured in TestGame.REGISTRATION, the creative tab's items in order, the part registry, the
 * written common config, manager defaults and the four network payload types. registered finds the
 * registration event for one registry key and looks up the entry under the mod's namespace.
 */
package com.dorretix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorretix.network.NetworkHandler;
import com.dorretix.physics.vessel.PartRegistry;
import com.dorretix.registry.ModFluids;
import com.dorretix.registry.ModItems;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.Test;

class ModLoadTest extends TestGame {

    private static Object registered(ResourceLocation registry, String name) {
        // orElseThrow fails if no registration event was captured for that registry key.
        return TestGame.REGISTRATION.stream().filter(e -> e.getRegistryKey().equals(registry)).findFirst()
            .map(RegisterEvent::getEntries).orElseThrow().get(ResourceLocation.fromNamespaceAndPath(DorreTix.MOD_ID, name));
    }

    @Test
    void loadingRegistersContentPartsConfigManagersAndPayloads() throws Exception {
        assertEquals(ModItems.ROCKET_PART.get(), registered(Registries.ITEM, "rocket_part"));
        assertEquals(ModFluids.LIQUID_FUEL.get(), registered(Registries.FLUID, "liquid_fuel"));
        assertNotNull(ModFluids.BASE_FLUID_TYPE.get());
        CreativeModeTab tab = (CreativeModeTab) registered(Registries.CREATIVE_MODE_TAB, "dorretix_tab");
        // Compared as lists, so both the items and their order in the tab must match.
        assertEquals(List.of(ModItems.ROCKET_PART.get(), ModItems.SCIENCE_DATA.get(), ModItems.FLIGHT_RECORDER.get(),
            ModItems.ORBITAL_MAP.get(), ModItems.MANEUVER_PLANNER.get(), ModItems.ENGINEER_REPORT.get(),
            ModItems.CONTRACT.get(), ModItems.KERBAL_ENTITY.get(), ModItems.FLUID_BUCKET.get()), tab.getDisplayItems());

        // 16 parts from ModBlocks, 26 from ModParts
        assertEquals(42, PartRegistry.getAllParts().size());
        // Spot checks that parts from both sources are present by id.
        assertTrue(PartRegistry.hasPart("command_pod_mk1") && PartRegistry.hasPart("battery_z400"));
        assertTrue(PartRegistry.hasPart("engine_terrier") && PartRegistry.hasPart("payload_bay_250"));

        // Loading writes the common config with its defaults, here the planet radius and realistic
        // fuel mass.
        String file = Files.readString(TestGame.GAME_DIR.resolve("config/dorretix-common.toml"));
        assertTrue(file.contains("planetRadius = 6371000.0") && file.contains("enableRealisticFuelMass = true"), file);
        assertEquals(6371000.0, Config.PLANET_RADIUS.get());

        // With the default constants, surface gravity comes to about 9.82, within 0.01.
        assertEquals(9.82, DorreTix.GRAVITY_MANAGER.getSurfaceGravity(), 0.01);
        assertEquals(1.225, DorreTix.ATMOSPHERE_MANAGER.getSeaLevelDensity());
        assertNotNull(DorreTix.SCIENCE_MANAGER.getExperiment("crew_report"));
        assertNotNull(DorreTix.PROGRESSION_MANAGER.getNode("start"));

        // Each of the four payload types must be registered.
        assertTrue(PayloadRegistrar.isRegistered(NetworkHandler.OrbitalDataPayload.TYPE));
        assertTrue(PayloadRegistrar.isRegistered(NetworkHandler.VesselStatePayload.TYPE));
        assertTrue(PayloadRegistrar.isRegistered(NetworkHandler.ControlInputPayload.TYPE));
        assertTrue(PayloadRegistrar.isRegistered(NetworkHandler.ScienceDataPayload.TYPE));
    }
}
