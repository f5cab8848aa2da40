/*
 * Checks what makes a Pokémon a challenge. The challenge property counts only once the server has
 * started. Species listed in alwaysChallengeSpecies count whatever their case or namespace, and
 * shinies count unless challengeShinies is off.
 */
package calbetix

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ChallengeFeatureTest {
    @Test
    fun `the registered flag, the species list and shinies make a challenge`() {
        val server = TestServer(start = false)
        fun challenge(properties: String) = ChallengeFeature.isChallenge(server.server.pokemon[server.added("summon 0 0 $properties").toInt() - 1].pokemon)

        server.server.loadMods()
        // Mods are loaded but the server has not started, so the property does not yet make a
        // challenge.
        assertEquals(false, challenge("pidgey maxcatchattemptschallenge"))
        server.server.startServer()
        assertEquals(true, challenge("pidgey maxcatchattemptschallenge"))

        server.config("alwaysChallengeSpecies" to "[\"MewTwo\", \"cobblemon:zekrom\"]")
        assertEquals(listOf(true, true, false), listOf("mewtwo", "zekrom", "rattata").map(::challenge))

        assertEquals(true, challenge("rattata shiny"))
        server.config("challengeShinies" to false)
        assertEquals(false, challenge("rattata shiny"))
    }
}
