// Stand-in for Minecraft's LightType (intermediary class_1944), not the game's code.
package net.minecraft;

public enum class_1944 {
    /** Sky light. */
    field_9284,
    /** Block light. */
    field_9282
}
