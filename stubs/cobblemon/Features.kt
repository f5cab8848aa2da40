// Stand-in for Cobblemon's flag species features and the global registry of their providers.
package com.cobblemon.mod.common.api.pokemon.feature

class FlagSpeciesFeature(val name: String, var enabled: Boolean)

class FlagSpeciesFeatureProvider(private val keys: List<String>) {
    /** An enabled feature when [keyword], from a Pokémon's properties, is one of the keys. */
    fun fromKeyword(keyword: String) = if (keyword.lowercase() in keys) FlagSpeciesFeature(keys.first(), true) else null
}

object GlobalSpeciesFeatures {
    val providers = mutableMapOf<String, FlagSpeciesFeatureProvider>()

    fun register(name: String, provider: FlagSpeciesFeatureProvider) {
        providers[name] = provider
    }
}
