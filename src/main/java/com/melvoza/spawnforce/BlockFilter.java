package com.melvoza.spawnforce;

import java.util.Set;

import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Hilfsklasse für Block-Prüfungen.
 */
public class BlockFilter {

    /**
     * Prüft, ob der Block eines BlockState in einem Set
     * konfigurierter Block-Identifier enthalten ist.
     */
    public static boolean matchesIds(class_2680 state, Set<class_2960> ids) {
        // Null or empty input means no match, so a missing or empty denied set never rejects a
        // block.
        if (state == null || ids == null || ids.isEmpty()) return false;
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        // Matching is by registry id of the block, so every state of a listed block matches
        // regardless of its properties.
        return ids.contains(blockId);
    }
}
