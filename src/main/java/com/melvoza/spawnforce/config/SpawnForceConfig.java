/*
 * Loads config/spawnforce.json into static fields and volatile collections that the rest of the
 * mod reads directly: on/off and bypass flags, debug settings, the denied-block set, force-spawn
 * entity ids and per-entity spawn group overrides. Until loadConfig runs, the field initializers
 * hold the defaults. Each collection is built in a local variable and published with one volatile
 * write, and the lazily built entity-type caches are set to null alongside it so that isForced and
 * getSpawnGroupOverride rebuild them from the new ids. A missing file is written from defaults; a
 * present but unparsable file is left alone and defaults apply only in memory.
 */
package com.melvoza.spawnforce.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Config für SpawnForce (schlankes Schema) + Blockliste.
 *
 * Parse-Ergebnisse werden vor dem Anwenden vollständig aufgebaut und
 * dann als Ganzes publiziert.
 *
 * Schema:
 *
 * {
 *   "enabled": true,
 *   "bypass_spawn_helper":      true,
 *   "bypass_spawn_restriction": true,
 *   "bypass_mob_canspawn":      true,
 *   "debug": {
 *     "enabled": false,
 *     "log_bypass":       true,
 *     "log_spawn_result": true,
 *     "log_rejection":    false,
 *     "summary_interval_seconds": 10
 *   },
 *   "denied_blocks_below": ["minecraft:magma_block", "minecraft:lava", ...],
 *   "force_spawn_entities": [
 *     "modid:entity_id",
 *     "minecraft:brown_mooshroom"
 *   ],
 *   "spawn_group_override": {
 *     "modid:entity_id": "MONSTER",
 *     "minecraft:brown_mooshroom": "CREATURE"
 *   }
 * }
 *
 * force_spawn_entities: simple string list of entity IDs.
 *
 * spawn_group_override: per-entity SpawnGroup override, entity ID -> group name.
 */
public class SpawnForceConfig {

    // ── Singleton / Infra ────────────────────────────────────────────────

    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is relative, so it resolves against the process working directory; the log lines
     * print getAbsolutePath to show where that ends up.
     */
    private static final File configFile = new File("config/spawnforce.json");

    // ── Runtime config ───────────────────────────────────────────────────

    public static boolean enabled = true;
    public static boolean bypassSpawnHelper = true;
    public static boolean bypassSpawnRestriction = true;
    public static boolean bypassMobCanSpawn = true;

    // ── Debug telemetry ──────────────────────────────────────────────────

    public static boolean debug = false;
    public static boolean debugLogBypass = true;
    public static boolean debugLogSpawnResult = true;
    public static boolean debugLogRejection = false;
    /**
     * loadConfig clamps this to at least 1, so a configured 0 or -5 becomes 1, while 30 stays 30.
     */
    public static int debugSummaryIntervalSeconds = 10;

    /**
     * Used three ways: to seed DENIED_BLOCK_IDS before any load, as the fallback when
     * denied_blocks_below is missing or not an array, and to fill the default file. Because the
     * list is unmodifiable, it can be handed to resolveIds without copying.
     */
    public static final List<String> DEFAULT_DENIED_BLOCKS_BELOW = Collections.unmodifiableList(Arrays.asList(
            "minecraft:magma_block",
            "minecraft:lava",
            "minecraft:fire",
            "minecraft:soul_fire",
            "minecraft:cactus",
            "minecraft:sweet_berry_bush",
            "minecraft:powder_snow",
            "minecraft:campfire",
            "minecraft:soul_campfire"
    ));

    /** volatile, replaced as a whole on load. */
    public static volatile Set<class_2960> DENIED_BLOCK_IDS = resolveIds(DEFAULT_DENIED_BLOCKS_BELOW);

