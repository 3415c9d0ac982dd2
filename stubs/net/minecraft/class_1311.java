// Stand-in for Minecraft's SpawnGroup (intermediary class_1311), not the game's code.
package net.minecraft;

import java.util.Locale;

public enum class_1311 {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC;

    /** The group's own lower-case name, e.g. "water_creature". */
    public String method_6133() {
        return name().toLowerCase(Locale.ROOT);
    }
}
