/*
 * Implements the loader hooks on Fabric: the config directory comes from the Fabric loader, and
 * each handler is subscribed to the matching Fabric event.
 */
package calbetix.fabric

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.mojang.brigadier.CommandDispatcher

import java.nio.file.Path

import calbetix.platform.PlatformHooks

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2168

/** Wires platform events/paths to Fabric's API. */
class FabricPlatformHooks : PlatformHooks {

    override fun configDir(): Path = FabricLoader.getInstance().configDir

    override fun onPokemonEntityAdded(handler: (PokemonEntity) -> Unit) {
        // Fires for every entity loaded into a server world; the cast skips non-Pokémon, and the
        // same mon can arrive again on reload.
        ServerEntityEvents.ENTITY_LOAD.register { entity, _ ->
            (entity as? PokemonEntity)?.let(handler)
        }
    }

    override fun onCommandRegistration(handler: (CommandDispatcher<class_2168>) -> Unit) {
        // The registry-access and environment arguments are dropped.
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
            handler(dispatcher)
        }
    }
}
