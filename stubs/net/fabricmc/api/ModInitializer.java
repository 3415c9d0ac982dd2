// Stand-in for Fabric Loader's ModInitializer, not Fabric Loader's code.
package net.fabricmc.api;

/** A mod's "main" entrypoint; the loader calls it once at start. */
public interface ModInitializer {
    void onInitialize();
}
