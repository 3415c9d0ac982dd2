// Stand-in for Minecraft's ServerWorldAccess (intermediary class_5425), not the game's code.
package net.minecraft;

public interface class_5425 extends class_4538 {
}
