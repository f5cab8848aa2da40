package calbetix

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import calbetix.platform.PlatformHooks

import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5250

/**
 * Announces newly-spawned wild challenge Pokémon in chat and marks them so the
 * shout fires exactly once. The player name is omitted when no nearby player can
 * be attributed or the player has no display name.
 */
object SpawnAlert {

    /** Persistent NBT flag so a challenge mon is only ever announced once. */
    private const val ANNOUNCED_KEY = "calbetix:announced"

    /** Max distance (blocks) to associate a nearby player with a newly-spawned mon. */
    private const val NEAREST_PLAYER_RANGE = 256.0

    fun register() {
        // Cobblemon spawn event: the spawn cause's player, if any, is credited
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.LOWEST) { event ->
            announce(event.entity, event.spawnablePosition.cause.entity as? class_3222)
        }

        // any Pokémon entity added to a server world; the announced flag prevents repeats
        PlatformHooks.get().onPokemonEntityAdded { entity -> announce(entity, null) }
    }

    private fun announce(entity: PokemonEntity, cause: class_3222?) {
        if (!Config.announceChallengeSpawns) return

        // Returns before the flag is set, so a later call can still announce this mon.
        val level = entity.method_37908() as? class_3218 ?: return
        val pokemon = entity.pokemon
        if (!pokemon.isWild()) return
        if (!ChallengeFeature.isChallenge(pokemon)) return
        // Setting the flag before building the messages means that when both hooks reach the same
        // mon, only the first one announces it.
        if (pokemon.persistentData.method_10577(ANNOUNCED_KEY)) return // already shouted about
        pokemon.persistentData.method_10556(ANNOUNCED_KEY, true)

        val species = pokemon.species.translatedName.method_27661().method_27692(class_124.field_1075)
        val biome = biomeName(level, entity).method_27692(class_124.field_1060)
        // The spawn cause's player comes first, then the nearest player within 256 blocks. If
        // neither gives a usable name, the no-player message variants are used.
        val player = playerName(cause ?: nearestPlayer(level, entity))
        val alert = (if (player != null) {
            val key = if (pokemon.shiny) Messages.SPAWN_ALERT_SHINY
            else Messages.SPAWN_ALERT
            Messages.text(key, species, biome, player)
        } else {
            val key = if (pokemon.shiny) Messages.SPAWN_ALERT_SHINY_NO_PLAYER
            else Messages.SPAWN_ALERT_NO_PLAYER
            Messages.text(key, species, biome)
        }).method_27692(class_124.field_1065)

        // Sent as a second chat line after the alert. The wording depends on whether battle
        // lockout is enabled.
        val attemptsKey = if (Config.battleLockout) Messages.SPAWN_ATTEMPTS
        else Messages.SPAWN_ATTEMPTS_NO_LOCKOUT
        // Config.maxCatchAttempts is shown as literal text, so a value of 3 appears as "3".
        val attemptsCount = class_2561.method_43470(Config.maxCatchAttempts.toString())
            .method_27695(class_124.field_1060, class_124.field_1067)
        val attempts = Messages.text(attemptsKey, attemptsCount)
            .method_27692(class_124.field_1080)

        val players = level.method_8503().method_3760()
        players.method_43514(alert, false)
        players.method_43514(attempts, false)
    }

    /** Display name of [player], or null when there's no player or no usable name. */
    private fun playerName(player: class_3222?): class_5250? {
        if (player == null) return null
        // Falls back to method_5477 when method_5476 returns null.
        val name = player.method_5476() ?: player.method_5477() ?: return null
        if (name.string.isBlank()) return null // no display name
        return name.method_27661().method_27692(class_124.field_1054)
    }

    /** The nearest player to [entity] in range that is alive and not removed, if any. */
    private fun nearestPlayer(level: class_3218, entity: PokemonEntity): class_3222? =
        runCatching { level.method_18460(entity, NEAREST_PLAYER_RANGE) as? class_3222 }
            .getOrNull()
            ?.takeIf { it.method_5805() && !it.method_31481() }

    /** Translatable name of the biome at the entity's position, or "Unknown" if it has no key. */
    private fun biomeName(level: class_3218, entity: PokemonEntity): class_5250 {
        val key = level.method_23753(entity.method_24515()).method_40230().orElse(null)
            ?: return class_2561.method_43470("Unknown")
        // The key is "biome." followed by the id's two parts joined by a dot.
        return class_2561.method_43471("biome.${key.method_29177().method_12836()}.${key.method_29177().method_12832()}")
    }
}
