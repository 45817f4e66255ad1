/*
 * Mixin into LocalPlayer that injects a handler at the head of each client-side tick; the handler
 * body is empty, so the tick runs unchanged.
 */
package com.dorretix.mixin;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LocalPlayer.class)
public class ClientPlayerMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void onClientPlayerTick(CallbackInfo ci) {
    }
}
