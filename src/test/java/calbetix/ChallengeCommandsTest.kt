/*
 * Checks the reload command and how the config file is read. It covers who may reload, through
 * both the calbetix and lcc names, and how comments, missing keys, limits below 1, species lists
 * and unreadable files are handled. Writing the file changes nothing until a reload runs, which
 * the first test shows by throwing both before and after the reload.
 */
package calbetix

import java.nio.file.Files

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ChallengeCommandsTest {
    private val server = TestServer()

    @Test
    fun `reload from the console or an op, also through the alias, and a non-op is refused`() {
        // The trailing op makes Op an operator. Bob is not one, so the reload command fails its
        // requirement for him and is reported as unknown.
        server.run("join Op 0 0 op", "join Bob 0 0")
        val pidgey = server.added("spawn Op pidgey maxcatchattemptschallenge")
        server.writeConfig("maxCatchAttempts" to 3, "battleLockout" to false)

        assertEquals(listOf("[error] Unknown or incomplete command: calbetix reload"), server.run("as Bob /calbetix reload"))
        // Still 14 left: the file already says 3, but Bob's refused reload loaded nothing, so the
        // default limit of 15 still holds.
        assertTrue("[broadcast] Op has failed to catch this Pidgey with a Poke Ball, they have 14 attempts left" in server.run("throw Op poke_ball $pidgey miss"))

        val reloaded = "Reloaded config: maxCatchAttempts=3, battleLockout=false, challengeShinies=true, " +
            "announceChallengeSpawns=true, broadcastEveryFailure=true, alwaysChallengeSpecies=0"
        assertTrue("[to Op] $reloaded" in server.run("as Op /lcc reload"))
        // After Op's reload the limit is 3, and the earlier miss on this Pidgey still counts, so
        // this second miss leaves 3 - 2 = 1.
        assertTrue("[broadcast] Op has failed to catch this Pidgey with a Poke Ball, they have 1 attempts left" in server.run("throw Op poke_ball $pidgey miss"))
        assertTrue("[console] $reloaded" in server.run("/calbetix reload"))
    }

    @Test
    fun `config rules`() {
        // comments are accepted; a missing key is added, keeping the values the file had
        val file = server.writeConfig("maxCatchAttempts" to 4)
        // Puts a comment line in front of the JSON, so the reload must accept comments.
        Files.writeString(file, "// four\n" + Files.readString(file))
        assertTrue("maxCatchAttempts=4, battleLockout=true," in server.run("/calbetix reload").single { "[console]" in it })
        val rewritten = Files.readString(file)
        // The reload writes the file back with the missing keys at their defaults, while
        // maxCatchAttempts keeps the 4 the file held.
        assertTrue("\"maxCatchAttempts\": 4," in rewritten && "\"broadcastEveryFailure\": true," in rewritten, rewritten)

        // below 1 is clamped, with a warning
        val clamped = server.config("maxCatchAttempts" to 0)
        assertTrue(clamped.any { "WARN calbetix - maxCatchAttempts must be at least 1; clamped 0 to 1" in it }, clamped.toString())
        assertTrue("maxCatchAttempts=1," in clamped.single { "[console]" in it })

        // species are trimmed and lower-cased
        assertTrue(server.config("alwaysChallengeSpecies" to "[\" MewTwo \", \"Cobblemon:Zekrom\"]").any { it.endsWith("2 always-challenge species: mewtwo, cobblemon:zekrom") })

        // a file that can't be parsed leaves the defaults, and the error is logged
        Files.writeString(file, "{ \"maxCatchAttempts\": 3, \"battleLockout\": ")
        val broken = server.run("/calbetix reload")
        assertTrue(broken.any { "ERROR calbetix - Failed to read calbetix.json, using defaults" in it }, broken.toString())
        // 15 and true are the defaults that the unreadable file falls back to.
        assertTrue("maxCatchAttempts=15, battleLockout=true," in broken.single { "[console]" in it })
    }
}
