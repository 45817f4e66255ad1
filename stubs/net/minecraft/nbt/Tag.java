// Stand-in for Minecraft's NBT Tag (the game is not served here).
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();
}
