// Stand-in for the Bukkit API: only what the plug-in calls.
// Server also stands in for a Bukkit server, with a console reading lines from standard input.
package org.bukkit

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml
import java.io.File
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Only three colors are defined here, while Bukkit's ChatColor has sixteen colors plus formatting
 * codes.
 */
enum class ChatColor(private val code: Char) {
    GREEN('a'), RED('c'), YELLOW('e');

    override fun toString() = "§$code"

    companion object {
        @JvmStatic
        fun translateAlternateColorCodes(altColorChar: Char, text: String) =
            Regex(Regex.escape("$altColorChar") + "([0-9a-fk-or])", RegexOption.IGNORE_CASE)
                .replace(text) { "§" + it.groupValues[1].lowercase() }
    }
}

class Location(val x: Double, val y: Double, val z: Double) {
    fun distanceSquared(other: Location) = (x - other.x).pow(2) + (y - other.y).pow(2) + (z - other.z).pow(2)
    fun distance(other: Location) = sqrt(distanceSquared(other))
}

class Server {
    val players = mutableMapOf<String, Player>()
    val console = CommandSender()
    private val listeners = mutableListOf<Listener>()
    val plugin: JavaPlugin

    init {
        val description = Yaml().load<Map<String, Any>>(javaClass.getResourceAsStream("/plugin.yml"))
        plugin = Class.forName(description["main"] as String).getConstructor().newInstance() as JavaPlugin
        plugin.server = this
        plugin.dataFolder = File("plugins", description["name"] as String)
        for ((name, command) in description["commands"] as Map<String, Map<String, String>>)
            plugin.commands[name] = Command(name, command["usage"] ?: "")
        plugin.onEnable()
    }

    fun getPluginManager() = this

    /**
     * The plugin argument is ignored; Bukkit ties each registered listener to its plugin.
     */
    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        listeners += listener
    }

    fun run(line: String) {
        val words = line.trim().split(Regex(" +"))
        val rest = words.drop(1)
        val player = players[words[0]]
        when {
            words[0] == "join" -> players[rest[0]] =
                Player(rest[0], Location(rest[1].toDouble(), rest[2].toDouble(), rest[3].toDouble()), rest.drop(4).toSet(), this)
            words[0] == "tab" -> {
                val command = plugin.getCommand(rest[0])
                println(command?.tabCompleter?.onTabComplete(console, command, rest[0], rest.drop(1).toTypedArray()))
            }
            player != null -> {
                val event = PlayerCommandPreprocessEvent(player, rest.joinToString(" "))
                // Handlers run in reflection order with no priorities, unlike Bukkit, which orders
                // them by EventPriority.
                for (listener in listeners) for (method in listener.javaClass.methods)
                    if (method.isAnnotationPresent(EventHandler::class.java) && method.parameterTypes[0].isInstance(event))
                        method.invoke(listener, event)
                if (!event.isCancelled) dispatch(player, event.message.substring(1).split(' '))
            }
            else -> dispatch(console, words)
        }
    }

    private fun dispatch(sender: CommandSender, words: List<String>) {
        val command = plugin.getCommand(words[0].lowercase()) ?: return sender.sendMessage("Unknown command")
        if (command.executor?.onCommand(sender, command, words[0], words.drop(1).toTypedArray()) != true)
            sender.sendMessage(command.usage.replace("<command>", words[0]))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = Server()
            generateSequence(::readlnOrNull).forEach(server::run)
        }
    }
}
