// Stand-in for Cobblemon's platform events: SERVER_STARTING.
package com.cobblemon.mod.common.platform.events

import com.cobblemon.mod.common.api.EventObservable

object PlatformEvents {
    val SERVER_STARTING = EventObservable<ServerEvent.Starting>()
}

interface ServerEvent {
    class Starting : ServerEvent
}
