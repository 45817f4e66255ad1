/*
 * Registers four payloads and moves vessel data between server and clients: orbital and
 * vessel-state payloads go to clients, while control input and science data go to the server.
 * Server-bound handlers queue their work to the main thread, look the vessel up in the physics
 * engine, and write into part module data or the science manager. Outgoing updates are broadcast
 * to every player in playersTracking, optionally skipping one. Each payload record carries its own
 * Type id and StreamCodec, whose read order must match its write order field for field.
 */
package com.dorretix.network;

import com.dorretix.DorreTix;
import com.dorretix.physics.vessel.OrbitalParameters;
import com.dorretix.physics.vessel.Part;
import com.dorretix.physics.vessel.Vessel;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

public class NetworkHandler {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Payload ids come from each record's TYPE under the mod namespace; this string is only handed
     * to the PayloadRegistrar constructor in register.
     */
    public static final String CHANNEL = "dorretix:main";
    
    /**
     * Keyed by player id, as ServerEvents adds each player at login. The concurrent map lets
     * entries change while a send loop iterates without a ConcurrentModificationException.
     */
    private final Map<UUID, ServerPlayer> playersTracking = new ConcurrentHashMap<>();
    
    /**
     * Binds each record's TYPE and codec to a handler method on this instance. playToClient
     * entries are handled on clients and playToServer entries on the server.
     */
    public void register() {
        PayloadRegistrar registrar = new PayloadRegistrar(CHANNEL);
        
        // Register payloads
        registrar.playToClient(OrbitalDataPayload.TYPE, OrbitalDataPayload.STREAM_CODEC, this::handleOrbitalData);
        registrar.playToClient(VesselStatePayload.TYPE, VesselStatePayload.STREAM_CODEC, this::handleVesselStateData);
        registrar.playToServer(ControlInputPayload.TYPE, ControlInputPayload.STREAM_CODEC, this::handleControlInput);
        registrar.playToServer(ScienceDataPayload.TYPE, ScienceDataPayload.STREAM_CODEC, this::handleScienceData);
        
        LOGGER.info("Network packets registered");
    }
    
