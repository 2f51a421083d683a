/*
 * Tests the plug-in by booting the stub Server, which enables it and, since the config was just
 * deleted, writes the bundled config.yml again. Each test feeds console lines such as joins with
 * coordinates, player commands and /foreveralone, then compares the messages each sender
 * collected.
 */
package eu.brarorel.ForeverAlone

import java.io.File
import org.bukkit.Server
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class ForeverAloneTest {
    private val config = File("plugins/ForeverAlone/config.yml")
    /**
     * Expected refusal with bob 3 blocks from alice under the bundled radius of 5. The reload test
     * swaps those numbers for 7 and 10.
     */
    private val tooClose = "§cYou can't use commands while bob is 3 blocks away (at least 5)"
    private lateinit var server: Server

    @Before
    fun start() {
        config.delete()
        server = Server()
    }

    private fun replies(name: String, vararg lines: String): List<String> {
        lines.forEach(server::run)
        // An unknown name, such as the empty string, falls back to the console. Messages
        // accumulate, so the list also holds replies to earlier lines.
        return (server.players[name] ?: server.console).messages
    }

    @Test
    fun reload() {
        server.run("join alice 0 0 0")
        server.run("join bob 7 0 0")
        // Bob at 7 blocks is outside radius 5 but inside 10. The second edit makes "ten", which
        // fails to parse, so the console gets the error and radius 10 stays in force.
        config.writeText(config.readText().replace("radius: 5", "radius: 10"))
        // Upper case here shows the subcommand is matched regardless of case.
        server.run("foreveralone RELOAD")
        config.writeText(config.readText().replace("radius: 10", "radius: ten"))
        server.run("foreveralone reload")
        assertEquals(listOf("§e[ForeverAlone] §aReloaded succesfully", "§e[ForeverAlone] §cAn error occured"), server.console.messages)
        assertEquals(listOf(tooClose.replace("3", "7").replace("5", "10")), replies("alice", "alice /home"))
    }

    @Test
    fun usage() {
        // The stub prints usage only when onCommand does not return true, so both a bare command
        // and an unknown subcommand must be rejected that way.
        assertEquals(listOf("/foreveralone reload", "/foreveralone reload"), replies("", "foreveralone", "foreveralone foo"))
    }

    @Test
    fun tabCompletion() {
        val command = server.plugin.getCommand("foreveralone")!!
        assertEquals(listOf("reload"), command.tabCompleter!!.onTabComplete(server.console, command, "foreveralone", arrayOf("re")))
    }

    @Test
    fun proximity() {
        server.run("join alice 0 0 0")
        server.run("join bob 3 0 0")
        // /home and /warp mine are refused. /Msg bob hi and /WARP Spawn pass the listener and
        // reach the stub's Unknown command, since only /foreveralone is registered.
        assertEquals(
            listOf(tooClose, "Unknown command", "Unknown command", tooClose),
            replies("alice", "alice /home", "alice /Msg bob hi", "alice /WARP Spawn", "alice /warp mine")
        )
        // Carol is 3 blocks from alice but holds foreveralone.bypass, and dave is far from
        // everyone, so neither is refused.
        server.run("join carol 0 3 0 foreveralone.bypass")
        server.run("join dave 100 0 0")
        assertEquals(listOf("Unknown command"), replies("carol", "carol /home"))
        assertEquals(listOf("Unknown command"), replies("dave", "dave /home"))
    }
}
