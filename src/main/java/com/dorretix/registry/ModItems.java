/*
 * Registers nine items and a creative tab that lists all of them. Items are static holders on
 * ITEMS. register() attaches ITEMS to the mod bus, builds a second register for the tab, adds the
 * tab entry and attaches that register too. The tab's icon and contents call get() on the item
 * holders lazily, so the items are only resolved after item registration has run.
 */
package com.dorretix.registry;

import com.dorretix.DorreTix;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registry for all mod items and the mod's creative tab.
 */
public class ModItems {

    /**
     * Must stay above the item fields, because they register through it in source order during
     * static initialisation. All the items except ROCKET_PART stack to one.
     */
    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems(DorreTix.MOD_ID);

    // ================================================================
    // GENERAL ITEMS
    // ================================================================

    /** Rocket part */
    public static final DeferredItem<Item> ROCKET_PART = ITEMS.register("rocket_part",
        () -> new Item(new Item.Properties()));

    /** Research data item */
    public static final DeferredItem<Item> SCIENCE_DATA = ITEMS.register("science_data",
        () -> new Item(new Item.Properties().stacksTo(1)));

    /** Black box / flight recorder */
    public static final DeferredItem<Item> FLIGHT_RECORDER = ITEMS.register("flight_recorder",
        () -> new Item(new Item.Properties().stacksTo(1).fireResistant()));

    /** Orbital map */
    public static final DeferredItem<Item> ORBITAL_MAP = ITEMS.register("orbital_map",
        () -> new Item(new Item.Properties().stacksTo(1)));

    /** Maneuver planner kit */
    public static final DeferredItem<Item> MANEUVER_PLANNER = ITEMS.register("maneuver_planner",
        () -> new Item(new Item.Properties().stacksTo(1)));

    /** Engineer report */
    public static final DeferredItem<Item> ENGINEER_REPORT = ITEMS.register("engineer_report",
        () -> new Item(new Item.Properties().stacksTo(1)));

    /** Contract item */
    public static final DeferredItem<Item> CONTRACT = ITEMS.register("contract",
        () -> new Item(new Item.Properties().stacksTo(1)));

    // ================================================================
    // KERBAL ENTITY ITEM
    // ================================================================

    public static final DeferredItem<Item> KERBAL_ENTITY = ITEMS.register("kerbal_entity",
        () -> new Item(new Item.Properties().stacksTo(1)));

    // ================================================================
    // FLUID BUCKET
    // ================================================================

    public static final DeferredItem<Item> FLUID_BUCKET = ITEMS.register("fluid_bucket",
        () -> new Item(new Item.Properties().stacksTo(1)
            .craftRemainder(Items.BUCKET)));

    // ================================================================
    // CREATIVE TAB
    // ================================================================

    public static void register(IEventBus bus) {
        ITEMS.register(bus);

        // Local to this method, so the tab has no static holder and is reachable only through the
        // registry by its id.
        DeferredRegister<CreativeModeTab> tabs =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, DorreTix.MOD_ID);

        // Registered as dorretix_tab in the mod namespace. The title is a translation key, so the
        // visible text comes from the language files.
        tabs.register("dorretix_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.dorretix"))
            .icon(() -> new ItemStack(ROCKET_PART.get()))
            .displayItems((params, output) -> {
                // Items appear in the tab in the order they are accepted. Each get() works here
                // because the tab contents are built after item registration.
                output.accept(ROCKET_PART.get());
                output.accept(SCIENCE_DATA.get());
                output.accept(FLIGHT_RECORDER.get());
                output.accept(ORBITAL_MAP.get());
                output.accept(MANEUVER_PLANNER.get());
                output.accept(ENGINEER_REPORT.get());
                output.accept(CONTRACT.get());
                output.accept(KERBAL_ENTITY.get());
                // Through craftRemainder, using this item as a crafting ingredient leaves an empty
                // vanilla bucket behind.
                output.accept(FLUID_BUCKET.get());
            })
            .build()
        );

        // Attached after the tab entry is added, so the tab is included when creative tab
        // registration fires.
        tabs.register(bus);
    }
}
