// Stand-in for Minecraft's Identifier (intermediary class_2960), not the game's code.
package net.minecraft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public record class_2960(String namespace, String path) {

    private static final Pattern FORM = Pattern.compile("(?:([a-z0-9_.-]+):)?([a-z0-9_./-]+)");

    /** Parses "namespace:path" or "path" (namespace minecraft); null when it is not a valid id. */
    public static class_2960 method_12829(String raw) {
        Matcher m = FORM.matcher(raw);
        if (!m.matches()) return null;
        return new class_2960(m.group(1) == null ? "minecraft" : m.group(1), m.group(2));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
