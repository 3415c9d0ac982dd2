// Stand-in for Minecraft's SpawnRestriction (intermediary class_1317), not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

public class class_1317 {

    /** SpawnRestriction.Location. */
    public enum class_1319 {
        ON_GROUND
    }

    private static final Map<class_1299<?>, BiPredicate<class_5425, class_2338>> RESTRICTIONS = new HashMap<>();

    public static void register(class_1299<?> type, BiPredicate<class_5425, class_2338> restriction) {
        RESTRICTIONS.put(type, restriction);
    }

    /** canSpawn, hooked by the mod: the type's registered restriction; none registered allows. */
    public static boolean method_20638(class_1299<?> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random) {
        BiPredicate<class_5425, class_2338> restriction = RESTRICTIONS.get(type);
        return restriction == null || restriction.test(world, pos);
    }
}
