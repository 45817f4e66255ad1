/*
 * Hooks the start of Entity tick and remove on server-side levels only, looking up the entity's
 * contraption through the shared Create integration. On removal the entity's part is dropped from
 * that contraption, and a contraption left with no parts is untracked.
 */
package com.dorretix.mixin;

import com.dorretix.DorreTix;
import com.dorretix.create.CreateIntegration;
import com.mojang.logging.LogUtils;

import java.util.Optional;

import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public class EntityMixin {
    
    private static final Logger LOGGER = LogUtils.getLogger();
    
    @Inject(method = "tick", at = @At("HEAD"))
    private void onEntityTick(CallbackInfo ci) {
        // The double cast lets the mixin class treat itself as the Entity instance it is applied
        // to.
        Entity entity = (Entity) (Object) this;
        
        if (!entity.level().isClientSide()) {
            // Check if this entity is part of a contraption
            Optional<CreateIntegration.Contraption> contraption = 
                DorreTix.CREATE_INTEGRATION.getContraptionByEntity(entity);
            
            if (contraption.isPresent()) {
            }
        }
    }
    
    @Inject(method = "remove", at = @At("HEAD"))
    private void onEntityRemove(CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;
        
        if (!entity.level().isClientSide()) {
            Optional<CreateIntegration.Contraption> contraption = 
                DorreTix.CREATE_INTEGRATION.getContraptionByEntity(entity);
            
            contraption.ifPresent(c -> {
                // Parts are matched by reference, so only entries holding this exact entity object
                // are removed.
                c.getParts().removeIf(p -> p.entity() == entity);
                
                // For example, a contraption with two parts stays tracked after the first removal
                // and is untracked by id after the second.
                if (c.getParts().isEmpty()) {
                    DorreTix.CREATE_INTEGRATION.untrackContraption(c.getId());
                }
            });
        }
    }
}
