// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon

import net.minecraft.class_1309
import net.minecraft.class_2338
import net.minecraft.class_3218

class PokemonEntity(world: class_3218, pos: class_2338, val pokemon: Pokemon) : class_1309(world, pos, pokemon.species.translatedName) {
    val exposedSpecies
        get() = pokemon.species
}
