/*
 * Refuses a battle before it starts when lockout is enabled and any player in it has reached the
 * attempt limit on a wild challenge Pokemon in that battle. register subscribes at highest
 * priority to the pre-start event; the handler collects wild challenge targets and player UUIDs,
 * then sets a reason and cancels.
 */
package calbetix

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent
import net.minecraft.class_124

object BattleHandler {
    fun register() {
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGHEST, ::onBattleStarting)
    }

    private fun onBattleStarting(event: BattleStartedEvent.Pre) {
        if (!Config.battleLockout) return

        val challengeTargets = event.battle.actors
            .asSequence()
            .filter { it.type == ActorType.WILD }
            .flatMap { it.pokemonList.asSequence() }
            .map { it.originalPokemon }
            .filter(ChallengeFeature::isChallenge)
            .toList()
        // Battles with no wild challenge Pokemon pass through without looking at players.
        if (challengeTargets.isEmpty()) return

        val challengerIds = event.battle.actors
            .asSequence()
            .filter { it.type == ActorType.PLAYER }
            .flatMap { it.getPlayerUUIDs().asSequence() }
            .toList()

        // First challenge target on which any participating player has used up their attempts
        val refusedBy = challengeTargets.firstOrNull { pokemon ->
            challengerIds.any { AttemptTracker.used(pokemon, it) >= Config.maxCatchAttempts }
        } ?: return

        // The reason names the refused species, styled apart from the surrounding text.
        event.reason = Messages.text(
            Messages.BATTLE_REFUSED,
            refusedBy.species.translatedName.method_27661().method_27692(class_124.field_1075)
        ).method_27692(class_124.field_1061)
        event.cancel()
    }
}
