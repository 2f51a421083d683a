// Stand-in for the Bukkit API: only what the plug-in calls.
package org.bukkit.event

interface Listener

annotation class EventHandler
