// Stand-in for Minecraft's CompoundTag (the game is not served here): keeps what is put and gives it back;
// a missing key reads as 0, false, "" or an empty tag, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    public void putDouble(String key, double v) { values.put(key, v); }
    public void putLong(String key, long v) { values.put(key, v); }
    public void putInt(String key, int v) { values.put(key, v); }
    public void putBoolean(String key, boolean v) { values.put(key, v); }
    public void putString(String key, String v) { values.put(key, v); }
    public void putUUID(String key, UUID v) { values.put(key, v); }
    public Tag put(String key, Tag tag) { return (Tag) values.put(key, tag); }

    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0; }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public UUID getUUID(String key) { return (UUID) values.get(key); }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    /** The list under key when its elements are of the given type, else an empty list. */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag l && l.stream().allMatch(t -> t.getId() == type) ? l : new ListTag();
    }

    public boolean contains(String key) { return values.containsKey(key); }
    public Set<String> getAllKeys() { return values.keySet(); }
}
