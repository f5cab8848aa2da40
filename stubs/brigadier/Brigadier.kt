// Stand-in for Mojang's Brigadier (com.mojang.brigadier): the command type and the dispatcher
// that CalbeTix registers its commands with and that the example server executes them through.
package com.mojang.brigadier

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.tree.LiteralCommandNode

import java.util.function.Predicate

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int

    companion object {
        const val SINGLE_SUCCESS = 1
    }
}

class CommandDispatcher<S> {
    private val root = LiteralCommandNode<S>("", Predicate { true }, null, null)

    fun register(command: LiteralArgumentBuilder<S>): LiteralCommandNode<S> =
        command.build().also { root.children[it.literal] = it }

    /**
     * Walks the literal nodes word by word, following redirects, and runs the last one's command.
     * An unknown word, a node whose requirement the source fails, or a node without a command is an error.
     */
    fun execute(input: String, source: S): Int {
        var node = root
        for (word in input.trim().split(Regex("\\s+"))) {
            node = (node.redirect ?: node).children[word]?.takeIf { it.requirement.test(source) }
                ?: throw IllegalArgumentException("Unknown or incomplete command: $input")
        }
        val command = node.command ?: throw IllegalArgumentException("Unknown or incomplete command: $input")
        return command.run(CommandContext(source))
    }
}
