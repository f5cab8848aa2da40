// Stand-in for Cobblemon's battle actors (a player, or a wild Pokémon) and the battle Pokémon they hold.
package com.cobblemon.mod.common.api.battles.model.actor

import com.cobblemon.mod.common.pokemon.Pokemon

import java.util.UUID

enum class ActorType { PLAYER, WILD }

class BattleActor(val type: ActorType, val pokemonList: List<BattlePokemon>, private val playerUUIDs: List<UUID>) {
    fun getPlayerUUIDs(): Iterable<UUID> = playerUUIDs
}

class BattlePokemon(val originalPokemon: Pokemon)
