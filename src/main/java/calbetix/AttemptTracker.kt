/*
 * Counts attempts per player on one Pokemon, kept in its persistentData under KEY with each
 * player's UUID string as the entry name.
 */
package calbetix

import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID

object AttemptTracker {
    private const val KEY = "calbetix:attempts"

    fun used(pokemon: Pokemon, player: UUID): Int {
        val root = pokemon.persistentData
        val attempts = root.method_10562(KEY)
        return attempts.method_10550(player.toString())
    }

    fun increment(pokemon: Pokemon, player: UUID): Int {
        val root = pokemon.persistentData
        val attempts = root.method_10562(KEY)
        val count = attempts.method_10550(player.toString()) + 1
        attempts.method_10569(player.toString(), count)
        // Writes the updated data back under KEY so the count persists; returns the new count.
        root.method_10566(KEY, attempts)
        return count
    }

    fun clear(pokemon: Pokemon) {
        pokemon.persistentData.method_10551(KEY)
    }
}
