/*
 * Checks, through console lines on one shared TestServer, how a challenge Pokémon's catch-attempt
 * limit affects battles. With battleLockout on, the throw that uses the last attempt ends the
 * battle, and later battles are refused for that player only. With it off, battles go on and only
 * catching is blocked. Both tests reuse the server and its joined players, so each one sets its
 * own config and spawns its own Pidgey first.
 */
package calbetix

import com.cobblemon.mod.common.battles.BattleRegistry

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class BattleHandlerTest {
    private val server = TestServer().apply { run("join Steve 0 0", "join Alex 0 0") }
    private val steve = server.server.players.getValue("Steve")

    @Test
    fun `the last failed attempt ends the battle, and a new one is refused, for that player only`() {
        // With a limit of 2, the first miss leaves one attempt and leaves the battle alone, so
        // only the second miss ends it.
        server.config("maxCatchAttempts" to 2)
        val pidgey = server.added("spawn Steve pidgey maxcatchattemptschallenge")
        assertEquals(listOf("[battle] Steve is battling Pidgey"), server.run("battle Steve $pidgey"))
        assertTrue(server.run("throw Steve poke_ball $pidgey miss").none { "battle" in it })
        val last = server.run("throw Steve poke_ball $pidgey miss")
        assertTrue("[to Steve] Pidgey has lost interest in you and leaves the battle" in last, last.toString())
        assertNull(BattleRegistry.getBattleByParticipatingPlayer(steve))

        // The refusal is per player: Steve has used up his attempts and is turned away, while Alex
        // has thrown nothing and may battle the same Pidgey.
        assertEquals(listOf("[to Steve] Pidgey does not wish to waste more time on you"), server.run("battle Steve $pidgey"))
        assertEquals(listOf("[battle] Alex is battling Pidgey"), server.run("battle Alex $pidgey"))
    }

    @Test
    fun `without battleLockout battles go on while catching stays blocked`() {
        server.config("maxCatchAttempts" to 1, "battleLockout" to false)
        // Red is used only by this test, so his battle state does not depend on the order in which
        // the two tests run.
        server.run("join Red 0 0")
        val pidgey = server.added("spawn Red pidgey maxcatchattemptschallenge")
        server.run("battle Red $pidgey")
        assertTrue(server.run("throw Red poke_ball $pidgey miss").none { "battle" in it })
        // With a limit of 1, the single miss already uses up Red's attempts, yet Red stays in the
        // battle and a new battle is accepted; only the hit throw below is refused.
        assertNotNull(BattleRegistry.getBattleByParticipatingPlayer(server.server.players.getValue("Red")))
        assertEquals(listOf("[battle] Red is battling Pidgey"), server.run("battle Red $pidgey"))
        assertTrue("[to Red] You cannot catch this Pokémon as you have exhausted your max attempts" in server.run("throw Red poke_ball $pidgey hit"))
    }
}
