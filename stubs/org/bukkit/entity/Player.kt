// Stand-in for the Bukkit API: only what the plug-in calls.
package org.bukkit.entity

import org.bukkit.Location
import org.bukkit.Server
import org.bukkit.command.CommandSender
import org.bukkit.permissions.Permission
import kotlin.math.abs

class Player(val name: String, val location: Location, private val permissions: Set<String>, private val server: Server) :
    CommandSender("[$name] ") {
    val displayName get() = name
    val player get() = this

    /**
     * Only names given at join count, unlike Bukkit, which also applies defaults.
     */
    fun hasPermission(permission: Permission) = permission.name in permissions

    fun getNearbyEntities(x: Double, y: Double, z: Double) = server.players.values.filter {
        it !== this && abs(it.location.x - location.x) <= x && abs(it.location.y - location.y) <= y &&
            abs(it.location.z - location.z) <= z
    }
}
