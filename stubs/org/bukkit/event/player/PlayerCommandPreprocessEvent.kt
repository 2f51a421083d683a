// Stand-in for the Bukkit API: only what the plug-in calls.
package org.bukkit.event.player

import org.bukkit.entity.Player

class PlayerCommandPreprocessEvent(val player: Player, val message: String) {
    var isCancelled = false
}
