// Stand-in for Minecraft's Block (intermediary class_2248), not the game's code.
package net.minecraft;

public class class_2248 {

    final boolean solid;
    public final class_2680 state = new class_2680(this);

    public class_2248(String id, boolean solid) {
        this.solid = solid;
        class_7923.field_41175.register(id, this);
    }
}
