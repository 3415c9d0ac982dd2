package com.melvoza.spawnforce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvoza.spawnforce.config.SpawnForceConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1317;
import net.minecraft.class_1657;
import net.minecraft.class_1948;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

import org.junit.jupiter.api.Test;

/**
 * Runs inside the Fabric Loader stand-in: the game's classes are woven with the mod's mixins, and the
 * mod reads config/spawnforce.json in the working directory (target/test-run).
 */
class SpawnForceTest {

    private static final Path CONFIG = Path.of("config", "spawnforce.json");
    private static final class_2338 POS = new class_2338(0, 64, 0);

    private static final class_1299<?> FORCED = new class_1299<>("test:forced", class_1311.CREATURE);
    private static final class_1299<?> PLAIN = new class_1299<>("test:plain", class_1311.CREATURE);
    private static final class_1299<?> OVERRIDDEN = new class_1299<>("test:overridden", class_1311.MONSTER);

    static {
        class_1317.register(FORCED, (world, pos) -> false);
        class_1317.register(PLAIN, (world, pos) -> false);
    }

    private static void load(String json) throws IOException {
        Files.writeString(CONFIG, json);
        SpawnForceConfig.loadConfig();
    }

    /** Runs the action and returns what it printed to stdout and stderr. */
    private static String printed(Runnable action) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        System.setErr(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString();
    }

    private static class_3218 worldOver(class_2248 ground) {
        class_3218 world = new class_3218();
        world.blocks.put(POS.method_10074(), ground);
        return world;
    }

    private static boolean helper(class_2248 ground, class_1299<?> type) {
        return class_1948.method_8660(class_1317.class_1319.ON_GROUND, worldOver(ground), POS, type);
    }

    private static boolean restriction(class_2248 ground, class_1299<?> type) {
        return class_1317.method_20638(type, worldOver(ground), class_3730.NATURAL, POS, null);
    }

    @Test
    void startWritesDefaultsOrReadsTheFileAndKeepsACorruptOne() throws IOException {
        Files.deleteIfExists(CONFIG);
        String out = printed(() -> new SpawnForce().onInitialize());
        assertTrue(Files.readString(CONFIG).contains("\"minecraft:soul_campfire\""));
        assertTrue(out.contains("[SpawnForce] enabled=true bypass{helper=true,restriction=true,mobCanSpawn=true}"), out);
        assertEquals(9, SpawnForceConfig.DENIED_BLOCK_IDS.size());

        Files.writeString(CONFIG, """
                {"bypass_spawn_restriction": false, "bypass_mob_canspawn": false,
                 "debug": {"enabled": true, "log_rejection": true, "summary_interval_seconds": 0},
                 "denied_blocks_below": ["minecraft:stone"],
                 "force_spawn_entities": ["test:forced", {"id": "test:plain"}, "Not An Id"],
                 "spawn_group_override": {"Not An Id": "MONSTER", "test:plain": ["MISC"], "test:forced": "dragons",
                                          "test:overridden": "water_ambient"}}""");
        out = printed(SpawnForceConfig::loadConfig);
        assertFalse(SpawnForceConfig.bypassSpawnRestriction);
        assertFalse(SpawnForceConfig.bypassMobCanSpawn);
        assertTrue(SpawnForceConfig.debug && SpawnForceConfig.debugLogRejection);
        assertEquals(1, SpawnForceConfig.debugSummaryIntervalSeconds);
        assertEquals(Set.of(class_2960.method_12829("minecraft:stone")), SpawnForceConfig.DENIED_BLOCK_IDS);
        assertTrue(SpawnForceConfig.isForced(FORCED) && SpawnForceConfig.isForced(PLAIN));
        assertEquals(2, SpawnForceConfig.getForcedCount());
        assertEquals(class_1311.WATER_AMBIENT, SpawnForceConfig.getSpawnGroupOverride(OVERRIDDEN));
        assertNull(SpawnForceConfig.getSpawnGroupOverride(FORCED));
        for (String line : new String[] {"legacy object entry ignored (id=test:plain)", "INVALID entity ID: Not An Id",
                "INVALID spawn_group_override entity ID: Not An Id", "test:plain: value must be a string group name",
                "test:forced: unknown group \"dragons\"", "[SpawnForce]   + test:forced", "entries=2 group_override=1"}) {
            assertTrue(out.contains(line), line + " in " + out);
        }

        load("""
                {"debug": {"summary_interval_seconds": "ten"}, "force_spawn_entities": ["test:forced"]}""");
        assertEquals(10, SpawnForceConfig.debugSummaryIntervalSeconds);
        assertEquals(1, SpawnForceConfig.getForcedCount());

        String corrupt = "{\"enabled\": false, \"force_spawn_entities\": [";
        Files.writeString(CONFIG, corrupt);
        out = printed(SpawnForceConfig::loadConfig);
        assertEquals(corrupt, Files.readString(CONFIG));
        assertTrue(out.contains("config file present but invalid"), out);
        assertTrue(SpawnForceConfig.enabled && SpawnForceConfig.bypassSpawnRestriction);
        assertEquals(0, SpawnForceConfig.getForcedCount());
        assertEquals(9, SpawnForceConfig.DENIED_BLOCK_IDS.size());
    }

