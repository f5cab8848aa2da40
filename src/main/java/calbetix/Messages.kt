package calbetix

import net.minecraft.class_2477
import net.minecraft.class_2561
import net.minecraft.class_5250

// Every player-facing line in the mod, keyed by a translation key. The key resolves
// against the loaded language; when it has no entry, a built-in English fallback -
// written in the same %1$s placeholder style - renders instead.
internal object Messages {
    const val CAPTURE_FAILED = "calbetix.capture.failed"
    const val CAPTURE_EXHAUSTED = "calbetix.capture.exhausted"
    const val CAPTURE_BLOCKED = "calbetix.capture.blocked"
    const val BATTLE_ENDED = "calbetix.battle.ended"
    const val BATTLE_REFUSED = "calbetix.battle.refused"
    const val SPAWN_ALERT = "calbetix.spawn.alert"
    const val SPAWN_ALERT_SHINY = "calbetix.spawn.alert.shiny"
    const val SPAWN_ALERT_NO_PLAYER = "calbetix.spawn.alert.noplayer"
    const val SPAWN_ALERT_SHINY_NO_PLAYER = "calbetix.spawn.alert.shiny.noplayer"
    const val SPAWN_ATTEMPTS = "calbetix.spawn.attempts"
    const val SPAWN_ATTEMPTS_NO_LOCKOUT = "calbetix.spawn.attempts.nolockout"

    private val FALLBACKS = mapOf(
        CAPTURE_FAILED to "%1\$s has failed to catch this %2\$s with a %3\$s, they have %4\$s attempts left",
        CAPTURE_EXHAUSTED to "%1\$s has failed to catch this %2\$s with a %3\$s and has no attempts left!",
        CAPTURE_BLOCKED to "You cannot catch this Pokémon as you have exhausted your max attempts",
        BATTLE_ENDED to "%1\$s has lost interest in you and leaves the battle",
        BATTLE_REFUSED to "%1\$s does not wish to waste more time on you",
        SPAWN_ALERT to "A %1\$s has spawned in the %2\$s biome, near %3\$s",
        SPAWN_ALERT_SHINY to "A SHINY %1\$s has spawned in the %2\$s biome, near %3\$s",
        SPAWN_ALERT_NO_PLAYER to "A %1\$s has spawned in the %2\$s biome",
        SPAWN_ALERT_SHINY_NO_PLAYER to "A SHINY %1\$s has spawned in the %2\$s biome",
        SPAWN_ATTEMPTS to "Each player has %1\$s pokeball throw attempts to catch it and will then be prevented from battling it",
        SPAWN_ATTEMPTS_NO_LOCKOUT to "Each player has %1\$s pokeball throw attempts to catch it",
    )

    /**
     * Only the positional %N$s form is matched; %s, %d or %% stay in the output as literal text.
     */
    private val PLACEHOLDER = Regex("%(\\d+)\\\$s")

    /**
     * A translated message with its %N$s placeholders filled from [args]. Arguments are
     * text components, so names keep their formatting; placeholders without a matching
     * argument stay as literal text.
     */
    fun text(key: String, vararg args: class_2561): class_5250 {
        val lang = class_2477.method_10517()
        // A key the language knows wins over the fallback; with neither, the raw key string is
        // shown.
        val template = if (lang.method_4678(key)) lang.method_48307(key) else FALLBACKS[key] ?: key
        return format(template, args)
    }

    private fun format(template: String, args: Array<out class_2561>): class_5250 {
        val result = class_2561.method_43473()
        var cursor = 0
        for (match in PLACEHOLDER.findAll(template)) {
            // Text around placeholders is kept as literal pieces, so no other % sequence in a
            // template is interpreted.
            if (match.range.first > cursor) result.method_10852(class_2561.method_43470(template.substring(cursor, match.range.first)))
            // Placeholders are 1-based: %1$s takes args[0]. A number too large to parse becomes
            // -1, and getOrNull then keeps the placeholder literally, as it does for %0$s or
            // missing arguments.
            val index = match.groupValues[1].toIntOrNull()?.minus(1) ?: -1
            result.method_10852(args.getOrNull(index) ?: class_2561.method_43470(match.value))
            cursor = match.range.last + 1
        }
        // Text after the last placeholder, or the whole template when it has none, is kept here.
        if (cursor < template.length) result.method_10852(class_2561.method_43470(template.substring(cursor)))
        return result
    }
}
