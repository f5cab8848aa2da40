// Stand-in for the Minecraft 1.21.1 server (net.minecraft, intermediary names): the members that
// CalbeTix calls, plus what the example server needs to play the host. Output goes to the console.
package net.minecraft

import com.google.gson.JsonParser
import com.mojang.brigadier.builder.LiteralArgumentBuilder

import java.util.Optional
import java.util.UUID
import java.util.function.Supplier

import net.minecraft.server.MinecraftServer

/** Formatting. */
enum class class_124 { field_1054, field_1060, field_1061, field_1065, field_1067, field_1075, field_1080 }

/** Text. */
interface class_2561 {
    /** Literal content, a translation through the [class_2477] language, then the appended parts. */
    val string: String

    fun method_27661(): class_5250

    companion object {
        fun method_43470(text: String) = class_5250(text, false)

        fun method_43471(key: String) = class_5250(key, true)

        fun method_43473() = class_5250("", false)
    }
}

/** MutableText. */
class class_5250(private val content: String, private val translatable: Boolean) : class_2561 {
    private val siblings = mutableListOf<class_2561>()
    private val style = mutableSetOf<class_124>()

    override val string: String
        get() = (if (translatable) class_2477.method_10517().method_48307(content) else content) +
            siblings.joinToString("") { it.string }

    override fun method_27661() = class_5250(content, translatable).also { it.siblings += siblings; it.style += style }

    fun method_27692(formatting: class_124) = apply { style += formatting }

    fun method_27695(vararg formattings: class_124) = apply { style += formattings }

    fun method_10852(text: class_2561) = apply { siblings += text }
}

/** Language: the translations of assets/minecraft/lang/en_us.json on the classpath. */
class class_2477 private constructor(private val translations: Map<String, String>) {
    fun method_4678(key: String) = key in translations

    fun method_48307(key: String) = translations[key] ?: key

    companion object {
        private val instance by lazy {
            val file = class_2477::class.java.getResourceAsStream("/assets/minecraft/lang/en_us.json")
            class_2477(file?.reader()?.use { JsonParser.parseReader(it).asJsonObject.entrySet().associate { (key, value) -> key to value.asString } }.orEmpty())
        }

        fun method_10517() = instance
    }
}

/** NbtCompound. */
class class_2487 {
    private val entries = mutableMapOf<String, Any>()

    fun method_10562(key: String) = entries[key] as? class_2487 ?: class_2487()

    fun method_10550(key: String) = entries[key] as? Int ?: 0

    fun method_10569(key: String, value: Int) { entries[key] = value }

    fun method_10566(key: String, value: class_2487) { entries[key] = value }

    fun method_10551(key: String) { entries.remove(key) }

    fun method_10577(key: String) = entries[key] as? Boolean ?: false

    fun method_10556(key: String, value: Boolean) { entries[key] = value }
}

/** Identifier. */
class class_2960(private val namespace: String, private val path: String) {
    fun method_12836() = namespace

    fun method_12832() = path

    override fun toString() = "$namespace:$path"

    companion object {
        /** Parses `namespace:path`, the namespace being `minecraft` when there is none. */
        fun method_60654(id: String) = class_2960(id.substringBefore(':', "minecraft"), id.substringAfter(':'))
    }
}

/** BlockPos. */
class class_2338(private val x: Int, private val y: Int, private val z: Int) {
    fun method_10262(other: class_2338) = ((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z)).toDouble()
}

/** RegistryEntry, here of a biome. */
class class_6880(private val key: class_5321?) {
    fun method_40230(): Optional<class_5321> = Optional.ofNullable(key)
}

/** RegistryKey. */
class class_5321(private val value: class_2960) {
    fun method_29177() = value
}

/** Entity. */
open class class_1297(private val world: class_3218, private val pos: class_2338, private val name: class_2561) {
    private val uuid: UUID = UUID.randomUUID()
    var removed = false

    fun method_5667() = uuid

    /**
     * This stub always returns the entity's name, whereas Minecraft's custom-name getter returns
     * null for an entity that has no custom name.
     */
    fun method_5476(): class_2561? = name

    fun method_5477() = name

    fun method_37908(): class_1937 = world

    fun method_24515() = pos

    fun method_5805() = !removed

    fun method_31481() = removed
}

/** LivingEntity. */
open class class_1309(world: class_3218, pos: class_2338, name: class_2561) : class_1297(world, pos, name)

/** PlayerEntity. */
open class class_1657(world: class_3218, pos: class_2338, name: class_2561) : class_1309(world, pos, name)

/** ServerPlayerEntity. */
class class_3222(world: class_3218, pos: class_2338, name: String) : class_1657(world, pos, class_2561.method_43470(name)) {
    val field_13995: MinecraftServer = world.method_8503()

    fun method_43496(message: class_2561) = println("[to ${method_5477().string}] ${message.string}")
}

/** World. */
open class class_1937

/** ServerWorld, with one biome everywhere. */
class class_3218(private val server: MinecraftServer) : class_1937() {
    val players = mutableListOf<class_3222>()
    var biome: class_2960? = class_2960("minecraft", "plains")

    fun method_8503() = server

    fun method_23753(pos: class_2338) = class_6880(biome?.let(::class_5321))

    /** The nearest player within [range] blocks of [entity]. */
    fun method_18460(entity: class_1297, range: Double): class_1657? = players
        .map { it to it.method_24515().method_10262(entity.method_24515()) }
        .filter { it.second <= range * range }
        .minByOrNull { it.second }?.first
}

/** Item. */
class class_1792(private val name: class_2561) {
    fun method_7848() = name
}

/** PlayerManager. */
class class_3324 {
    /** Sends [message] to every player and the console: printed once. */
    fun method_43514(message: class_2561, overlay: Boolean) = println("[broadcast] ${message.string}")
}

/** ServerCommandSource: the console when [player] is null. */
class class_2168(private val player: class_3222?, private val level: Int) {
    fun method_9259(level: Int) = this.level >= level

    /**
     * The broadcastToOps flag is ignored here, whereas Minecraft also sends the feedback to the
     * other operators when it is true.
     */
    fun method_9226(feedback: Supplier<class_2561>, broadcastToOps: Boolean) {
        val text = feedback.get()
        if (player != null) player.method_43496(text) else println("[console] ${text.string}")
    }
}

/** CommandManager. */
class class_2170 {
    companion object {
        fun method_9247(literal: String) = LiteralArgumentBuilder<class_2168>(literal)
    }
}