    /**
     * Strings for which method_12829 returns null are dropped without a log line, unlike invalid
     * entity ids. Duplicates collapse in the set. An empty input gives an empty set, for which
     * BlockFilter.matchesIds returns false for every block. The result is wrapped as unmodifiable,
     * so readers of DENIED_BLOCK_IDS cannot change the published set.
     */
    private static Set<class_2960> resolveIds(List<String> raws) {
        Set<class_2960> s = new HashSet<>();
        for (String raw : raws) {
            class_2960 id = class_2960.method_12829(raw);
            if (id != null) s.add(id);
        }
        return Collections.unmodifiableSet(s);
    }

    // ── IDs (atomic swap on load) ────────────────────────────────────────

    /** volatile, replaced as a whole on load. */
    private static volatile Set<class_2960> forcedIds = Collections.emptySet();
    /**
     * Null means no type set has been built for the current forcedIds yet. buildTypeCache fills it
     * on first use, and loadConfig resets it to null on every load.
     */
    private static volatile Set<class_1299<?>> forcedTypesCache = null;

    /** volatile, replaced as a whole. Maps an entity id to a forced SpawnGroup. */
    private static volatile Map<class_2960, class_1311> spawnGroupOverrideIds =
            Collections.emptyMap();
    /**
     * Same lifecycle as forcedTypesCache, but keyed for spawnGroupOverrideIds: null until
     * buildGroupCache runs, and reset by each load.
     */
    private static volatile Map<class_1299<?>, class_1311> spawnGroupOverrideCache = null;

    // ── Loading ──────────────────────────────────────────────────────────

