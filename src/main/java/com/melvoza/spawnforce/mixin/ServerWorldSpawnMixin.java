/*
 * Counts and prints the result of each entity spawn on the server world for forced types, without
 * changing that result. The RETURN injection reads the boolean the spawn call produced, picks a
 * success or failure tally for the type, and throttles output per type and outcome. Only the first
 * ten events and every 25th one after that print, each with position, biome, light and distance to
 * the nearest player.
 */
package com.melvoza.spawnforce.mixin;

import com.melvoza.spawnforce.DebugLogger;
import com.melvoza.spawnforce.config.SpawnForceConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Logs the outcome of {@code spawnEntity} for forced entity types when
 * {@code debug} and {@code debugLogSpawnResult} are on. A spawn that was
 * allowed by the helper-level checks but still rejected here shows up as
 * {@code SPAWN FAIL}.
 */
@Mixin(class_3218.class)
public abstract class ServerWorldSpawnMixin {

    /**
     * Per-type hit counters keyed by registry id. They are static, so they persist for the whole
     * run and are never reset, and AtomicLong values keep concurrent increments from being lost.
     */
    private static final ConcurrentHashMap<class_2960, AtomicLong> SPAWN_OK = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<class_2960, AtomicLong> SPAWN_FAIL = new ConcurrentHashMap<>();

    @Inject(method = "spawnEntity(Lnet/minecraft/entity/Entity;)Z", at = @At("RETURN"))
    private void spawnforce$logSpawnResult(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Both flags must be on, so with debugging off the hook costs only two field reads.
        if (!SpawnForceConfig.debug || !SpawnForceConfig.debugLogSpawnResult) return;
        if (entity == null) return;

        class_1299<?> type = entity.method_5864();
        // Unforced types are ignored, so their counts never appear in either map.
        if (!SpawnForceConfig.isForced(type)) return;

        class_3218 self = (class_3218) (Object) this;
        class_2960 id = class_7923.field_41177.method_10221(type);
        class_2338 pos = entity.method_24515();
        // Boolean.TRUE.equals treats a null return as a failure instead of throwing on unboxing.
        boolean ok = Boolean.TRUE.equals(cir.getReturnValue());
        ConcurrentHashMap<class_2960, AtomicLong> buckets = ok ? SPAWN_OK : SPAWN_FAIL;
        AtomicLong counter = buckets.computeIfAbsent(id, k -> new AtomicLong());
        long hits = counter.incrementAndGet();
        // While hits is 1 to 10 every event prints; after that only 25, 50, 75 and so on. OK and
        // FAIL are counted separately, so a type can print ten of each.
        if (hits <= 10 || hits % 25 == 0) {
            // -1 means no player was found or the lookup threw, and it prints as none>256.
            double nearestDist = -1.0;
            // A failing player lookup only drops the distance; the log line is still printed.
            try {
                class_1657 near = self.method_18459(
                        entity.method_23317(), entity.method_23318(), entity.method_23321(), 256.0, false);
                if (near != null) {
                    // The value is squared, so its square root gives the distance, e.g. 100.0
                    // becomes 10.0.
                    nearestDist = Math.sqrt(near.method_5858(entity));
                }
            } catch (Throwable t) {
                // non-fatal
            }

            System.out.println("[SpawnForce] SPAWN " + (ok ? "OK" : "FAIL")
                    + " type=" + id
                    + " pos=" + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260()
                    + " biome=" + DebugLogger.biomeAt(self, pos)
                    + " light{" + DebugLogger.lightAt(self, pos) + "}"
                    + " nearestPlayer=" + (nearestDist < 0 ? "none>256" : String.format("%.1f", nearestDist))
                    + " hits=" + hits);
        }
    }
}
