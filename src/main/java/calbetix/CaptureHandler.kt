package calbetix

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.pokemon.Pokemon

import java.util.UUID

import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5250
import net.minecraft.server.MinecraftServer

/**
 * Hooks the Poké Ball throw to count every failed capture attempt and enforce
 * the limit. We intercept at two stages:
 *
 *  1. [CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED]: fires after the capture
 *     roll. This is where we force a failure and decide whether the battle ends.
 *  2. [CobblemonEvents.POKEMON_CAPTURED]: fires on a successful capture.
 *     We use it to clean up the attempt counter and clear the challenge flag.
 */
object CaptureHandler {

    fun register() {
        // LOWEST so this runs after other listeners and gets the final say on
        // whether the capture succeeds.
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.subscribe(
            Priority.LOWEST, ::onCaptureCalculated
        )
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, ::onCaptured)
    }

    private fun onCaptureCalculated(event: PokeBallCaptureCalculatedEvent) {
        // Throws by anything that isn't a class_3222 are ignored, leaving the roll untouched.
        val player = event.thrower as? class_3222 ?: return
        val pokemon: Pokemon = event.pokemonEntity.pokemon
        if (!ChallengeFeature.isChallenge(pokemon)) return

        val playerId: UUID = player.method_5667()
        val used = AttemptTracker.used(pokemon, playerId)

        // This runs before the success check, so once attempts are used up even a successful roll
        // is overturned. The counter is not incremented on this path.
        if (used >= Config.maxCatchAttempts) {
            forceFailure(event, player)
            return
        }

        // Successful rolls are left alone; failed ones are counted and announced.
        if (event.captureResult.isSuccessfulCapture) return

        // Only failed rolls on a challenge with attempts left get here, so each such throw raises
        // the counter exactly once.
        announceFailure(event, player)
    }

    /**
     * Force the throw to fail once the player's attempts are used up, and tell
     * the player after the ball breaks free.
     */
    private fun forceFailure(event: PokeBallCaptureCalculatedEvent, player: class_3222) {
        // Keeps the rolled shake count but replaces the result, so the event's final result is
        // never a successful capture.
        event.captureResult = CaptureContext(event.captureResult.numberOfShakes, false, false)

        val msg: class_5250 = Messages.text(Messages.CAPTURE_BLOCKED)
            .method_27695(class_124.field_1061, class_124.field_1067)

        afterBreakFree(event) {
            player.method_43496(msg)
        }
    }

    private fun announceFailure(event: PokeBallCaptureCalculatedEvent, player: class_3222) {
        val pokemon: Pokemon = event.pokemonEntity.pokemon
        val playerId: UUID = player.method_5667()
        val used = AttemptTracker.increment(pokemon, playerId)
        // Example: with maxCatchAttempts = 3, the third failure gives used = 3 and remaining = 0,
        // which selects the exhausted message. The value is clamped so it never goes below zero.
        val remaining = (Config.maxCatchAttempts - used).coerceAtLeast(0)

        // Actor / Pokémon names get colours so they pop against the grey flavour
        // text: the player name reads as a "who", the species as a "what".
        val playerName: class_5250 = (player.method_5476() ?: player.method_5477())
            .method_27661()
            .method_27692(class_124.field_1054)
        val speciesName: class_5250 = event.pokemonEntity.exposedSpecies
            .translatedName.method_27661().method_27692(class_124.field_1075)
        val ball: class_5250 = event.pokeBallEntity.pokeBall.item()
            .method_7848().method_27661().method_27692(class_124.field_1065)

        val message: class_5250 = when {
            remaining > 0 -> Messages.text(
                Messages.CAPTURE_FAILED,
                playerName, speciesName, ball,
                class_2561.method_43470(remaining.toString()).method_27695(class_124.field_1060, class_124.field_1067)
            ).method_27692(class_124.field_1080)
            else -> Messages.text(
                Messages.CAPTURE_EXHAUSTED,
                playerName, speciesName, ball
            ).method_27692(class_124.field_1061)
        }

        // Running out of attempts is always broadcast; single failures only
        // when broadcastEveryFailure is enabled.
        val exhausted = remaining == 0
        if (exhausted || Config.broadcastEveryFailure) {
            // afterBreakFree: only announce the failure if the Pokémon actually broke free.
            val server: MinecraftServer = player.field_13995
            afterBreakFree(event) {
                server.method_3760().method_43514(message, false)
            }
        }

        // With battle lockout enabled, the battle ends once attempts run out.
        // afterBreakFree ensures we don't send the battle-ended message before
        // confirming it indeed broke free.
        if (exhausted && Config.battleLockout) {
            // Built now, but shown only if the ball breaks free and endBattle finds a running
            // player-versus-wild battle.
            val battleEnded = Messages.text(
                Messages.BATTLE_ENDED,
                event.pokemonEntity.exposedSpecies.translatedName.method_27661()
                    .method_27692(class_124.field_1075)
            ).method_27692(class_124.field_1061)
            afterBreakFree(event) {
                endBattle(player, battleEnded)
            }
        }
    }

    private fun endBattle(player: class_3222, message: class_2561) {
        val battle: PokemonBattle = BattleRegistry.getBattleByParticipatingPlayer(player) ?: return
        // A battle that has already ended is not stopped again, and the message is not sent twice.
        if (battle.ended) return
        // Only player-versus-wild battles are ended.
        if (!battle.isPvW) return
        player.method_43496(message)
        battle.stop()
    }

    /**
     * Run [action] only if the thrown ball actually broke free, by chaining on
     * the ball's capture future.
     */
    private inline fun afterBreakFree(event: PokeBallCaptureCalculatedEvent, crossinline action: () -> Unit) {
        // A successful capture completes the future with true, so every action chained here is
        // skipped.
        event.pokeBallEntity.captureFuture.thenAccept { success ->
            if (!success) action()
        }
    }

    private fun onCaptured(event: PokemonCapturedEvent) {
        val pokemon = event.pokemon
        if (!ChallengeFeature.isChallenge(pokemon)) return
        // Clears the counts for every player on this Pokémon. Disabling the flag does not stop a
        // listed species or a shiny from still passing isChallenge.
        AttemptTracker.clear(pokemon)
        // Strip challenge status
        ChallengeFeature.disable(pokemon)
    }
}
