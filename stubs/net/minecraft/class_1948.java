// Stand-in for Minecraft's SpawnHelper (intermediary class_1948), not the game's code.
package net.minecraft;

public class class_1948 {

    /** canSpawn, hooked by the mod: ON_GROUND, the one location here, needs a solid block below and a free spawn position. */
    public static boolean method_8660(class_1317.class_1319 location, class_4538 world, class_2338 pos, class_1299<?> type) {
        class_2338 below = pos.method_10074();
        return world.method_8320(below).method_26212(world, below) && !world.method_8320(pos).method_26212(world, pos);
    }
}
