/*
 * Short-circuits the spawn helper's location check for forced types when bypassSpawnHelper is set,
 * deciding from EntryCheck.checkSafeGround alone. A null reason from that check means allow, and
 * block_denied means refuse. Any other reason falls through to vanilla's own evaluation. Two
 * static per-type counter maps, one for bypasses and one for rejections, throttle the optional
 * debug output independently.
 */
package com.melvoza.spawnforce.mixin;

import com.melvoza.spawnforce.DebugLogger;
import com.melvoza.spawnforce.EntryCheck;
import com.melvoza.spawnforce.config.SpawnForceConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_1299;
import net.minecraft.class_1317;
import net.minecraft.class_1948;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_4538;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Forces the spawn helper's location check to succeed for forced entity types,
 * unless the ground check reports a denied block, in which case the check fails.
 * Any other ground-check reason leaves vanilla's result untouched.
 */
@Mixin(class_1948.class)
public class SpawnHelperMixin {

    private static final ConcurrentHashMap<class_2960, AtomicLong> STATS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<class_2960, AtomicLong> REJ_STATS = new ConcurrentHashMap<>();

    /**
     * Injects at HEAD of
     *   canSpawn(SpawnRestriction.Location, WorldView, BlockPos, EntityType)
     */
    @Inject(method = "canSpawn(Lnet/minecraft/entity/SpawnRestriction$Location;Lnet/minecraft/world/WorldView;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/entity/EntityType;)Z",
            at = @At("HEAD"),
            cancellable = true)
    private static void spawnforce$forceAllow(class_1317.class_1319 location, class_4538 world,
                                              class_2338 pos, class_1299<?> type,
                                              CallbackInfoReturnable<Boolean> cir) {
        // Each early return leaves cir untouched, so the vanilla result stands.
        if (!SpawnForceConfig.bypassSpawnHelper) return;
        if (!SpawnForceConfig.isForced(type)) return;

        // One ground check drives the outcome: its reason picks the branch, and its below block
        // state appears in both log lines.
        EntryCheck.Result r = EntryCheck.checkSafeGround(world, pos);
        if (r.reason != null) {
            // Only this reason cancels with false; other non-null reasons return without setting a
            // value.
            if ("block_denied".equals(r.reason)) {
                // Rejections are counted only while rejection logging is on, so REJ_STATS stays
                // empty otherwise.
                if (SpawnForceConfig.debug && SpawnForceConfig.debugLogRejection) {
                    class_2960 id = class_7923.field_41177.method_10221(type);
                    AtomicLong counter = REJ_STATS.computeIfAbsent(id, k -> new AtomicLong());
                    long hits = counter.incrementAndGet();
                    // Sparser throttle than for bypasses: hits 1 to 5 print, then 200, 400 and so
                    // on.
                    if (hits <= 5 || hits % 200 == 0) {
                        System.out.println("[SpawnForce] REJECT helper type=" + id
                                + " reason=" + r.reason
                                + " below=" + class_7923.field_41175.method_10221(r.below.method_26204())
                                + " hits=" + hits);
                    }
                }
                // Set outside the logging block so the denial applies even with debug off.
                cir.setReturnValue(false);
            }
            return;
        }

        if (SpawnForceConfig.debug && SpawnForceConfig.debugLogBypass) {
            class_2960 id = class_7923.field_41177.method_10221(type);
            AtomicLong counter = STATS.computeIfAbsent(id, k -> new AtomicLong());
            long hits = counter.incrementAndGet();
            // Throttled sample log: first 5 + every 50th thereafter for visibility.
            if (hits <= 5 || hits % 50 == 0) {
                System.out.println("[SpawnForce] BYPASS SpawnHelper type=" + id
                        + " loc=" + location
                        + " pos=" + pos.method_10263() + "," + pos.method_10264() + "," + pos.method_10260()
                        + " below=" + class_7923.field_41175.method_10221(r.below.method_26204())
                        + " biome=" + DebugLogger.biomeAt(world, pos)
                        + " light{" + DebugLogger.lightAt(world, pos) + "}"
                        + " hits=" + hits);
            }
        }
        // Reached only with a null reason. Cancelling with true skips the vanilla location check
        // entirely.
        cir.setReturnValue(true);
    }
}
