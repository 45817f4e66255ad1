// Stand-in for NeoForge's PlayerEvent (not served here): login and logout.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Entity player;

    protected PlayerEvent(Entity player) { this.player = player; }

    /**
     * getEntity gives a plain Entity here, where NeoForge's PlayerEvent gives a Player.
     */
    public Entity getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Entity player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Entity player) { super(player); }
    }
}
