/*
 * Registers blocks, items and fluids, in that order, on the mod event bus.
 */
package com.dorretix.registry;

import net.neoforged.bus.api.IEventBus;

public class ModRegistries {
    public static void register(IEventBus modEventBus) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModFluids.register(modEventBus);
    }
}
