/*
 * Cancels a player's command when another player stands closer than the radius that applies to
 * them, unless the command is exempt. Both maps are replaced wholesale by the setters, and each
 * command reads whatever was set last. The handler checks exemptions, gets the radius from
 * getRadiusFor and nearby players from findNearbyPlayers, then cancels and messages the sender.
 */
package eu.brarorel.ForeverAlone.distance

import eu.brarorel.ForeverAlone.PluginUtilsKt.getPlugin
import eu.brarorel.ForeverAlone.PluginUtilsKt.sendFormatted
import eu.brarorel.ForeverAlone.PluginUtilsKt.splitPair
import java.math.BigDecimal
import java.util.Collections
import java.util.Locale
import kotlin.math.pow
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.permissions.Permission

object ProximityListener : Listener {

    private var radii: Map<Permission?, BigDecimal> = emptyMap()
    private var commandExemptions: Map<String, Set<String>> = emptyMap()

    fun setRadii(radii: Map<Permission?, BigDecimal>) {
        this.radii = radii
    }

    fun setCommandExemptions(commandExemptions: Map<String, Set<String>>) {
        this.commandExemptions = commandExemptions
    }

    @EventHandler
    fun onPlayerCommandPreprocess(event: PlayerCommandPreprocessEvent) {
        // substring(1) drops the command's leading slash before splitting.
        val (command, arguments) = splitPair(event.message.substring(1), " ") as Pair<String, String>
        // The command is lowercased before lookup, so exemption keys match only if stored in
        // lowercase.
        val exempted = commandExemptions[command.lowercase(Locale.getDefault())]
        if (exempted != null) {
            // An empty set exempts the command whatever follows it; otherwise only the listed
            // arguments are exempt.
            if (exempted.isEmpty())
                return
            if (arguments.lowercase(Locale.getDefault()) in exempted)
                return
        }
        val minDst = getRadiusFor(event.player)
        // A radius of zero or less turns the check off for this player.
        if (minDst <= BigDecimal.ZERO)
            return
        val nearestPlayers = findNearbyPlayers(event.player, minDst)
        if (nearestPlayers.isNotEmpty()) {
            event.isCancelled = true
            sendFormatted(getPlugin().config.getString("messages.too-close"),
                    event.player,
                    "name" to nearestPlayers.first().name,
                    "displayname" to nearestPlayers.first().displayName,
                    "distance" to nearestPlayers.first().location.distance(event.player.location).toInt().toString(),
                    "mindistance" to minDst.toString(),
                )
        }
    }

    /**
     * Takes the smallest radius among entries that apply to the player; if none apply,
     * Collections.min throws NoSuchElementException.
     */
    fun getRadiusFor(player: Player): BigDecimal {
        // Entries without a permission apply to every player
        return Collections.min(
            radii
                .filter { it.key?.let { key -> player.hasPermission(key) } ?: true }
                .values
        )
    }

    fun findNearbyPlayers(player: Player, minDst: BigDecimal): List<Player> {
        val minDstDouble = minDst.toDouble()
        // Comparing squared distances avoids square roots: a radius of 5 gives 25, so a player 4.9
        // away (24.01) counts and one exactly 5 away does not.
        val minSquared = minDstDouble.pow(2)
        // The box reaches minDst along each axis, and the filter below trims it to a sphere.
        return player.player
            .getNearbyEntities(minDstDouble, minDstDouble, minDstDouble)
            .filterIsInstance<Player>()
            .filter { it.location.distanceSquared(player.player.location) < minSquared }
    }
}
