// Stand-in for Brigadier's literal argument builder, which builds a LiteralCommandNode.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import com.mojang.brigadier.tree.LiteralCommandNode

import java.util.function.Predicate

class LiteralArgumentBuilder<S>(private val literal: String) {
    private var requirement = Predicate<S> { true }
    private var command: Command<S>? = null
    private var target: LiteralCommandNode<S>? = null
    private val arguments = mutableListOf<LiteralArgumentBuilder<S>>()

    fun requires(requirement: Predicate<S>) = apply { this.requirement = requirement }

    fun then(argument: LiteralArgumentBuilder<S>) = apply { arguments += argument }

    fun executes(command: Command<S>) = apply { this.command = command }

    /**
     * Brigadier refuses to redirect a builder that has children, and refuses children after a
     * redirect; this stub allows both.
     */
    fun redirect(target: LiteralCommandNode<S>) = apply { this.target = target }

    fun build(): LiteralCommandNode<S> = LiteralCommandNode(literal, requirement, command, target).also { node ->
        arguments.map { it.build() }.forEach { node.children[it.literal] = it }
    }
}
