// Stand-in for the Bukkit API: only what the plug-in calls.
package org.bukkit.command

open class CommandSender(private val prefix: String = "") {
    /**
     * Keeps every message sent, which Bukkit's CommandSender does not.
     */
    val messages = mutableListOf<String>()

    fun sendMessage(message: String) {
        messages += message
        println(prefix + message)
    }
}

class Command(val name: String, val usage: String) {
    var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, alias: String, args: Array<String>): List<String>?
}
