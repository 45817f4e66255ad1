// Stand-in for Minecraft's FriendlyByteBuf (the game is not served here): values are written to bytes and
// read back from them in the same order, as the game's network does.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private interface Io<T> { T run() throws IOException, ClassNotFoundException; }

    private static <T> T io(Io<T> op) {
        try {
            return op.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private DataInputStream in() {
        // Reads see only the bytes written before the first read, unlike the game's buffer, where
        // later writes can still be read.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }


    public void writeDouble(double v) { io(() -> { out.writeDouble(v); return null; }); }
    public void writeInt(int v) { io(() -> { out.writeInt(v); return null; }); }
    public void writeBoolean(boolean v) { io(() -> { out.writeBoolean(v); return null; }); }

    public void writeUUID(UUID id) {
        io(() -> { out.writeLong(id.getMostSignificantBits()); out.writeLong(id.getLeastSignificantBits()); return null; });
    }

    public void writeUtf(String s) {
        if (s.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        }
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        // The length is a four-byte int here, where the game writes a VarInt.
        io(() -> { out.writeInt(utf.length); out.write(utf); return null; });
    }

    public void writeNbt(CompoundTag tag) {
        ByteArrayOutputStream nbt = new ByteArrayOutputStream();
        io(() -> {
            // Uses Java serialization here, not the game's binary NBT format.
            try (ObjectOutputStream o = new ObjectOutputStream(nbt)) { o.writeObject(tag); }
            out.writeInt(nbt.size());
            out.write(nbt.toByteArray());
            return null;
        });
    }

    public double readDouble() { return io(() -> in().readDouble()); }
    public int readInt() { return io(() -> in().readInt()); }
    public boolean readBoolean() { return io(() -> in().readBoolean()); }
    public UUID readUUID() { return io(() -> new UUID(in().readLong(), in().readLong())); }
    public String readUtf() { return io(() -> new String(in().readNBytes(in().readInt()), StandardCharsets.UTF_8)); }

    public CompoundTag readNbt() {
        return io(() -> {
            try (ObjectInputStream o = new ObjectInputStream(new ByteArrayInputStream(in().readNBytes(in().readInt())))) {
                return (CompoundTag) o.readObject();
            }
        });
    }
}
