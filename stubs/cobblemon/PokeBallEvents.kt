// Stand-in for Cobblemon's capture-calculated event, and the thrown ball with its item and capture future.
package com.cobblemon.mod.common.api.events.pokeball

import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import java.util.concurrent.CompletableFuture

import net.minecraft.class_1309
import net.minecraft.class_1792

class PokeBallCaptureCalculatedEvent(
    val thrower: class_1309,
    val pokemonEntity: PokemonEntity,
    val pokeBallEntity: EmptyPokeBallEntity,
    var captureResult: CaptureContext,
)

/** The thrown ball: [captureFuture] completes with whether the Pokémon was caught. */
class EmptyPokeBallEntity(val pokeBall: PokeBall) {
    val captureFuture = CompletableFuture<Boolean>()
}

class PokeBall(private val item: class_1792) {
    fun item() = item
}
