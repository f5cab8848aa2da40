// Stand-in for Cobblemon's PokemonBattle: its actors, and stop(), which ends it and takes it out of the registry.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.BattleRegistry

class PokemonBattle(val actors: List<BattleActor>) {
    var ended = false
        private set

    /** Player versus wild Pokémon. */
    val isPvW: Boolean
        get() = actors.any { it.type == ActorType.PLAYER } && actors.any { it.type == ActorType.WILD }

    fun stop() {
        ended = true
        BattleRegistry.closeBattle(this)
    }
}
