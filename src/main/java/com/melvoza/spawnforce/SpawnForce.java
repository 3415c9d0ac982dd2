/*
 * Fabric entry point: on initialization it loads the configuration once into SpawnForceConfig's
 * static fields.
 */
package com.melvoza.spawnforce;

import com.melvoza.spawnforce.config.SpawnForceConfig;

import net.fabricmc.api.ModInitializer;

public class SpawnForce implements ModInitializer {

    public static final String MOD_ID = "spawnforce";

    @Override
    public void onInitialize() {
        // Lädt die Config beim Mod-Start.
        SpawnForceConfig.loadConfig();
    }
}
