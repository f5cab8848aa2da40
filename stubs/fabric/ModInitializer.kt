// Stand-in for Fabric Loader's ModInitializer: a `main` entrypoint of fabric.mod.json.
package net.fabricmc.api

interface ModInitializer {
    fun onInitialize()
}
