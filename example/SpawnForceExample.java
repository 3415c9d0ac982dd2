// The README's example, not part of the mod: it does the game's part, run inside the Fabric Loader
// stand-in (net.fabricmc.loader.Launcher), and prints what the hooked game methods answer. The mod reads
// config/spawnforce.json in the working directory.
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1657;
import net.minecraft.class_1944;
import net.minecraft.class_1948;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

public class SpawnForceExample {

    public static void main(String[] args) {
        class_3218 world = new class_3218();
        world.players.add(new class_1657(20.5, 64, 0.5));
        class_2248[] grounds = {class_2246.STONE, class_2246.MAGMA_BLOCK, class_2246.field_10477, class_2246.AIR};
        for (int i = 0; i < grounds.length; i++) world.blocks.put(new class_2338(i * 16, 63, 0), grounds[i]);

        class_1299<?> zombie = new class_1299<>("minecraft:zombie", class_1311.MONSTER);
        class_1299<?> cow = new class_1299<>("minecraft:cow", class_1311.CREATURE);
        class_1299<?> mooshroom = new class_1299<>("minecraft:brown_mooshroom", class_1311.CREATURE);
        // Zombies only in the dark; mooshrooms only on mycelium, which this world has none of.
        class_1317.register(zombie, (w, pos) -> w.method_8314(class_1944.field_9284, pos) < 8);
        class_1317.register(mooshroom, (w, pos) -> false);

        for (class_1299<?> type : new class_1299<?>[] {zombie, cow, mooshroom}) {
            System.out.println(class_7923.field_41177.method_10221(type) + " getSpawnGroup=" + type.method_5891());
            for (int i = 0; i < grounds.length; i++) {
                class_2338 pos = new class_2338(i * 16, 64, 0);
                System.out.println("  over " + class_7923.field_41175.method_10221(grounds[i])
                        + ": SpawnHelper.canSpawn=" + class_1948.method_8660(class_1317.class_1319.ON_GROUND, world, pos, type)
                        + " SpawnRestriction.canSpawn=" + class_1317.method_20638(type, world, class_3730.NATURAL, pos, null));
            }
            System.out.println("  spawnEntity=" + world.method_8649(new class_1297(type, 0.5, 64, 0.5)));
        }
    }
}
