/*
 * Checks that starting the server the way its main() does prints the ready line with the default
 * limit of 15. It also checks that config/calbetix.json is written with every key at its default,
 * plus a comment line explaining the limit.
 */
package calbetix

import java.nio.file.Files

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest {
    @Test
    fun `started through fabric mod json, the mod writes the commented default config`() {
        val server = TestServer()
        assertTrue(server.startOutput.any { it.endsWith("[calbetix] ready - max catch attempts: 15") }, server.startOutput.toString())
        val file = Files.readString(server.gameDir.resolve("config/calbetix.json"))
        listOf(
            "\"maxCatchAttempts\": 15", "\"battleLockout\": true", "\"challengeShinies\": true",
            "\"announceChallengeSpawns\": true", "\"broadcastEveryFailure\": true", "\"alwaysChallengeSpecies\": []",
            "// Failed pokeball throws each player gets",
        ).forEach { assertTrue(it in file, it) }
    }
}
