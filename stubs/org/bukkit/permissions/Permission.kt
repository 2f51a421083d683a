// Stand-in for the Bukkit API: only what the plug-in calls.
package org.bukkit.permissions

class Permission(val name: String)
