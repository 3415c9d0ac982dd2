// Stand-in for Minecraft's Random (intermediary class_5819), not the game's code.
package net.minecraft;

/**
 * No methods here, unlike Minecraft's Random.
 */
public interface class_5819 {
}
