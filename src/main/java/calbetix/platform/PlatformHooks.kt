package calbetix.platform

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.mojang.brigadier.CommandDispatcher

import java.nio.file.Path
import java.util.ServiceLoader

import net.minecraft.class_2168

/**
 * Abstraction over loader-specific APIs. Each loader provides one implementation,
 * found through [ServiceLoader].
 */
interface PlatformHooks {

    /** The loader's config directory. */
    fun configDir(): Path

    /** Invoked whenever a [PokemonEntity] joins a server world. */
    fun onPokemonEntityAdded(handler: (PokemonEntity) -> Unit)

    /** Hook into the loader's command-registration phase; [handler] receives the dispatcher. */
    fun onCommandRegistration(handler: (CommandDispatcher<class_2168>) -> Unit)

    companion object {
        /** Resolved once via the standard [ServiceLoader] mechanism. */
        private val instance: PlatformHooks by lazy {
            // Only the first implementation found is used. If none exists, the first get() throws
            // IllegalStateException.
            ServiceLoader.load(PlatformHooks::class.java).firstOrNull()
                ?: error("No PlatformHooks implementation found on the classpath")
        }

        // Because the lookup is lazy, it runs on the first call rather than when the class loads.
        fun get(): PlatformHooks = instance
    }
}
