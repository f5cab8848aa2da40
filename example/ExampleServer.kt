// The example server: a short stand-in for the host (Fabric Loader, the Minecraft 1.21.1 server and
// Cobblemon's spawner, Poké Balls and battles). It starts the mods named by fabric.mod.json on the
// classpath, then plays the console lines that README.md lists.
package example

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.battles.model.actor.BattlePokemon
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.SpawnCause
import com.cobblemon.mod.common.api.events.SpawnEvent
import com.cobblemon.mod.common.api.events.SpawnablePosition
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent
import com.cobblemon.mod.common.api.events.pokeball.EmptyPokeBallEntity
import com.cobblemon.mod.common.api.events.pokeball.PokeBall
import com.cobblemon.mod.common.api.events.pokeball.PokeBallCaptureCalculatedEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext
import com.cobblemon.mod.common.api.pokemon.feature.GlobalSpeciesFeatures
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.platform.events.PlatformEvents
import com.cobblemon.mod.common.platform.events.ServerEvent
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonParser
import com.mojang.brigadier.CommandDispatcher

import java.nio.file.Path

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1297
import net.minecraft.class_1792
import net.minecraft.class_2168
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

class ExampleServer(gameDir: Path) {
    private val server = MinecraftServer()
    private val world = class_3218(server)
    private val dispatcher = CommandDispatcher<class_2168>()
    val players = mutableMapOf<String, class_3222>()
    private val ops = mutableSetOf<String>()
    /** The Pokémon entities added to the world, by number from 1. */
    val pokemon = mutableListOf<PokemonEntity>()

    init {
        // Setting this property before any logger exists sends slf4j-simple's log output to
        // standard output, so logs and the println lines below come out in one stream.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out")
        // This runs in the constructor, before loadMods, so every mod that reads FabricLoader's
        // configDir during initialization gets gameDir/config.
        FabricLoader.getInstance().gameDir = gameDir
    }

    /** The loader's part: each `main` entrypoint of each fabric.mod.json on the classpath is initialized. */
    fun loadMods() {
        // getResources returns every fabric.mod.json on the classpath, one per mod; a file without
        // an entrypoints.main array is skipped by the continue.
        for (modJson in javaClass.classLoader.getResources("fabric.mod.json")) {
            val entrypoints = modJson.openStream().reader().use(JsonParser::parseReader).asJsonObject
                .getAsJsonObject("entrypoints")?.getAsJsonArray("main") ?: continue
            for (entrypoint in entrypoints.map { it.asJsonObject }) {
                // An entrypoint with no "adapter" key gives null here, so it takes the no-argument
                // constructor path below.
                val adapter = entrypoint["adapter"]?.asString
                val type = Class.forName(entrypoint["value"].asString)
                // the kotlin adapter hands on the object's instance
                val initializer = if (adapter == "kotlin") type.getField("INSTANCE").get(null) else type.getDeclaredConstructor().newInstance()
                (initializer as ModInitializer).onInitialize()
            }
        }
    }

    /** The server's start: its commands are registered, then it is starting. */
    fun startServer() {
        // This must follow loadMods, because only listeners that mods registered during
        // onInitialize are called; each gets the one shared dispatcher, with null for the other
        // two arguments.
        CommandRegistrationCallback.EVENT.listeners.forEach { it.register(dispatcher, null, null) }
        // Posted after command registration, so listeners of the starting event can already rely
        // on the registered commands.
        PlatformEvents.SERVER_STARTING.post(ServerEvent.Starting())
    }

    /** Runs one console line, as README.md lists them. */
    fun run(line: String) {
        println("> $line")
        // The split words index the arguments of every case below; a missing word throws an index
        // exception, which the catch turns into an error line.
        val words = line.trim().split(Regex("\\s+"))
        try {
            when {
                // A line starting with "/" runs as the console source at level 4, so it passes any
                // permission requirement.
                line.startsWith("/") -> dispatcher.execute(line.substring(1), class_2168(null, 4))
                // For "as Ash /foo bar", everything after the first slash ("foo bar") runs as
                // player Ash, at level 4 if Ash joined with "op" and at level 0 otherwise.
                words[0] == "as" -> dispatcher.execute(line.substringAfter('/'), class_2168(player(words[1]), if (words[1] in ops) 4 else 0))
                words[0] == "join" -> join(words[1], position(words[2], words[3]), words.getOrNull(4) == "op")
                words[0] == "spawn" -> spawn(player(words[1]), words.drop(2))
                // Unlike spawn, summon only fires the entity-load listeners and posts no spawn
                // event.
                words[0] == "summon" -> add(create(position(words[1], words[2]), words.drop(3)))
                words[0] == "throw" -> throwBall(player(words[1]), words[2], pokemon(words[3]), words[4] == "hit")
                words[0] == "battle" -> battle(player(words[1]), pokemon(words[2]))
                // The word "none" clears the biome to null; any other word is parsed as an
                // identifier, with minecraft as its default namespace.
                words[0] == "biome" -> world.biome = words[1].takeIf { it != "none" }?.let(class_2960::method_60654)
                else -> error("unknown line: $line")
            }
        } catch (ex: Exception) {
            // Any failure, such as an unknown player, a bad number or a missing word, is printed
            // and the console loop goes on to the next line.
            println("[error] ${ex.message}")
        }
    }

    private fun player(name: String) = players[name] ?: error("no player $name")

