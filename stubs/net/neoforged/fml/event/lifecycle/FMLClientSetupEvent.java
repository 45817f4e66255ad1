// Stand-in for FML's client setup event (not served here), fired on the mod bus on the client only.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {}
