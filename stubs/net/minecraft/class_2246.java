// Stand-in for Minecraft's Blocks (intermediary class_2246), not the game's code: the few blocks in use.
package net.minecraft;

public class class_2246 {
    public static final class_2248 AIR = new class_2248("minecraft:air", false);
    public static final class_2248 STONE = new class_2248("minecraft:stone", true);
    public static final class_2248 MAGMA_BLOCK = new class_2248("minecraft:magma_block", true);
    public static final class_2248 LAVA = new class_2248("minecraft:lava", false);
    /** The snow layer. */
    public static final class_2248 field_10477 = new class_2248("minecraft:snow", false);
}