    /**
     * Numbers count from 1 in the order of the "#n" lines, so "2" reads index 1; a Pokémon whose
     * isWild() is false counts as missing.
     */
    private fun pokemon(number: String) =
        pokemon.getOrNull(number.toInt() - 1)?.takeIf { it.pokemon.isWild() } ?: error("no wild Pokémon #$number")

    /**
     * The height is fixed at 64, so only x and z come from the line.
     */
    private fun position(x: String, z: String) = class_2338(x.toInt(), 64, z.toInt())

    private fun join(name: String, position: class_2338, op: Boolean) {
        val player = class_3222(world, position, name)
        players[name] = player
        if (op) ops += name
        world.players += player
        add(player)
    }

    /** A Pokémon from properties: the species, then `shiny` and the keywords of registered species features. */
    private fun create(position: class_2338, properties: List<String>): PokemonEntity {
        // The species is lowercased and gets the cobblemon namespace when it has none, so
        // "Pikachu" becomes cobblemon:pikachu while "mymod:foo" keeps its namespace.
        val id = class_2960.method_60654(properties[0].lowercase().let { if (':' in it) it else "cobblemon:$it" })
        // Each further word goes to the first feature provider that accepts it as a keyword; a
        // word that no provider accepts is dropped without an error.
        val features = properties.drop(1).mapNotNull { keyword ->
            GlobalSpeciesFeatures.providers.values.firstNotNullOfOrNull { it.fromKeyword(keyword) }
        }
        val species = Species(id, class_2561.method_43470(displayName(id.method_12832())))
        return PokemonEntity(world, position, Pokemon(species, "shiny" in properties, features))
    }

    /** Cobblemon's spawner puts a wild Pokémon beside [player]. */
    private fun spawn(player: class_3222, properties: List<String>) {
        // The Pokémon takes the player's own block position.
        val entity = create(player.method_24515(), properties)
        // The spawn event is posted before add, so its listeners run before the entity-load
        // listeners and before the Pokémon gets its number.
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(SpawnEvent(entity, SpawnablePosition(SpawnCause(player))))
        add(entity)
    }

    private fun add(entity: class_1297) {
        // Every added entity, players included, fires the entity-load listeners, but only Pokémon
        // are numbered, so players never shift the "#n" numbers.
        ServerEntityEvents.ENTITY_LOAD.listeners.forEach { it.onLoad(entity, world) }
        if (entity is PokemonEntity) {
            pokemon += entity
            println("#${pokemon.size} ${entity.method_5477().string}")
        }
    }

    private fun throwBall(player: class_3222, ball: String, entity: PokemonEntity, hit: Boolean) {
        // The ball's name comes from the text after the first colon, so "cobblemon:great_ball" is
        // named "Great Ball"; a name with no colon is used whole.
        val ballEntity = EmptyPokeBallEntity(PokeBall(class_1792(class_2561.method_43470(displayName(ball.substringAfter(':'))))))
        val event = PokeBallCaptureCalculatedEvent(player, entity, ballEntity, CaptureContext(if (hit) 3 else 0, hit, false))
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.post(event)
        // This is read only after every listener has run on the event, so it is the result the
        // event holds once posting is over.
        val caught = event.captureResult.isSuccessfulCapture
        // The battle is fetched before the capture future completes, and its ended flag is checked
        // after, so the check sees whatever completing the future did to this battle.
        val battle = BattleRegistry.getBattleByParticipatingPlayer(player)
        if (!caught) println("[capture] ${entity.method_5477().string} broke free")
        ballEntity.captureFuture.complete(caught)
        if (battle?.ended == true) println("[battle] the battle has ended")
        if (caught) {
            // The owner is set before POKEMON_CAPTURED is posted, so the event's listeners see a
            // Pokémon that already belongs to the thrower.
            entity.pokemon.owner = player.method_5667()
            CobblemonEvents.POKEMON_CAPTURED.post(PokemonCapturedEvent(entity.pokemon))
            println("[capture] ${player.method_5477().string} caught ${entity.method_5477().string}, aspects ${entity.pokemon.aspects}")
        }
    }

    private fun battle(player: class_3222, entity: PokemonEntity) {
        // The player's actor holds no Pokémon, only the player's UUID, and the wild actor holds
        // only the targeted Pokémon.
        val battle = PokemonBattle(listOf(
            BattleActor(ActorType.PLAYER, emptyList(), listOf(player.method_5667())),
            BattleActor(ActorType.WILD, listOf(BattlePokemon(entity.pokemon)), emptyList()),
        ))
        val event = BattleStartedEvent.Pre(battle)
        CobblemonEvents.BATTLE_STARTED_PRE.post(event)
        // A canceled start registers no battle, and the player is told the reason only when the
        // event carries one.
        if (event.isCanceled) {
            event.reason?.let(player::method_43496)
        } else {
            BattleRegistry.startBattle(battle)
            println("[battle] ${player.method_5477().string} is battling ${entity.method_5477().string}")
        }
    }

    /**
     * Each underscore-separated part is capitalized, so "mr_mime" becomes "Mr Mime".
     */
    private fun displayName(path: String) = path.split('_').joinToString(" ") { it.replaceFirstChar(Char::titlecase) }
}

/** Starts the server in the game folder given as the first argument, then reads console lines until end of input. */
fun main(args: Array<String>) {
    // With no argument, the game folder is "run" under the working directory.
    val server = ExampleServer(Path.of(args.firstOrNull() ?: "run"))
    server.loadMods()
    server.startServer()
    // readlnOrNull returns null at end of input, which ends the sequence and so the program.
    generateSequence(::readlnOrNull).forEach(server::run)
}
