// Stand-in for Minecraft's EntityType (intermediary class_1299), not the game's code.
package net.minecraft;

public class class_1299<T> {

    private final class_1311 spawnGroup;

    public class_1299(String id, class_1311 spawnGroup) {
        this.spawnGroup = spawnGroup;
        class_7923.field_41177.register(id, this);
    }

    /** getSpawnGroup, hooked by the mod. */
    public class_1311 method_5891() {
        return spawnGroup;
    }
}
