// Stand-in for Minecraft's LocalPlayer (the game is not served here): the client's own player, target of a mixin.
package net.minecraft.client.player;

public class LocalPlayer {
    public void tick() {}
}
