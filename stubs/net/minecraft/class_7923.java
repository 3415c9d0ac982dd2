// Stand-in for Minecraft's Registries (intermediary class_7923), not the game's code.
package net.minecraft;

public class class_7923 {
    /** Blocks. */
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    /** Entity types. */
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();
}
