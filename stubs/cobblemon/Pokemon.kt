// Stand-in for Cobblemon's Pokemon and Species: persistent data, shininess, owner and species features.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.feature.FlagSpeciesFeature

import java.util.UUID

import net.minecraft.class_2487
import net.minecraft.class_2960
import net.minecraft.class_5250

class Species(val resourceIdentifier: class_2960, val translatedName: class_5250)

class Pokemon(val species: Species, val shiny: Boolean, val features: List<FlagSpeciesFeature>) {
    val persistentData = class_2487()
    var owner: UUID? = null

    /** The enabled flag features' names, and `shiny`. */
    var aspects = emptySet<String>()
        private set

    init {
        updateAspects()
    }

    fun isWild() = owner == null

    inline fun <reified T> getFeature(name: String): T? = features.firstOrNull { it.name == name } as? T

    fun updateAspects() {
        aspects = features.filter { it.enabled }.map { it.name }.toSet() + listOfNotNull("shiny".takeIf { shiny })
    }
}
