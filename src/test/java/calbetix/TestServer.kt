package calbetix

import example.ExampleServer

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path

/** The example server in a new game folder, started as its main() starts it. Once per test class: the mod is made of singletons. */
class TestServer(start: Boolean = true) {
    val gameDir: Path = Files.createTempDirectory("calbetix")
    val server = ExampleServer(gameDir)
    /**
     * With start = false, the test must load and start the server itself.
     */
    val startOutput = if (start) capture { server.loadMods(); server.startServer() } else emptyList()

    /** Runs console lines; returns what they printed, without the echoed lines. */
    fun run(vararg lines: String) = capture { lines.forEach(server::run) }.filterNot { it.startsWith("> ") }

    /** Writes a config file holding [entries] only. */
    fun writeConfig(vararg entries: Pair<String, Any>): Path = gameDir.resolve("config/calbetix.json").also { file ->
        Files.createDirectories(file.parent)
        // Values are written as given, so strings and lists must already be JSON, e.g.
        // "[\"MewTwo\"]".
        Files.writeString(file, entries.joinToString(",\n", "{\n", "\n}") { (key, value) -> "\"$key\": $value" })
    }

    /** Writes a config file holding [entries] only and reloads it from the console. */
    fun config(vararg entries: Pair<String, Any>) = writeConfig(*entries).let { run("/calbetix reload") }

    /** The number that a spawn or summon line printed for its Pokémon. */
    fun added(vararg lines: String) = run(*lines).last { it.startsWith("#") }.substring(1).substringBefore(' ')

    private fun capture(block: () -> Unit): List<String> {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        // Every print made by the block goes into the buffer instead of the console.
        System.setOut(PrintStream(buffer, true))
        try {
            block()
        } finally {
            // Restored even if the block throws, so later output is not lost into this buffer.
            System.setOut(out)
        }
        // Blank lines are dropped, so tests can compare exact lists.
        return buffer.toString().lines().filter(String::isNotEmpty)
    }
}
