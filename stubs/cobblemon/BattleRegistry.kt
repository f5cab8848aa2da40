// Stand-in for Cobblemon's BattleRegistry: the battles under way.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle

import net.minecraft.class_3222

object BattleRegistry {
    private val battles = mutableListOf<PokemonBattle>()

    fun startBattle(battle: PokemonBattle) {
        battles += battle
    }

    fun closeBattle(battle: PokemonBattle) {
        battles -= battle
    }

    fun getBattleByParticipatingPlayer(player: class_3222) =
        battles.firstOrNull { battle -> battle.actors.any { player.method_5667() in it.getPlayerUUIDs() } }
}
