/*
 * Holds the mod's settings in a singleton whose values only load() changes, so anything read
 * before load() runs sees the defaults. load() reads calbetix.json from the platform config
 * directory with a lenient parser and normalizes each value. A missing key falls back to its own
 * default, while any read or parse error resets every setting. When the file is absent or lacks a
 * known key, save() rewrites it from the current field values as a commented template.
 */
package calbetix

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import calbetix.platform.PlatformHooks
import java.nio.file.Files
import java.nio.file.Path

internal object Config {
    private const val FILE_NAME = "calbetix.json"
    private const val KEY_MAX_ATTEMPTS = "maxCatchAttempts"
    private const val KEY_ALWAYS_SPECIES = "alwaysChallengeSpecies"
    private const val KEY_BATTLE_LOCKOUT = "battleLockout"
    private const val KEY_CHALLENGE_SHINIES = "challengeShinies"
    private const val KEY_ANNOUNCE_SPAWNS = "announceChallengeSpawns"
    private const val KEY_BROADCAST_EVERY = "broadcastEveryFailure"
    private const val DEFAULT_MAX_ATTEMPTS = 15
    private const val DEFAULT_BATTLE_LOCKOUT = true
    private const val DEFAULT_CHALLENGE_SHINIES = true
    private const val DEFAULT_ANNOUNCE_SPAWNS = true
    private const val DEFAULT_BROADCAST_EVERY = true

    /**
     * Never below 1 once load() has read the file, because smaller values are clamped up.
     */
    var maxCatchAttempts: Int = DEFAULT_MAX_ATTEMPTS
        private set
    /**
     * Trimmed, lowercased names with blank entries dropped, and duplicates collapse because this
     * is a set.
     */
    var alwaysChallengeSpecies: Set<String> = emptySet()
        private set
    var battleLockout: Boolean = DEFAULT_BATTLE_LOCKOUT
        private set
    var challengeShinies: Boolean = DEFAULT_CHALLENGE_SHINIES
        private set
    var announceChallengeSpawns: Boolean = DEFAULT_ANNOUNCE_SPAWNS
        private set
    var broadcastEveryFailure: Boolean = DEFAULT_BROADCAST_EVERY
        private set

    // gson parses the config file; compactGson renders the species list on a single
    // line for the hand-written template in save().
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private val compactGson: Gson = Gson()

    fun load() {
        val path = PlatformHooks.get().configDir().resolve(FILE_NAME)
        // Resetting the fields before saving means the new template carries defaults, even when an
        // earlier load() had set other values.
        if (!Files.exists(path)) {
            maxCatchAttempts = DEFAULT_MAX_ATTEMPTS
            alwaysChallengeSpecies = emptySet()
            battleLockout = DEFAULT_BATTLE_LOCKOUT
            challengeShinies = DEFAULT_CHALLENGE_SHINIES
            announceChallengeSpawns = DEFAULT_ANNOUNCE_SPAWNS
            broadcastEveryFailure = DEFAULT_BROADCAST_EVERY
            save(path)
            CalbeTix.LOGGER.info("Wrote default config to {}", path)
            return
        }
        try {
            // Lenient parsing permits // and /* */ comments in the file, matching the
            // hand-written template save() emits.
            val json = Files.newBufferedReader(path).use { reader ->
                val lenient = JsonReader(reader).apply { isLenient = true }
                // When fromJson yields null, as for an empty document, an empty object stands in,
                // so every key takes its default and the file is rewritten in full.
                gson.fromJson<JsonObject>(lenient, JsonObject::class.java) ?: JsonObject()
            }
            // asInt throws on a non-numeric or null value, which lands in the catch and resets
            // every setting, not only this one.
            val rawMax = json[KEY_MAX_ATTEMPTS]?.asInt ?: DEFAULT_MAX_ATTEMPTS
            // Example: 0 or -3 becomes 1 and logs a warning, while 15 passes through unchanged.
            maxCatchAttempts = rawMax.coerceAtLeast(1)
            if (maxCatchAttempts != rawMax) {
                CalbeTix.LOGGER.warn("$KEY_MAX_ATTEMPTS must be at least 1; clamped $rawMax to $maxCatchAttempts")
            }
            // A non-array value makes getAsJsonArray throw. Example: [" Mewtwo ", "",
            // "cobblemon:Zekrom"] becomes {mewtwo, cobblemon:zekrom}.
            alwaysChallengeSpecies = json.getAsJsonArray(KEY_ALWAYS_SPECIES)
                ?.mapNotNull { it.asString?.trim()?.lowercase()?.takeIf(String::isNotEmpty) }
                ?.toSet()
                ?: emptySet()
            // Gson's asBoolean parses a quoted or numeric value as text, so "yes" or 1 reads as
            // false.
            battleLockout = json[KEY_BATTLE_LOCKOUT]?.asBoolean ?: DEFAULT_BATTLE_LOCKOUT
            challengeShinies = json[KEY_CHALLENGE_SHINIES]?.asBoolean ?: DEFAULT_CHALLENGE_SHINIES
            announceChallengeSpawns = json[KEY_ANNOUNCE_SPAWNS]?.asBoolean ?: DEFAULT_ANNOUNCE_SPAWNS
            broadcastEveryFailure = json[KEY_BROADCAST_EVERY]?.asBoolean ?: DEFAULT_BROADCAST_EVERY
            if (alwaysChallengeSpecies.isNotEmpty()) {
                CalbeTix.LOGGER.info("{} always-challenge species: {}", alwaysChallengeSpecies.size, alwaysChallengeSpecies.joinToString())
            }
            // Rewrite the file when any known key is missing, so it lists every option.
            val missing = listOf(
                KEY_MAX_ATTEMPTS, KEY_ALWAYS_SPECIES, KEY_BATTLE_LOCKOUT,
                KEY_CHALLENGE_SHINIES, KEY_ANNOUNCE_SPAWNS, KEY_BROADCAST_EVERY,
            ).filterNot(json::has)
            // save() renders from the fields just loaded, so values already in the file are kept,
            // but unknown keys and the user's own comments are lost in the rewrite.
            if (missing.isNotEmpty()) {
                save(path)
                CalbeTix.LOGGER.info("Added missing key(s) {} to {}", missing.joinToString(), FILE_NAME)
            }
        } catch (ex: Exception) {
            // The file is not rewritten here, so a malformed file stays as it is for the user to
            // correct.
            maxCatchAttempts = DEFAULT_MAX_ATTEMPTS
            alwaysChallengeSpecies = emptySet()
            battleLockout = DEFAULT_BATTLE_LOCKOUT
            challengeShinies = DEFAULT_CHALLENGE_SHINIES
            announceChallengeSpawns = DEFAULT_ANNOUNCE_SPAWNS
            broadcastEveryFailure = DEFAULT_BROADCAST_EVERY
            CalbeTix.LOGGER.error("Failed to read $FILE_NAME, using defaults", ex)
        }
    }

