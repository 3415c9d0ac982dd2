// Stand-in for Minecraft's BlockState (intermediary class_2680), not the game's code.
package net.minecraft;

public class class_2680 {

    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    /** Whether the block is a full solid block. */
    public boolean method_26212(class_4538 world, class_2338 pos) {
        return block.solid;
    }
}
