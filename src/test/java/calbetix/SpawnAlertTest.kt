/*
 * Checks the broadcast sent when a challenge Pokémon spawns. It names the species, SHINY where it
 * applies, the biome and the nearest player, then states the attempt limit, adding the battle ban
 * only while battleLockout is on. broadcasts() keeps only the broadcast lines of what the console
 * printed.
 */
package calbetix

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SpawnAlertTest {
    private val server = TestServer().apply { run("join Steve 0 0") }

    private fun broadcasts(vararg lines: String) = server.run(*lines).filter { it.startsWith("[broadcast]") }

    /**
     * 15 is the default limit, and both tests reload configs that leave it unset.
     */
    private val attempts = "[broadcast] Each player has 15 pokeball throw attempts to catch it"

    @Test
    fun `a challenge spawned beside a player is announced once`() {
        server.config()
        assertEquals(
            listOf("[broadcast] A Pidgey has spawned in the Plains biome, near Steve", "$attempts and will then be prevented from battling it"),
            broadcasts("biome minecraft:plains", "spawn Steve pidgey maxcatchattemptschallenge"),
        )
    }

    @Test
    fun `the nearest player, shinies, biomes, and what is not announced`() {
        // With battleLockout off, the second line ends after the attempt count.
        server.config("battleLockout" to false)
        // At 200 -100 Steve is still named as the nearest player, while the summon at 300 0 on the
        // next line names no one.
        assertEquals(listOf("[broadcast] A Pidgey has spawned in the Plains biome, near Steve", attempts), broadcasts("summon 200 -100 pidgey maxcatchattemptschallenge"))
        assertEquals(listOf("[broadcast] A SHINY Eevee has spawned in the Desert biome", attempts), broadcasts("biome minecraft:desert", "summon 300 0 eevee shiny"))
        // Setting the biome to none makes the message say Unknown.
        assertEquals("[broadcast] A SHINY Eevee has spawned in the Unknown biome, near Steve", broadcasts("biome none", "spawn Steve eevee shiny").first())
        // A plain Rattata is no challenge, so nothing is broadcast, and turning
        // announceChallengeSpawns off silences even a challenge.
        assertEquals(emptyList<String>(), broadcasts("spawn Steve rattata"))
        server.config("announceChallengeSpawns" to false)
        assertEquals(emptyList<String>(), broadcasts("spawn Steve pidgey maxcatchattemptschallenge"))
    }
}