    public static void loadConfig() {
        // root stays null and parseError stays false when the file is absent, which lets the
        // branch below tell a missing file from a corrupt one.
        JsonObject root = null;
        boolean parseError = false;

        if (configFile.exists()) {
            System.out.println("[SpawnForce] Reading config from " + configFile.getAbsolutePath());
            try (FileReader reader = new FileReader(configFile)) {
                JsonReader jr = new JsonReader(reader);
                // Lenient mode lets Gson accept relaxed JSON, such as comments or unquoted names,
                // instead of failing the whole load.
                jr.setLenient(true);
                JsonElement el = JsonParser.parseReader(jr);
                // A top level that is not an object, for example [] or a bare number, is treated
                // like a syntax error.
                if (el != null && el.isJsonObject()) {
                    root = el.getAsJsonObject();
                } else {
                    parseError = true;
                }
            } catch (Exception e) {
                // Both I/O failures and Gson syntax exceptions end up here and are handled as a
                // corrupt file.
                System.err.println("[SpawnForce] Failed to read config: " + e.getMessage());
                parseError = true;
            }
        }

        if (root == null) {
            if (parseError) {
                // Datei vorhanden aber korrupt: NICHT überschreiben, Defaults nur in-memory ausspielen.
                System.err.println("[SpawnForce] ERROR: config file present but invalid, keeping user file and using defaults in memory. Fix " + configFile.getAbsolutePath() + " and restart.");
                // Nothing is written in this case, so the user's file survives for manual repair.
                root = defaultRoot();
            } else {
                System.out.println("[SpawnForce] No config file, creating default at " + configFile.getAbsolutePath());
                root = defaultRoot();
                // Only a missing file is written. If saveRoot fails, the error is just logged and
                // the in-memory defaults are still applied.
                saveRoot(root);
            }
        }

        // ── Parse flags ──
        enabled = getBool(root, "enabled", true);
        bypassSpawnHelper = getBool(root, "bypass_spawn_helper", true);
        bypassSpawnRestriction = getBool(root, "bypass_spawn_restriction", true);
        bypassMobCanSpawn = getBool(root, "bypass_mob_canspawn", true);

        // getObj returns an empty object when debug is absent or not an object, so each debug key
        // below falls back to its own default.
        JsonObject dbg = getObj(root, "debug");
        debug = getBool(dbg, "enabled", false);
        debugLogBypass = getBool(dbg, "log_bypass", true);
        debugLogSpawnResult = getBool(dbg, "log_spawn_result", true);
        debugLogRejection = getBool(dbg, "log_rejection", false);
        debugSummaryIntervalSeconds = Math.max(1, getInt(dbg, "summary_interval_seconds", 10));

        // ── Denied block list ──
        List<String> deniedRaw;
        // A missing or non-array value falls back to the default list. An explicit [] is still an
        // array, so it yields an empty set and switches the denied-block check off.
        if (root.has("denied_blocks_below") && root.get("denied_blocks_below").isJsonArray()) {
            deniedRaw = new ArrayList<>();
            for (JsonElement e : root.getAsJsonArray("denied_blocks_below")) {
                // Only primitives are taken; a number is read as its text. Nested arrays, objects
                // and nulls are skipped.
                if (e != null && e.isJsonPrimitive()) deniedRaw.add(e.getAsString());
            }
        } else {
            deniedRaw = DEFAULT_DENIED_BLOCKS_BELOW;
        }
        // Atomarer Swap
        DENIED_BLOCK_IDS = resolveIds(deniedRaw);

        // ── Force-spawn entities (atomic swap) ──
        Set<class_2960> set = new HashSet<>();
        // Collected into a local set first, so readers keep seeing the previous forcedIds until
        // the single write below.
        JsonElement fseEl = root.get("force_spawn_entities");
        if (fseEl != null && fseEl.isJsonArray()) {
            for (JsonElement e : fseEl.getAsJsonArray()) {
                if (e == null || e.isJsonNull()) continue;
                if (e.isJsonObject()) {
                    // Legacy object entry; only the id key is used
                    String idStr = null;
                    if (e.getAsJsonObject().has("id") && e.getAsJsonObject().get("id").isJsonPrimitive())
                        idStr = e.getAsJsonObject().get("id").getAsString();
                    System.err.println("[SpawnForce]   ! legacy object entry ignored (id=" + idStr + "); use plain string \"mod:mob_id\"");
                    // An object entry with no primitive "id" adds nothing beyond the log line.
                    if (idStr != null) {
                        class_2960 id = class_2960.method_12829(idStr);
                        if (id != null) set.add(id);
                    }
                    continue;
                }
                // Nested arrays are skipped without a log line.
                if (!e.isJsonPrimitive()) continue;
                class_2960 id = class_2960.method_12829(e.getAsString());
                // One invalid id is logged and skipped; the remaining entries still load.
                if (id == null) {
                    System.err.println("[SpawnForce]   ! INVALID entity ID: " + e.getAsString());
                    continue;
                }
                set.add(id);
            }
        }
        // Publishing the set and then clearing the cache makes the next isForced call build type
        // lookups from these ids instead of the previous ones.
        forcedIds = set;
        forcedTypesCache = null;

        // ── spawn_group_override (per-entity SpawnGroup override) ──
        Map<class_2960, class_1311> sgmap = new HashMap<>();
        JsonElement sgoEl = root.get("spawn_group_override");
        if (sgoEl != null && sgoEl.isJsonObject()) {
            // Each key is parsed as an entity id and each value as a group name. A bad key, a
            // non-string value or an unknown group drops only that entry and logs it.
            for (Map.Entry<String, JsonElement> e : sgoEl.getAsJsonObject().entrySet()) {
                class_2960 id = class_2960.method_12829(e.getKey());
                if (id == null) {
                    System.err.println("[SpawnForce]   ! INVALID spawn_group_override entity ID: " + e.getKey());
                    continue;
                }
                // A number value passes this check, but its text then fails parseSpawnGroup and is
                // reported as an unknown group.
                if (e.getValue() == null || !e.getValue().isJsonPrimitive()) {
                    System.err.println("[SpawnForce]   ! spawn_group_override " + e.getKey() + ": value must be a string group name");
                    continue;
                }
                class_1311 grp = parseSpawnGroup(e.getValue().getAsString());
                if (grp == null) {
                    System.err.println("[SpawnForce]   ! spawn_group_override " + e.getKey() + ": unknown group \"" + e.getValue().getAsString() + "\" (use MONSTER, CREATURE, AMBIENT, WATER_CREATURE, WATER_AMBIENT, UNDERGROUND_WATER_CREATURE, AXOLOTLS or MISC)");
                    continue;
                }
                sgmap.put(id, grp);
            }
        }
        // Published the same way as forcedIds: the map is fully built first, then the cache is
        // cleared so it is rebuilt from the new map.
        spawnGroupOverrideIds = sgmap;
        spawnGroupOverrideCache = null;

        // ── Diagnose ──
        System.out.println("[SpawnForce] enabled=" + enabled
                + " bypass{helper=" + bypassSpawnHelper + ",restriction=" + bypassSpawnRestriction + ",mobCanSpawn=" + bypassMobCanSpawn + "}"
                + " debug{on=" + debug + ",bypass=" + debugLogBypass + ",spawn=" + debugLogSpawnResult
                + ",reject=" + debugLogRejection + ",summary=" + debugSummaryIntervalSeconds + "s}"
                + " entries=" + forcedIds.size()
                + " group_override=" + spawnGroupOverrideIds.size()
                + " denied_below=" + DENIED_BLOCK_IDS.size());
        // Logs every accepted id, including ids that no registered entity type may match.
        for (class_2960 id : forcedIds) {
            System.out.println("[SpawnForce]   + " + id);
        }
        for (Map.Entry<class_2960, class_1311> e : spawnGroupOverrideIds.entrySet()) {
            System.out.println("[SpawnForce]   * spawn_group_override " + e.getKey() + " -> " + e.getValue());
        }
    }