    /**
     * Client-bound handlers use enqueueWork to move the task from the network thread to the main
     * thread; here the queued task only logs the vessel id.
     */
    private void handleOrbitalData(OrbitalDataPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            LOGGER.debug("Received orbital data for vessel {}", payload.vesselId);
        });
    }
    
    private void handleVesselStateData(VesselStatePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            LOGGER.debug("Received vessel state for {}", payload.id);
        });
    }
    
    /**
     * Applies one pilot input to the whole vessel, and every part gets the same throttle, RCS
     * vector, torque and SAS mode, overwriting earlier values. An unknown vessel id is ignored,
     * and the stage flag is read from the packet but not stored.
     */
    private void handleControlInput(ControlInputPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            LOGGER.debug("Received control input for vessel {}", payload.vesselId);
            Vessel vessel = DorreTix.PHYSICS_ENGINE.getVessel(payload.vesselId);
            if (vessel == null) return;
            // The part modules read the pilot's input from each part's module data.
            for (Part part : vessel.getParts().values()) {
                Map<String, Object> data = part.getModuleData();
                data.put("throttle", payload.throttle);
                data.put("rcsInput", payload.rcsInput);
                // The SAS torque vector is stored under the wheelTorque key.
                data.put("wheelTorque", payload.sasTorque);
                data.put("sasMode", payload.sasMode);
                // The toggle flips each part's own flag and treats a missing entry as false: a
                // part with no entry becomes true, and a second toggle packet sets it back to
                // false.
                if (payload.sasToggle) {
                    data.put("sasActive", !(Boolean) data.getOrDefault("sasActive", false));
                }
            }
        });
    }
    
    private void handleScienceData(ScienceDataPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            LOGGER.debug("Received science data for vessel {}", payload.vesselId);
            Vessel vessel = DorreTix.PHYSICS_ENGINE.getVessel(payload.vesselId);
            // Science for unknown vessel ids is dropped; otherwise the experiment id, value, biome
            // and transmit flag pass unchanged to the science manager.
            if (vessel != null) {
                DorreTix.SCIENCE_MANAGER.storeScience(vessel, payload.experimentId, payload.scienceValue,
                    payload.biome, payload.transmit);
            }
        });
    }
    
    public void sendOrbitalUpdates(List<Vessel> vessels) {
        for (Vessel vessel : vessels) {
            // Only vessels flagged in orbit get a packet, each its own payload with its current
            // orbital parameters, which the codec also allows to be null.
            if (vessel.getState().isInOrbit()) {
                OrbitalDataPayload payload = new OrbitalDataPayload(
                    vessel.getId(),
                    vessel.getState().getOrbitalParameters()
                );
                
                // Send to tracking players
                sendToTrackingPlayers(vessel, payload);
            }
        }
    }
    
    /**
     * Snapshots position, velocity, altitude, skin temperature and orbit flag at call time and
     * sends them to every tracked player except exclude; pass null to reach everyone.
     */
    public void sendVesselState(Vessel vessel, ServerPlayer exclude) {
        VesselStatePayload payload = new VesselStatePayload(
            vessel.getId(),
            vessel.getState().getPosition(),
            vessel.getState().getVelocity(),
            vessel.getState().getAltitude(),
            vessel.getState().getSkinTemperature(),
            vessel.getState().isInOrbit()
        );
        
        sendToTrackingPlayers(vessel, payload, exclude);
    }
    
    private void sendToTrackingPlayers(Vessel vessel, CustomPacketPayload payload) {
        sendToTrackingPlayers(vessel, payload, null);
    }
    
    /**
     * The vessel argument does not filter recipients, so every player in playersTracking gets the
     * payload. exclude is compared by reference and must be the same ServerPlayer object that was
     * stored.
     */
    private void sendToTrackingPlayers(Vessel vessel, CustomPacketPayload payload, ServerPlayer exclude) {
        for (ServerPlayer player : playersTracking.values()) {
            if (player != exclude) {
                player.connection.send(payload);
            }
        }
    }
    
    public void addTrackingPlayer(UUID playerId, ServerPlayer player) {
        // Replaces any player already stored for this id.
        playersTracking.put(playerId, player);
    }
    
    public void removeTrackingPlayer(UUID playerId) {
        playersTracking.remove(playerId);
    }
    
    // Payload definitions
    public record OrbitalDataPayload(UUID vesselId, OrbitalParameters orbit) implements CustomPacketPayload {
        /**
         * This TYPE is what type() returns and what register matches to this codec and handler.
         */
        public static final Type<OrbitalDataPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(DorreTix.MOD_ID, "orbital_data"));
        public static final StreamCodec<FriendlyByteBuf, OrbitalDataPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.vesselId);
                // A boolean presence flag precedes the NBT so a null orbit round-trips: the reader
                // takes the flag first and reads NBT only when it was true, otherwise yielding
                // null.
                if (p.orbit != null) {
                    buf.writeBoolean(true);
                    CompoundTag tag = new CompoundTag();
                    p.orbit.save(tag);
                    buf.writeNbt(tag);
                } else {
                    buf.writeBoolean(false);
                }
            },
            buf -> new OrbitalDataPayload(
                buf.readUUID(),
                buf.readBoolean() ? new OrbitalParameters(buf.readNbt()) : null
            )
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    
    public record VesselStatePayload(UUID id, Vec3 position, Vec3 velocity, double altitude, double skinTemp, boolean inOrbit) implements CustomPacketPayload {
        public static final Type<VesselStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(DorreTix.MOD_ID, "vessel_state"));
        /**
         * Fixed 81-byte layout: a 16-byte UUID, eight 8-byte doubles (position x, y, z, velocity
         * x, y, z, altitude, skin temperature) and a 1-byte boolean. Java evaluates constructor
         * arguments left to right, which keeps the reads in the same order as the writes.
         */
        public static final StreamCodec<FriendlyByteBuf, VesselStatePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.id);
                buf.writeDouble(p.position.x);
                buf.writeDouble(p.position.y);
                buf.writeDouble(p.position.z);
                buf.writeDouble(p.velocity.x);
                buf.writeDouble(p.velocity.y);
                buf.writeDouble(p.velocity.z);
                buf.writeDouble(p.altitude);
                buf.writeDouble(p.skinTemp);
                buf.writeBoolean(p.inOrbit);
            },
            buf -> new VesselStatePayload(
                buf.readUUID(),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                buf.readDouble(),
                buf.readDouble(),
                buf.readBoolean()
            )
        );
        
        /**
         * Builds the same snapshot that sendVesselState assembles inline, read from the vessel's
         * state at construction time.
         */
        public VesselStatePayload(Vessel vessel) {
            this(vessel.getId(),
                vessel.getState().getPosition(),
                vessel.getState().getVelocity(),
                vessel.getState().getAltitude(),
                vessel.getState().getSkinTemperature(),
                vessel.getState().isInOrbit());
        }
        
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    
    public record ControlInputPayload(UUID vesselId, double throttle, Vec3 rcsInput, 
                                       Vec3 sasTorque, int sasMode, boolean stage, boolean sasToggle) 
            implements CustomPacketPayload {
        public static final Type<ControlInputPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(DorreTix.MOD_ID, "control_input"));
        /**
         * Fixed 78-byte layout: UUID 16, throttle 8, two Vec3 values as 48, sasMode as a 4-byte
         * int and two 1-byte booleans. The reader must take the fields in exactly this order.
         */
        public static final StreamCodec<FriendlyByteBuf, ControlInputPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.vesselId);
                buf.writeDouble(p.throttle);
                buf.writeDouble(p.rcsInput.x);
                buf.writeDouble(p.rcsInput.y);
                buf.writeDouble(p.rcsInput.z);
                buf.writeDouble(p.sasTorque.x);
                buf.writeDouble(p.sasTorque.y);
                buf.writeDouble(p.sasTorque.z);
                buf.writeInt(p.sasMode);
                buf.writeBoolean(p.stage);
                buf.writeBoolean(p.sasToggle);
            },
            buf -> new ControlInputPayload(
                buf.readUUID(),
                buf.readDouble(),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                buf.readInt(),
                buf.readBoolean(),
                buf.readBoolean()
            )
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
    
    public record ScienceDataPayload(UUID vesselId, String experimentId, double scienceValue, 
                                      String biome, boolean transmit) implements CustomPacketPayload {
        public static final Type<ScienceDataPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(DorreTix.MOD_ID, "science_data"));
        /**
         * Strings are written length-prefixed with writeUtf, so this payload has variable length;
         * experimentId and biome are read back in the order they were written.
         */
        public static final StreamCodec<FriendlyByteBuf, ScienceDataPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.vesselId);
                buf.writeUtf(p.experimentId);
                buf.writeDouble(p.scienceValue);
                buf.writeUtf(p.biome);
                buf.writeBoolean(p.transmit);
            },
            buf -> new ScienceDataPayload(
                buf.readUUID(),
                buf.readUtf(),
                buf.readDouble(),
                buf.readUtf(),
                buf.readBoolean()
            )
        );
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
