/*
 * Opens the KSP config screen on the client when right shift is pressed and no other screen is
 * open.
 */
package com.dorretix.client;

import com.dorretix.DorreTix;
import com.dorretix.client.gui.KSPConfigScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The annotation registers the static handlers on the game bus only on the physical client, so the
 * client-only Minecraft classes are never touched on a dedicated server.
 */
@EventBusSubscriber(modid = DorreTix.MOD_ID, value = Dist.CLIENT)
public class ClientEvents {
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        if (event.getKey() == GLFW.GLFW_KEY_RIGHT_SHIFT && event.getAction() == GLFW.GLFW_PRESS) {
            Minecraft mc = Minecraft.getInstance();
            // A null screen means nothing is open. A press while any screen is shown, including
            // this config screen, is ignored.
            if (mc.screen == null) {
                mc.setScreen(new KSPConfigScreen());
            }
        }
    }
}
