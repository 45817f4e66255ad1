/*
 * Mod entry point, which wires the mod's shared systems into the NeoForge lifecycle. The
 * constructor creates every manager and the orbital physics engine in public static fields that
 * the rest of the mod reads. It then hooks setup listeners to the mod bus, registers this instance
 * on the game bus, and registers the registries, parts and the common config. Common setup later
 * initializes the managers and registers networking. Server start and stop bound the engine's
 * life, and each server tick advances the engine and then evaluates milestones.
 */
package com.dorretix;

import com.dorretix.create.CreateIntegration;
import com.dorretix.network.NetworkHandler;
import com.dorretix.physics.OrbitalPhysicsEngine;
import com.dorretix.physics.atmosphere.AtmosphereManager;
import com.dorretix.physics.gravity.GravityFieldManager;
import com.dorretix.progression.MilestoneManager;
import com.dorretix.progression.ProgressionManager;
import com.dorretix.registry.ModParts;
import com.dorretix.registry.ModRegistries;
import com.dorretix.science.ScienceManager;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * KSP Mod - Kerbal Space Program style mod for Minecraft.
 * 
 * Creates the core managers and hooks them into the mod and game event buses.
 */
@Mod(DorreTix.MOD_ID)
public class DorreTix {
    public static final String MOD_ID = "dorretix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    // Core physics engine instance
    public static OrbitalPhysicsEngine PHYSICS_ENGINE;
    /**
     * These static fields stay null until the constructor runs and are replaced if it runs again.
     */
    public static GravityFieldManager GRAVITY_MANAGER;
    public static AtmosphereManager ATMOSPHERE_MANAGER;
    public static ScienceManager SCIENCE_MANAGER;
    public static ProgressionManager PROGRESSION_MANAGER;
    public static CreateIntegration CREATE_INTEGRATION;
    public static NetworkHandler NETWORK_HANDLER;
    
    /**
     * FML constructs the mod with its own event bus and container, which are used here for
     * lifecycle listeners and config registration.
     */
    public DorreTix(IEventBus modEventBus, ModContainer modContainer) {
        // Initialize core systems
        GRAVITY_MANAGER = new GravityFieldManager();
        ATMOSPHERE_MANAGER = new AtmosphereManager();
        CREATE_INTEGRATION = new CreateIntegration();
        SCIENCE_MANAGER = new ScienceManager();
        PROGRESSION_MANAGER = new ProgressionManager();
        NETWORK_HANDLER = new NetworkHandler();
        
        // Initialize the main physics engine (for orbital mechanics)
        PHYSICS_ENGINE = new OrbitalPhysicsEngine();
        
        // Register mod event listeners
        modEventBus.addListener(this::commonSetup);
        // These listeners only fire later, when FML posts the setup events, so each manager's
        // initialize() runs after every manager has been constructed.
        modEventBus.addListener(this::clientSetup);
        
        // Register to game event bus
        NeoForge.EVENT_BUS.register(this);
        
        // Register registries and parts
        ModRegistries.register(modEventBus);
        // Parts are registered while the mod is constructed, before any setup event.
        ModParts.registerParts();
        
        // Register the configuration
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
    
    /**
     * Initializes the managers one after another and registers networking last. It runs once, in
     * the common phase on both client and server.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("KSP Mod: Initializing core systems...");
        
        // Initialize all managers
        GRAVITY_MANAGER.initialize();
        ATMOSPHERE_MANAGER.initialize();
        SCIENCE_MANAGER.initialize();
        PROGRESSION_MANAGER.initialize();
        CREATE_INTEGRATION.initialize();
        NETWORK_HANDLER.register();
        
        LOGGER.info("KSP Mod: Core systems initialized");
    }
    
    /**
     * Client setup does nothing beyond logging.
     */
    private void clientSetup(final FMLClientSetupEvent event) {
        LOGGER.info("KSP Mod: Client setup complete");
    }
    
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("KSP Mod: Server starting - initializing physics engine");
        // The engine receives the server instance when the server starts, before the first tick
        // handler below runs.
        PHYSICS_ENGINE.start(event.getServer());
    }
    
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        LOGGER.info("KSP Mod: Server stopping - shutting down physics engine");
        // Mirrors start(), so the engine is shut down once for each server that stops.
        PHYSICS_ENGINE.stop();
    }
    
    /**
     * Runs once per server tick, after the game's own tick work (Post). The engine advances first,
     * so the milestone check in the same tick sees the updated state.
     */
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        PHYSICS_ENGINE.tick();
        MilestoneManager.evaluate(event.getServer());
    }
}