    /**
     * Writes whatever the fields currently hold, so callers set them first. Write errors are only
     * logged, and the in-memory values stay in use.
     */
    private fun save(path: Path) {
        try {
            Files.createDirectories(path.parent)
            // Written by hand so the file carries an explanation of each key. The species
            // list stays a single compact line.
            val species = compactGson.toJson(JsonArray().apply {
                alwaysChallengeSpecies.forEach(::add)
            })
            val text = buildString {
                appendLine("{")
                appendLine("  // Failed pokeball throws each player gets against a single challenge Pokemon")
                appendLine("  // before they can no longer catch it. Counted per player, per Pokemon. Minimum 1.")
                appendLine("  \"$KEY_MAX_ATTEMPTS\": $maxCatchAttempts,")
                appendLine()
                appendLine("  // When true, using up your attempts also force-ends the battle you are in and")
                appendLine("  // refuses any further battles against that Pokemon, so others get a turn.")
                appendLine("  // When false, only catching is capped and battling is left alone.")
                appendLine("  \"$KEY_BATTLE_LOCKOUT\": $battleLockout,")
                appendLine()
                appendLine("  // When true, every shiny Pokemon is a challenge target automatically,")
                appendLine("  // with no aspect or species entry needed.")
                appendLine("  \"$KEY_CHALLENGE_SHINIES\": $challengeShinies,")
                appendLine()
                appendLine("  // When true, a server-wide alert is sent whenever a challenge Pokemon appears,")
                appendLine("  // naming the species, biome and nearest player.")
                appendLine("  \"$KEY_ANNOUNCE_SPAWNS\": $announceChallengeSpawns,")
                appendLine()
                appendLine("  // When true, every failed catch is broadcast server-wide. When false, only the")
                appendLine("  // failure that uses up a player's last attempt is. Does not affect spawn alerts.")
                appendLine("  \"$KEY_BROADCAST_EVERY\": $broadcastEveryFailure,")
                appendLine()
                appendLine("  // Species that are always challenge targets, even without the")
                appendLine("  // maxcatchattemptschallenge aspect. Bare names or namespaced, case-insensitive.")
                appendLine("  // Example: [\"mewtwo\", \"reshiram\", \"cobblemon:zekrom\"]")
                // This entry comes last and has no trailing comma, so reordering the entries means
                // moving the commas too.
                appendLine("  \"$KEY_ALWAYS_SPECIES\": $species")
                append("}")
            }
            // newBufferedWriter truncates and overwrites an existing file.
            Files.newBufferedWriter(path).use { it.write(text) }
        } catch (ex: Exception) {
            CalbeTix.LOGGER.error("Failed to write $FILE_NAME", ex)
        }
    }
}
