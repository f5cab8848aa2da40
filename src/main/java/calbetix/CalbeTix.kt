/*
 * Starts the mod. The config loads first, so the handlers and commands registered after it, and
 * the ready log line, see the file's values.
 */
package calbetix

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CalbeTix {
    const val MOD_ID = "calbetix"

    val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

    fun init() {
        Config.load()
        ChallengeFeature.register()
        CaptureHandler.register()
        BattleHandler.register()
        SpawnAlert.register()
        ChallengeCommands.register()
        LOGGER.info("[{}] ready - max catch attempts: {}", MOD_ID, Config.maxCatchAttempts)
    }
}
