// Stand-in for Fabric Loader's FabricLoader: the game folder and its config folder.
package net.fabricmc.loader.api

import java.nio.file.Path

class FabricLoader private constructor() {
    var gameDir: Path = Path.of("run")

    val configDir: Path
        get() = gameDir.resolve("config")

    companion object {
        private val instance = FabricLoader()

        fun getInstance() = instance
    }
}
