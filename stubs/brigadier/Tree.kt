// Stand-in for Brigadier's literal command node: one word of a command, its requirement,
// command, redirect and child nodes.
package com.mojang.brigadier.tree

import com.mojang.brigadier.Command

import java.util.function.Predicate

class LiteralCommandNode<S>(
    val literal: String,
    val requirement: Predicate<S>,
    val command: Command<S>?,
    val redirect: LiteralCommandNode<S>?,
) {
    val children = mutableMapOf<String, LiteralCommandNode<S>>()
}
