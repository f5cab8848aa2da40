/*
 * Registers an operator-only reload command under the calbetix root, plus an lcc alias, through
 * the platform's command-registration hook. Running it re-reads Config, then reports the resulting
 * values to the command source and to the log.
 */
package calbetix

import com.mojang.brigadier.Command
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.tree.LiteralCommandNode

import calbetix.platform.PlatformHooks

import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561
import net.minecraft.class_124

/**
 * Operator commands: a small admin surface for reloading the config.
 */
object ChallengeCommands {

    private const val ROOT = "calbetix"
    private const val ALIAS = "lcc"
    private const val PERMISSION_LEVEL = 2

    fun register() {
        PlatformHooks.get().onCommandRegistration(::build)
    }

    private fun build(dispatcher: CommandDispatcher<class_2168>) {
        // The node returned here is kept because the alias redirects to it, so lcc reload reaches
        // the same reload executor.
        val root: LiteralCommandNode<class_2168> = dispatcher.register(
            class_2170.method_9247(ROOT)
                .requires { it.method_9259(PERMISSION_LEVEL) }
                .then(class_2170.method_9247("reload").executes(::reload))
        )
        // The alias carries its own permission requirement, so the shorter literal is gated the
        // same way as the root.
        dispatcher.register(
            class_2170.method_9247(ALIAS)
                .requires { it.method_9259(PERMISSION_LEVEL) }
                .redirect(root)
        )
    }

    private fun reload(context: CommandContext<class_2168>): Int {
        Config.load()
        // The species list shows only its size, not its entries.
        val summary = "Reloaded config: maxCatchAttempts=${Config.maxCatchAttempts}, " +
            "battleLockout=${Config.battleLockout}, " +
            "challengeShinies=${Config.challengeShinies}, " +
            "announceChallengeSpawns=${Config.announceChallengeSpawns}, " +
            "broadcastEveryFailure=${Config.broadcastEveryFailure}, " +
            "alwaysChallengeSpecies=${Config.alwaysChallengeSpecies.size}"
        context.source.method_9226(
            { class_2561.method_43470(summary).method_27692(class_124.field_1060) },
            true,
        )
        CalbeTix.LOGGER.info(summary)
        // SINGLE_SUCCESS is 1, the success count Brigadier expects from an executor.
        return Command.SINGLE_SUCCESS
    }
}
