// Stand-in for Fabric API's CommandRegistrationCallback, called once the server's dispatcher is built.
// The registry access and registration environment go unused by CalbeTix and are left untyped.
package net.fabricmc.fabric.api.command.v2

import com.mojang.brigadier.CommandDispatcher

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_2168

fun interface CommandRegistrationCallback {
    fun register(dispatcher: CommandDispatcher<class_2168>, registryAccess: Any?, environment: Any?)

    companion object {
        val EVENT = Event<CommandRegistrationCallback>()
    }
}
