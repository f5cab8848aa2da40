/*
 * Checks the catch-attempt count for challenge Pokémon through thrown balls. Each miss on a
 * challenge lowers the count shown in the failure broadcast, and once it runs out even a hit is
 * blocked. Counts are kept per player and per Pokémon, and a successful capture resets them. The
 * tests share one server with Steve and Alex, so each test reloads its config with server.config
 * and spawns a fresh Pidgey through challenge() before throwing.
 */
package calbetix

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CaptureHandlerTest {
    private val server = TestServer().apply { run("join Steve 0 0", "join Alex 0 0") }

    /**
     * Spawns a Pidgey beside Steve with the challenge property and returns the number the server
     * printed for it.
     */
    private fun challenge() = server.added("spawn Steve pidgey maxcatchattemptschallenge")

    @Test
    fun `misses are counted down to exhaustion, then even a hit is blocked`() {
        // Limit 3 traced: the first miss leaves 2, the second leaves 1, and the third leaves 0,
        // which switches the message to "and has no attempts left!".
        server.config("maxCatchAttempts" to 3)
        val pidgey = challenge()
        val failed = "[broadcast] Steve has failed to catch this Pidgey with a Poke Ball"
        assertEquals(listOf("[capture] Pidgey broke free", "$failed, they have 2 attempts left"), server.run("throw Steve poke_ball $pidgey miss"))
        assertTrue("$failed, they have 1 attempts left" in server.run("throw Steve poke_ball $pidgey miss"))
        assertTrue("$failed and has no attempts left!" in server.run("throw Steve poke_ball $pidgey miss"))
        // Once the attempts are used up, a hit prints the same break-free line as a miss, so the
        // catch is turned into a failure, and Steve is then told why.
        assertEquals(
            listOf("[capture] Pidgey broke free", "[to Steve] You cannot catch this Pokémon as you have exhausted your max attempts"),
            server.run("throw Steve poke_ball $pidgey hit"),
        )
    }

    @Test
    fun `attempts are per player and per Pokemon, and only challenges count`() {
        server.config("maxCatchAttempts" to 1)
        val first = challenge()
        // With a limit of 1, Steve's first miss uses up his count, but Alex's miss on the same
        // Pidgey is counted apart. A second challenge Pidgey gives Steve a full count again.
        assertTrue(server.run("throw Steve poke_ball $first miss").any { it.endsWith("and has no attempts left!") })
        assertTrue("[broadcast] Alex has failed to catch this Pidgey with a Poke Ball and has no attempts left!" in server.run("throw Alex poke_ball $first miss"))
        assertTrue(server.run("throw Steve poke_ball ${challenge()} miss").any { it.endsWith("and has no attempts left!") })
        // A plain Rattata is no challenge, so a miss only breaks free, with no broadcast and
        // nothing counted.
        assertEquals(listOf("[capture] Rattata broke free"), server.run("throw Steve poke_ball ${server.added("spawn Steve rattata")} miss"))
    }

    @Test
    fun `without broadcastEveryFailure only the last failure is broadcast`() {
        // With every-failure broadcasts off, only the miss that brings the count to 0 is
        // announced; the earlier miss prints just the break-free line.
        server.config("maxCatchAttempts" to 2, "broadcastEveryFailure" to false)
        val pidgey = challenge()
        assertEquals(listOf("[capture] Pidgey broke free"), server.run("throw Alex poke_ball $pidgey miss"))
        assertTrue("[broadcast] Alex has failed to catch this Pidgey with a Poke Ball and has no attempts left!" in server.run("throw Alex poke_ball $pidgey miss"))
    }

    @Test
    fun `a capture clears the counts and the challenge flag`() {
        server.config("maxCatchAttempts" to 3)
        val pidgey = challenge()
        // Spawn numbers start at 1, so the printed number minus 1 indexes the server's pokemon
        // list. method_5667 gives Steve's UUID, the value BattleRegistry matches against the
        // actors' player UUIDs, and here the key AttemptTracker counts by.
        val pokemon = server.server.pokemon[pidgey.toInt() - 1].pokemon
        val steve = server.server.players.getValue("Steve").method_5667()
        server.run("throw Steve poke_ball $pidgey miss")
        assertEquals(1, AttemptTracker.used(pokemon, steve))
        // The hit captures the Pidgey; afterwards Steve's count is back to 0 and the Pokémon no
        // longer counts as a challenge.
        assertEquals(listOf("[capture] Steve caught Pidgey, aspects []"), server.run("throw Steve poke_ball $pidgey hit"))
        assertEquals(0, AttemptTracker.used(pokemon, steve))
        assertFalse(ChallengeFeature.isChallenge(pokemon))
    }
}