    /**
     * Matching ignores case and surrounding spaces. It accepts either the enum constant name or
     * the string from method_6133, upper-cased. For example, " monster " becomes "MONSTER" and
     * matches the constant name. Locale.ROOT keeps upper-casing independent of the system locale.
     * Null or no match returns null.
     */
    private static class_1311 parseSpawnGroup(String raw) {
        if (raw == null) return null;
        String name = raw.trim().toUpperCase(Locale.ROOT);
        for (class_1311 g : class_1311.values()) {
            if (g.name().equals(name) || g.method_6133().toUpperCase(Locale.ROOT).equals(name)) return g;
        }
        return null;
    }

    // ── Defaults / persistence ───────────────────────────────────────────

    private static JsonObject defaultRoot() {
        // Mirrors the field initializers, so a freshly written file and the in-memory fallback for
        // a corrupt file give the same values as a first start. The entity list and override map
        // start empty.
        JsonObject r = new JsonObject();
        r.addProperty("enabled", true);
        r.addProperty("bypass_spawn_helper", true);
        r.addProperty("bypass_spawn_restriction", true);
        r.addProperty("bypass_mob_canspawn", true);
        JsonObject dbg = new JsonObject();
        dbg.addProperty("enabled", false);
        dbg.addProperty("log_bypass", true);
        dbg.addProperty("log_spawn_result", true);
        dbg.addProperty("log_rejection", false);
        dbg.addProperty("summary_interval_seconds", 10);
        r.add("debug", dbg);
        JsonArray denied = new JsonArray();
        for (String s : DEFAULT_DENIED_BLOCKS_BELOW) denied.add(s);
        r.add("denied_blocks_below", denied);
        r.add("force_spawn_entities", new JsonArray());
        r.add("spawn_group_override", new JsonObject());
        return r;
    }

