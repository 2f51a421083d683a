// Stand-in for the Bukkit API: only what the plug-in calls.
package org.bukkit.plugin.java

import org.bukkit.Server
import org.bukkit.command.Command
import org.yaml.snakeyaml.Yaml
import java.io.File
import java.util.logging.Logger

open class JavaPlugin {
    lateinit var server: Server
    lateinit var dataFolder: File
    val commands = mutableMapOf<String, Command>()
    private var loaded: ConfigurationSection? = null
    val config get() = loaded ?: ConfigurationSection(Yaml().load(File(dataFolder, "config.yml").readText())).also { loaded = it }
    val logger: Logger get() = Logger.getLogger(javaClass.simpleName)

    open fun onEnable() {}

    fun saveDefaultConfig() {
        val file = File(dataFolder, "config.yml")
        if (!file.exists()) {
            dataFolder.mkdirs()
            file.writeBytes(javaClass.getResource("/config.yml")!!.readBytes())
        }
    }

    /**
     * This only drops the cache, and the file is read again on next access. Bukkit's defaults from
     * the bundled config.yml are not applied.
     */
    fun reloadConfig() {
        loaded = null
    }

    fun getCommand(name: String) = commands[name]
}

class ConfigurationSection(private val map: Map<*, *>) {
    private fun get(path: String) = path.split('.').fold<String, Any?>(map) { value, key -> (value as? Map<*, *>)?.get(key) }

    fun getString(path: String) = get(path)?.toString()
    fun getStringList(path: String) = (get(path) as? List<*>)?.map { it.toString() } ?: emptyList()
    fun getMapList(path: String) = (get(path) as? List<*>)?.filterIsInstance<Map<*, *>>() ?: emptyList()
    fun getConfigurationSection(path: String) = (get(path) as? Map<*, *>)?.let(::ConfigurationSection)
    fun getKeys(deep: Boolean) = map.keys.map { it.toString() }.toSet()
}
