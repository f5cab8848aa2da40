package calbetix

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature
import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeatureProvider
import com.cobblemon.mod.common.api.pokemon.feature.GlobalSpeciesFeatures
import com.cobblemon.mod.common.platform.events.PlatformEvents
import com.cobblemon.mod.common.platform.events.ServerEvent
import com.cobblemon.mod.common.pokemon.Pokemon

import java.util.Locale

import net.minecraft.class_2960

/**
 * Species feature that marks a Pokémon as a catch-limit challenge.
 *
 * A Pokémon also counts as a challenge when its species is listed in the
 * config, or when it is shiny and shiny challenges are enabled.
 */
object ChallengeFeature {

    const val NAME = "maxcatchattemptschallenge"

    private var registered = false

    /**
     * Register the feature once, while the server is starting.
     */
    fun register() {
        // HIGHEST runs this before other SERVER_STARTING listeners, so the feature exists before
        // they use it.
        PlatformEvents.SERVER_STARTING.subscribe(Priority.HIGHEST) { _: ServerEvent.Starting ->
            registerNow()
        }
    }

    private fun registerNow() {
        // Guards against registering twice if SERVER_STARTING fires more than once in the same
        // process.
        if (registered) return
        registered = true
        GlobalSpeciesFeatures.register(NAME, FlagSpeciesFeatureProvider(listOf(NAME)))
        CalbeTix.LOGGER.info("Registered '{}' species feature", NAME)
    }

    fun isChallenge(pokemon: Pokemon): Boolean {
        val feature = pokemon.getFeature<FlagSpeciesFeature>(NAME)
        // The stored flag is checked first. The config rules apply even when the flag is absent or
        // off.
        return feature?.enabled == true ||
            isAlwaysChallenge(pokemon) ||
            (Config.challengeShinies && pokemon.shiny)
    }

    /** Matches the species by bare path or full identifier, case-insensitively. */
    private fun isAlwaysChallenge(pokemon: Pokemon): Boolean {
        val listed = Config.alwaysChallengeSpecies
        // An empty list returns early, so identifiers are never built for it.
        if (listed.isEmpty()) return false
        val id: class_2960 = pokemon.species.resourceIdentifier
        // Only the species id is lowercased, so entries match only if they are lowercase already.
        // Example: "pikachu" matches by path and "cobblemon:pikachu" by full id.
        return id.method_12832().lowercase(Locale.ROOT) in listed ||
            id.toString().lowercase(Locale.ROOT) in listed
    }

    fun disable(pokemon: Pokemon) {
        val feature = pokemon.getFeature<FlagSpeciesFeature>(NAME) ?: return
        // Aspects are refreshed only when the flag actually changes.
        if (feature.enabled) {
            feature.enabled = false
            pokemon.updateAspects()
        }
    }
}
