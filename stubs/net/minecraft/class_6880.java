// Stand-in for Minecraft's RegistryEntry (intermediary class_6880), not the game's code.
package net.minecraft;

import java.util.Optional;

public class class_6880<T> {

    private final Optional<class_5321<T>> key;

    /** id null: an entry that is not registered. */
    public class_6880(String id) {
        key = Optional.ofNullable(id).map(i -> new class_5321<>(class_2960.method_12829(i)));
    }

    public Optional<class_5321<T>> method_40230() {
        return key;
    }
}
