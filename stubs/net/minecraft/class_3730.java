// Stand-in for Minecraft's SpawnReason (intermediary class_3730), not the game's code.
package net.minecraft;

public enum class_3730 {
    /**
     * Only NATURAL here; Minecraft defines many more reasons.
     */
    NATURAL
}
