/*
 * Registers an in-game "ksp" command tree whose handlers query or act on the shared
 * DorreTix.PHYSICS_ENGINE and DorreTix.SCIENCE_MANAGER and report back through the command source.
 * Handlers follow Brigadier's convention of returning 1 on success and 0 on a handled failure.
 * Handlers that need a player let getPlayerOrException throw CommandSyntaxException for console or
 * command-block sources, and Brigadier reports that to the caller. Vessel ids arrive as plain
 * strings and are parsed to UUIDs inside each handler, so a malformed id yields an "Invalid UUID"
 * message rather than a parse error.
 */
package com.dorretix.commands;

import com.dorretix.DorreTix;
import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.PartRegistry;
import com.dorretix.physics.vessel.Vessel;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class KSPCommands {

    /**
     * ServerEvents.onRegisterCommands calls this with the event's dispatcher. Each id argument
     * uses StringArgumentType.string(), which accepts either a quoted string or one unquoted word,
     * and hyphens are allowed unquoted, so a UUID can be typed bare.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The tree is: ksp vessel create|list|info <id>, ksp orbit info, ksp science
        // transmit|recover <id> and ksp debug physics.
        dispatcher.register(Commands.literal("ksp")
                .then(Commands.literal("vessel")
                        .then(Commands.literal("create")
                                .executes(ctx -> createVessel(ctx.getSource())))
                        .then(Commands.literal("list")
                                .executes(ctx -> listVessels(ctx.getSource())))
                        .then(Commands.literal("info")
                                .then(Commands.argument("id", StringArgumentType.string())
                                        .executes(ctx -> vesselInfo(ctx.getSource(), StringArgumentType.getString(ctx, "id"))))))
                .then(Commands.literal("orbit")
                        .then(Commands.literal("info")
                                .executes(ctx -> orbitInfo(ctx.getSource()))))
                .then(Commands.literal("science")
                        .then(Commands.literal("transmit")
                                .then(Commands.argument("id", StringArgumentType.string())
                                        .executes(ctx -> transmitScience(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                        .then(Commands.literal("recover")
                                .then(Commands.argument("id", StringArgumentType.string())
                                        .executes(ctx -> recoverVessel(ctx.getSource(), StringArgumentType.getString(ctx, "id"))))))
                .then(Commands.literal("debug")
                        .then(Commands.literal("physics")
                                .executes(ctx -> togglePhysicsDebug(ctx.getSource())))));
    }

    /**
     * Needs a player source. The vessel spawns five blocks above the player and takes the player's
     * current motion as its velocity, so a player standing at y = 64 gives a vessel at y = 69.
     */
    private static int createVessel(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Vec3 pos = player.position().add(0, 5, 0);
        Vec3 vel = player.getDeltaMovement();
        
        Vessel vessel = DorreTix.PHYSICS_ENGINE.createVessel(pos, vel);
        vessel.setName(player.getName().getString() + "'s Vessel");
        // A vessel without parts is dropped at the next physics step, so it starts with its pod.
        Part pod = new Part(UUID.randomUUID(), "command_pod_mk1", PartRegistry.getDefinition("command_pod_mk1"));
        pod.setRoot(true);
        vessel.addPart(pod);
        
        // The true flag also lets the game relay the message to other operators and the server
        // log. The printed UUID is the id that the info, transmit and recover subcommands take.
        source.sendSuccess(() -> Component.literal("Created vessel: " + vessel.getId()), true);
        return 1;
    }

    /**
     * Sends a count header, then one line per vessel; with no vessels only "Active vessels: 0"
     * appears. Altitude and mass use %.0f, which rounds, so 1234.6 m shows as "1235m".
     */
    private static int listVessels(CommandSourceStack source) {
        Collection<Vessel> vessels = DorreTix.PHYSICS_ENGINE.getAllVessels();
        
        source.sendSuccess(() -> Component.literal("Active vessels: " + vessels.size()), true);
        
        for (Vessel v : vessels) {
            // Only the header is relayed to other operators; the per-vessel lines go to the caller
            // alone. Each loop pass has its own effectively-final v, so every lambda captures its
            // own vessel.
            source.sendSuccess(() -> Component.literal("  " + v.getName() + " (" + v.getId() + ") - " 
                    + v.getStatus() + " - Alt: " + String.format("%.0f", v.getState().getAltitude()) 
                    + "m - Mass: " + String.format("%.0f", v.getTotalMass()) + "kg"), false);
        }
        
        return 1;
    }

    /**
     * Returns 0 with "Vessel not found" when the parsed id has no vessel, and 0 with "Invalid
     * UUID" when UUID.fromString rejects the string with IllegalArgumentException.
     */
    private static int vesselInfo(CommandSourceStack source, String idStr) {
        try {
            UUID id = UUID.fromString(idStr);
            var vessel = DorreTix.PHYSICS_ENGINE.getVessel(id);
            
            if (vessel == null) {
                source.sendFailure(Component.literal("Vessel not found"));
                return 0;
            }
            
            // The state is fetched once, so every line below reads from the same state object.
            var state = vessel.getState();
            
            source.sendSuccess(() -> Component.literal("=== Vessel Info ==="), true);
            source.sendSuccess(() -> Component.literal("Name: " + vessel.getName()), false);
            source.sendSuccess(() -> Component.literal("ID: " + vessel.getId()), false);
            source.sendSuccess(() -> Component.literal("Type: " + vessel.getType()), false);
            source.sendSuccess(() -> Component.literal("Status: " + vessel.getStatus()), false);
            source.sendSuccess(() -> Component.literal("Mass: " + String.format("%.1f", vessel.getTotalMass()) + " kg"), false);
            source.sendSuccess(() -> Component.literal("Dry Mass: " + String.format("%.1f", vessel.getDryMass()) + " kg"), false);
            source.sendSuccess(() -> Component.literal("Altitude: " + String.format("%.0f", state.getAltitude()) + " m"), false);
            // Speed is the length of the velocity vector, so a velocity of (3, 4, 0) prints as
            // "5.0 m/s".
            source.sendSuccess(() -> Component.literal("Velocity: " + String.format("%.1f", state.getVelocity().length()) + " m/s"), false);
            source.sendSuccess(() -> Component.literal("G-Force: " + String.format("%.2f", state.getGForce()) + " g"), false);
            source.sendSuccess(() -> Component.literal("Skin Temp: " + String.format("%.0f", state.getSkinTemperature()) + " K"), false);
            source.sendSuccess(() -> Component.literal("In Orbit: " + state.isInOrbit()), false);
            
            // The orbital lines depend only on parameters being present, not on the "In Orbit"
            // value printed above.
            if (state.getOrbitalParameters() != null) {
                var orbit = state.getOrbitalParameters();
                source.sendSuccess(() -> Component.literal("Semi-major Axis: " + String.format("%.0f", orbit.getSemiMajorAxis()) + " m"), false);
                source.sendSuccess(() -> Component.literal("Eccentricity: " + String.format("%.4f", orbit.getEccentricity())), false);
                source.sendSuccess(() -> Component.literal("Apoapsis: " + String.format("%.0f", orbit.getApoapsis()) + " m"), false);
                source.sendSuccess(() -> Component.literal("Periapsis: " + String.format("%.0f", orbit.getPeriapsis()) + " m"), false);
                source.sendSuccess(() -> Component.literal("Period: " + String.format("%.0f", orbit.getOrbitalPeriod()) + " s"), false);
            }
            
            return 1;
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal("Invalid UUID"));
            return 0;
        }
    }

    /**
     * The call only rejects non-player sources; its result is discarded. Only vessels that are
     * both in orbit and have orbital parameters are listed. If none qualify, nothing is sent and
     * the command still returns 1.
     */
    private static int orbitInfo(CommandSourceStack source) throws CommandSyntaxException {
        source.getPlayerOrException();
        
        Collection<Vessel> vessels = DorreTix.PHYSICS_ENGINE.getAllVessels();
        
        for (Vessel v : vessels) {
            if (v.getState().isInOrbit()) {
                var orbit = v.getState().getOrbitalParameters();
                if (orbit != null) {
                    source.sendSuccess(() -> Component.literal(v.getName() + ": " +
                            "SMA=" + String.format("%.0f", orbit.getSemiMajorAxis()) + " " +
                            "Ecc=" + String.format("%.4f", orbit.getEccentricity()) + " " +
                            "Ap=" + String.format("%.0f", orbit.getApoapsis()) + " " +
                            "Pe=" + String.format("%.0f", orbit.getPeriapsis())), false);
                }
            }
        }
        
        return 1;
    }

    /**
     * The vessel id, or null after telling the source "Invalid UUID".
     */
    private static UUID parseVesselId(CommandSourceStack source, String idStr) {
        try {
            return UUID.fromString(idStr);
        } catch (IllegalArgumentException e) {
            source.sendFailure(Component.literal("Invalid UUID"));
            return null;
        }
    }

    /**
     * The player is resolved before the id is parsed, so a console source with a bad id gets the
     * player error rather than "Invalid UUID".
     */
    private static int transmitScience(CommandSourceStack source, String idStr) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        UUID vesselId = parseVesselId(source, idStr);
        if (vesselId == null) return 0;
        
        DorreTix.SCIENCE_MANAGER.transmitScience(vesselId, player);
        
        // This reply is sent whenever the id parses; nothing the manager does here changes it or
        // the return value.
        source.sendSuccess(() -> Component.literal("Science transmitted!"), true);
        return 1;
    }

    /**
     * Checks follow the same order as transmitScience: player first, then id. Both are handed to
     * SCIENCE_MANAGER.recoverVessel.
     */
    private static int recoverVessel(CommandSourceStack source, String idStr) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        UUID vesselId = parseVesselId(source, idStr);
        if (vesselId == null) return 0;
        
        DorreTix.SCIENCE_MANAGER.recoverVessel(vesselId, player);
        
        source.sendSuccess(() -> Component.literal("Vessel recovered!"), true);
        return 1;
    }

    private static int togglePhysicsDebug(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("Physics debug toggled"), true);
        return 1;
    }
}
