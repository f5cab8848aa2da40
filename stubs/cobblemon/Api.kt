// Stand-in for Cobblemon's event priorities and observables: handlers run highest priority first,
// in the order they subscribed within one priority.
package com.cobblemon.mod.common.api

enum class Priority { HIGHEST, NORMAL, LOWEST }

class EventObservable<T> {
    private val handlers = mutableListOf<Pair<Priority, (T) -> Unit>>()

    fun subscribe(priority: Priority, handler: (T) -> Unit) {
        handlers += priority to handler
        handlers.sortBy { it.first }
    }

    fun post(event: T) = handlers.forEach { it.second(event) }
}
