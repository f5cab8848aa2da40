// Stand-in for Cobblemon's battle-start event, posted before a battle starts; cancelling it refuses the battle.
package com.cobblemon.mod.common.api.events.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle

import net.minecraft.class_5250

interface BattleStartedEvent {
    class Pre(val battle: PokemonBattle) {
        /** What the player is told when the battle is refused. */
        var reason: class_5250? = null
        var isCanceled = false
            private set

        fun cancel() {
            isCanceled = true
        }
    }
}