    @Test
    void spawnHelperPassesForcedTypesAndRejectsDeniedGround() throws IOException {
        load("""
                {"debug": {"enabled": true, "log_rejection": true}, "force_spawn_entities": ["test:forced"]}""");
        String out = printed(() -> {
            assertTrue(helper(class_2246.field_10477, FORCED));
            assertFalse(helper(class_2246.MAGMA_BLOCK, FORCED));
        });
        assertTrue(out.contains("[SpawnForce] BYPASS SpawnHelper type=test:forced loc=ON_GROUND pos=0,64,0 below=minecraft:snow"
                + " biome=minecraft:plains light{blk=0 sky=15} hits=1"), out);
        assertTrue(out.contains("[SpawnForce] REJECT helper type=test:forced reason=block_denied below=minecraft:magma_block hits=1"), out);
        assertFalse(helper(class_2246.AIR, FORCED));
        assertFalse(helper(class_2246.field_10477, PLAIN));
        assertTrue(helper(class_2246.MAGMA_BLOCK, PLAIN));
    }

    @Test
    void groundRulesAndSwitchesOfTheLocationCheck() throws IOException {
        load("""
                {"denied_blocks_below": [], "force_spawn_entities": ["test:forced"]}""");
        assertTrue(helper(class_2246.MAGMA_BLOCK, FORCED));
        load("""
                {"force_spawn_entities": ["test:forced"]}""");
        // Lava is denied but not solid: "not_solid" comes first, so vanilla's answer stands.
        assertEquals("not_solid", EntryCheck.checkSafeGround(worldOver(class_2246.LAVA), POS).reason);
        for (String off : new String[] {"\"enabled\": false", "\"bypass_spawn_helper\": false"}) {
            load("{" + off + ", \"force_spawn_entities\": [\"test:forced\"]}");
            assertFalse(helper(class_2246.field_10477, FORCED), off);
            assertTrue(helper(class_2246.MAGMA_BLOCK, FORCED), off);
        }
    }

    @Test
    void spawnRestrictionIsBypassedForForcedTypesButNotOverDeniedGround() throws IOException {
        load("""
                {"debug": {"enabled": true}, "force_spawn_entities": ["test:forced"]}""");
        String out = printed(() -> assertTrue(restriction(class_2246.STONE, FORCED)));
        assertTrue(out.contains("[SpawnForce] BYPASS SpawnRestriction type=test:forced reason=NATURAL pos=0,64,0 hits=1"), out);
        assertFalse(restriction(class_2246.MAGMA_BLOCK, FORCED));
        assertFalse(restriction(class_2246.STONE, PLAIN));
        load("""
                {"bypass_spawn_restriction": false, "force_spawn_entities": ["test:forced"]}""");
        assertFalse(restriction(class_2246.STONE, FORCED));
    }

    @Test
    void spawnGroupOverrideReplacesTheTypesOwnGroup() throws IOException {
        load("""
                {"spawn_group_override": {"test:forced": "monster"}}""");
        assertEquals(class_1311.MONSTER, FORCED.method_5891());
        assertEquals(class_1311.CREATURE, PLAIN.method_5891());
        load("""
                {"enabled": false, "spawn_group_override": {"test:forced": "MONSTER"}}""");
        assertEquals(class_1311.CREATURE, FORCED.method_5891());
    }

    @Test
    void spawnResultIsLoggedForForcedTypes() throws IOException {
        load("""
                {"debug": {"enabled": true}, "force_spawn_entities": ["test:forced"]}""");
        class_3218 world = new class_3218();
        class_1297 entity = new class_1297(FORCED, 0.5, 64, 0.5);
        String out = printed(() -> {
            assertTrue(world.method_8649(entity));
            world.players.add(new class_1657(20.5, 64, 0.5));
            assertFalse(world.method_8649(entity));
            world.method_8649(new class_1297(PLAIN, 0.5, 64, 0.5));
        });
        assertEquals("""
                [SpawnForce] SPAWN OK type=test:forced pos=0,64,0 biome=minecraft:plains light{blk=0 sky=15} nearestPlayer=none>256 hits=1
                [SpawnForce] SPAWN FAIL type=test:forced pos=0,64,0 biome=minecraft:plains light{blk=0 sky=15} nearestPlayer=20.0 hits=1
                """, out);
        load("""
                {"debug": {"enabled": true, "log_spawn_result": false}, "force_spawn_entities": ["test:forced"]}""");
        assertEquals("", printed(() -> world.method_8649(new class_1297(FORCED, 0.5, 64, 0.5))));
    }
}
