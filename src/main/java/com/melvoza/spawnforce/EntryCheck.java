package com.melvoza.spawnforce;

import com.melvoza.spawnforce.config.SpawnForceConfig;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4538;

/**
 * Prüft, ob der Block unter der Spawn-Position nicht solide ist
 * oder ein konfigurierter Block (DENIED_BLOCK_IDS) ist.
 */
public class EntryCheck {

    /**
     * Immutable outcome of a ground check; below holds the inspected state even when the check
     * passes.
     */
    public static final class Result {
        public final String reason;
        public final class_2680 below;
        public Result(String reason, class_2680 below) {
            this.reason = reason;
            this.below = below;
        }
    }

    /**
     * reason=null -> Untergrund in Ordnung. reason="not_solid" oder "block_denied" -> abgelehnt.
     */
    public static Result checkSafeGround(class_4538 world, class_2338 pos) {
        // The support block is the one directly beneath the spawn position.
        class_2338 belowPos = pos.method_10074();
        class_2680 belowState = world.method_8320(belowPos);

        // The block below must be solid, or one of the explicitly allowed exceptions.
        if (!isValidSupport(belowState, world, belowPos)) {
            // Support is checked before the deny list, so a non-solid denied block reports
            // "not_solid".
            return new Result("not_solid", belowState);
        }

        if (BlockFilter.matchesIds(belowState, SpawnForceConfig.DENIED_BLOCK_IDS)) {
            return new Result("block_denied", belowState);
        }

        // A null reason is the only signal of acceptable ground.
        return new Result(null, belowState);
    }

    private static boolean isValidSupport(class_2680 state, class_4538 world, class_2338 pos) {
        // A full solid top face is enough; otherwise only the single exception block below counts.
        if (state.method_26212(world, pos)) return true;
        class_2248 b = state.method_26204();
        // Ausnahme: dieser nicht solide Block gilt ebenfalls als Untergrund.
        return b == class_2246.field_10477;
    }
}
