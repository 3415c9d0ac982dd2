// Stand-in for Minecraft's ServerWorld (intermediary class_3218), not the game's code: blocks (air
// where none is set), one biome, block and sky light, spawned entities and players.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_3218 implements class_5425 {

    public final Map<class_2338, class_2248> blocks = new HashMap<>();
    public final Set<class_1297> entities = new HashSet<>();
    public final List<class_1657> players = new ArrayList<>();
    public class_6880<class_1959> biome = new class_6880<>("minecraft:plains");
    public int blockLight = 0;
    public int skyLight = 15;

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.AIR).state;
    }

    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return biome;
    }

    @Override
    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9282 ? blockLight : skyLight;
    }

    /** spawnEntity, hooked by the mod: refuses an entity that is already in the world. */
    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }

    /** The closest player within maxDistance of the point, or null. */
    public class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) {
        class_1297 from = new class_1297(null, x, y, z);
        class_1657 closest = null;
        // ignoreCreative is ignored here, and a negative maxDistance limits the search instead of
        // lifting it, unlike Minecraft.
        double best = maxDistance * maxDistance;
        for (class_1657 player : players) {
            double d = from.method_5858(player);
            if (d <= best) {
                best = d;
                closest = player;
            }
        }
        return closest;
    }
}
