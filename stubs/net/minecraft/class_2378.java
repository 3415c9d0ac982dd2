// Stand-in for Minecraft's Registry (intermediary class_2378), not the game's code: ids to values and back.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {

    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public void register(String id, T value) {
        class_2960 key = class_2960.method_12829(id);
        byId.put(key, value);
        ids.put(value, key);
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    public boolean method_10250(class_2960 id) {
        return byId.containsKey(id);
    }
}
