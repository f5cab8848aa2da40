package calbetix.fabric

import calbetix.CalbeTix

import net.fabricmc.api.ModInitializer

/** Fabric entrypoint; delegates to the shared, loader-agnostic mod initialization. */
object CalbeTixFabric : ModInitializer {
    override fun onInitialize() {
        // Fabric calls this once at startup, and all shared setup happens inside it.
        CalbeTix.init()
    }
}