    /**
     * mkdirs creates the config directory when it is absent. FileWriter truncates any existing
     * file, which only matters because loadConfig calls this solely when no file exists.
     */
    private static void saveRoot(JsonObject root) {
        configFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(configFile)) { gson.toJson(root, writer); }
        catch (IOException e) { System.err.println("[SpawnForce] Failed to write config: " + e.getMessage()); }
    }

    /**
     * Never returns null, so callers can chain getBool/getInt without null checks.
     */
    private static JsonObject getObj(JsonObject parent, String key) {
        if (parent == null) return new JsonObject();
        JsonElement e = parent.get(key);
        return (e != null && e.isJsonObject()) ? e.getAsJsonObject() : new JsonObject();
    }
    /**
     * A primitive that is not a boolean is read through Gson's string parsing, so the string
     * "true" gives true, while 1 or "yes" give false rather than the default.
     */
    private static boolean getBool(JsonObject o, String k, boolean d) {
        if (o == null) return d;
        JsonElement e = o.get(k);
        return (e != null && e.isJsonPrimitive()) ? e.getAsBoolean() : d;
    }
    /**
     * A numeric 2.5 is truncated to 2. A boolean or non-numeric string primitive throws
     * NumberFormatException and yields d.
     */
    private static int getInt(JsonObject o, String k, int d) {
        if (o == null) return d;
        JsonElement e = o.get(k);
        // A string that is not a number, such as "ten", falls back to the default.
        try { return (e != null && e.isJsonPrimitive()) ? e.getAsInt() : d; }
        catch (NumberFormatException ex) { return d; }
    }

    // ── Public API ───────────────────────────────────────────────────────

    /** Whether the entity type is listed in force_spawn_entities. */
    public static boolean isForced(class_1299<?> type) {
        // Returns false without touching the cache when the mod is disabled, the type is null or
        // no ids are configured.
        if (!enabled || type == null || forcedIds.isEmpty()) return false;
        // The volatile field is read once into a local, so the null check and the lookup use the
        // same set even if a reload clears the field meanwhile.
        Set<class_1299<?>> cache = forcedTypesCache;
        if (cache == null) cache = buildTypeCache();
        if (cache.contains(type)) return true;
        // Types missing from the cache, such as those whose id was not yet registered when the
        // cache was built, are still matched by their registry id.
        return forcedIds.contains(class_7923.field_41177.method_10221(type));
    }

    /**
     * Synchronized and re-checking the field, so concurrent first callers build the set only once.
     * Ids for which method_10250 is false are skipped rather than resolved.
     */
    private static synchronized Set<class_1299<?>> buildTypeCache() {
        Set<class_1299<?>> cache = forcedTypesCache;
        if (cache != null) return cache;
        Set<class_1299<?>> built = new HashSet<>();
        for (class_2960 id : forcedIds) {
            if (!class_7923.field_41177.method_10250(id)) continue;
            class_1299<?> t = class_7923.field_41177.method_10223(id);
            if (t != null) built.add(t);
        }
        forcedTypesCache = built;
        return built;
    }

    /**
     * Counts configured ids, not resolved types, so ids unknown to the registry are included.
     */
    public static int getForcedCount() {
        return forcedIds.size();
    }

    /**
     * Returns the configured SpawnGroup override for an entity type, or null if none.
     */
    public static class_1311 getSpawnGroupOverride(class_1299<?> type) {
        // Returns null when the mod is disabled, the type is null or no overrides are configured,
        // so callers keep the type's own group.
        if (!enabled || type == null || spawnGroupOverrideIds.isEmpty()) return null;
        Map<class_1299<?>, class_1311> cache = spawnGroupOverrideCache;
        if (cache == null) cache = buildGroupCache();
        class_1311 g = cache.get(type);
        if (g != null) return g;
        // Falls back to the id map for types that were not resolvable when the cache was built.
        return spawnGroupOverrideIds.get(class_7923.field_41177.method_10221(type));
    }

    /**
     * Double-checked like buildTypeCache: the field is re-read under the lock, and overrides whose
     * id is not in the registry are left out of the cache.
     */
    private static synchronized Map<class_1299<?>, class_1311> buildGroupCache() {
        Map<class_1299<?>, class_1311> cache = spawnGroupOverrideCache;
        if (cache != null) return cache;
        Map<class_1299<?>, class_1311> built = new HashMap<>();
        for (Map.Entry<class_2960, class_1311> e : spawnGroupOverrideIds.entrySet()) {
            if (!class_7923.field_41177.method_10250(e.getKey())) continue;
            class_1299<?> t = class_7923.field_41177.method_10223(e.getKey());
            if (t != null) built.put(t, e.getValue());
        }
        spawnGroupOverrideCache = built;
        return built;
    }
}
