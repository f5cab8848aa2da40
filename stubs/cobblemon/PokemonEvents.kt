// Stand-in for Cobblemon's captured event, posted once a Pokémon is caught.
package com.cobblemon.mod.common.api.events.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon

class PokemonCapturedEvent(val pokemon: Pokemon)
