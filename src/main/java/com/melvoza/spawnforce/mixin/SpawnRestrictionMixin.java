/*
 * Makes the spawn-restriction check return true for forced types when bypassSpawnRestriction is
 * set. When the block state under the spawn position matches an id in DENIED_BLOCK_IDS, it forces
 * false instead. It tests the denied list directly through BlockFilter rather than going through
 * EntryCheck. A static STATS map counts bypasses per type for throttled debug output.
 */
package com.melvoza.spawnforce.mixin;

import com.melvoza.spawnforce.BlockFilter;
import com.melvoza.spawnforce.config.SpawnForceConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1299;
import net.minecraft.class_1317;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3730;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1317.class)
public class SpawnRestrictionMixin {

    private static final ConcurrentHashMap<class_2960, AtomicLong> STATS = new ConcurrentHashMap<>();

    @Inject(method = "canSpawn(Lnet/minecraft/entity/EntityType;Lnet/minecraft/world/ServerWorldAccess;Lnet/minecraft/entity/SpawnReason;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/util/math/random/Random;)Z",
            at = @At("HEAD"), cancellable = true)
    private static void spawnforce$bypassRestriction(class_1299<?> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random, CallbackInfoReturnable<Boolean> cir) {
        if (!SpawnForceConfig.bypassSpawnRestriction) return;
        if (!SpawnForceConfig.isForced(type)) return;
        // Reads the block state below pos. The denied-block test runs before the bypass, so it
        // takes priority.
        class_2680 below = world.method_8320(pos.method_10074());
        if (BlockFilter.matchesIds(below, SpawnForceConfig.DENIED_BLOCK_IDS)) {
            cir.setReturnValue(false);
            return;
        }
        // Logging comes after the denial check, so denied spawns are neither counted nor printed
        // here.
        if (SpawnForceConfig.debug && SpawnForceConfig.debugLogBypass) {
            class_2960 id = class_7923.field_41177.method_10221(type);
            AtomicLong counter = STATS.computeIfAbsent(id, k -> new AtomicLong());
            long hits = counter.incrementAndGet();
            // Prints hits 1 to 5, then every 50th per type.
            if (hits <= 5 || hits % 50 == 0) {
                System.out.println("[SpawnForce] BYPASS SpawnRestriction type=" + id
                        + " reason=" + reason
                        + " pos=" + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260()
                        + " hits=" + hits);
            }
        }
        // Cancelling with true skips vanilla's restriction check for this call.
        cir.setReturnValue(true);
    }
}
