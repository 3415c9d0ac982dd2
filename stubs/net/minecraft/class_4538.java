// Stand-in for Minecraft's WorldView (intermediary class_4538), not the game's code.
package net.minecraft;

public interface class_4538 {

    class_2680 method_8320(class_2338 pos);

    class_6880<class_1959> method_23753(class_2338 pos);

    int method_8314(class_1944 type, class_2338 pos);
}
