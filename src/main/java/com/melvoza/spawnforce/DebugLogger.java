/*
 * Turns the biome and the two light values at a position into short strings for debug telemetry.
 * Any Throwable is caught, so a failed lookup returns an error marker string instead of throwing.
 */
package com.melvoza.spawnforce;

import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_4538;
import net.minecraft.class_6880;

/**
 * Debug-Telemetrie: Biome und Licht an einer Position.
 */
public class DebugLogger {

    public static String biomeAt(class_4538 world, class_2338 pos) {
        try {
            class_6880<class_1959> biome = world.method_23753(pos);
            // A biome entry with no registry key yields "?"; otherwise the string form of the
            // key's identifier is returned.
            return biome.method_40230()
                    .map(k -> k.method_29177().toString())
                    .orElse("?");
        } catch (Throwable t) {
            return "err:" + t.getClass().getSimpleName();
        }
    }

    public static String lightAt(class_4538 world, class_2338 pos) {
        try {
            int blk = world.method_8314(class_1944.field_9282, pos);
            int sky = world.method_8314(class_1944.field_9284, pos);
            return "blk=" + blk + " sky=" + sky;
        } catch (Throwable t) {
            return "err";
        }
    }
}
