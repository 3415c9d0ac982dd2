package com.melvoza.spawnforce.mixin;

import com.melvoza.spawnforce.config.SpawnForceConfig;

import net.minecraft.class_1299;
import net.minecraft.class_1311;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the spawn group reported by an entity type with the one configured
 * for it, if any. No-op when nothing is configured for the type.
 */
@Mixin(class_1299.class)
public class EntityTypeSpawnGroupMixin {

    /**
     * Runs at HEAD and cancels with the configured group, so every caller of getSpawnGroup sees
     * the override; a null lookup lets vanilla's own group through.
     */
    @Inject(method = "getSpawnGroup", at = @At("HEAD"), cancellable = true)
    private void spawnforce$overrideSpawnGroup(CallbackInfoReturnable<class_1311> cir) {
        // The double cast through Object is needed because the mixin class is not statically a
        // class_1299.
        class_1311 override = SpawnForceConfig.getSpawnGroupOverride((class_1299<?>) (Object) this);
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
