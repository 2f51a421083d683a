/*
 * Starts the plug-in and applies config.yml to the proximity check. onEnable hands this instance
 * to PluginUtilsKt and writes the bundled config if none exists. It then applies the config
 * through reload and wires ProximityListener and ForeverAloneCommand into the server. reload turns
 * the radii list into a permission-to-radius map and the command-exemptions section into
 * command-to-name-set maps, and passes them on only when both parse.
 */
package eu.brarorel.ForeverAlone;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import eu.brarorel.ForeverAlone.distance.ProximityListener;

import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public final class ForeverAlone extends JavaPlugin {
    public void onEnable() {
        PluginUtilsKt.setPlugin(this);
        saveDefaultConfig();
        // The result is ignored here, so a config that fails at startup only logs the error from
        // the catch below.
        reload(false);
        getServer().getPluginManager().registerEvents(ProximityListener.INSTANCE, this);
        getCommand("foreveralone").setExecutor(ForeverAloneCommand.INSTANCE);
        getCommand("foreveralone").setTabCompleter(ForeverAloneCommand.INSTANCE);
    }

    // Hands the radii and command exemptions of the config to ProximityListener; false if it can't be used
    public final boolean reload(boolean reloadConfig) {
        if (reloadConfig) {
            reloadConfig();
        }
        try {
            Map<Permission, BigDecimal> radii = new HashMap<>();
            for (Map<?, ?> entry : getConfig().getMapList("radii")) {
                Object permission = entry.get("permission");
                // An entry without a permission key is stored under a null key, which HashMap
                // allows. The radius goes through String.valueOf, so 5 parses to BigDecimal 5.
                // "ten" or a missing radius (which becomes "null") throws NumberFormatException.
                radii.put(permission == null ? null : new Permission(permission.toString()), new BigDecimal(String.valueOf(entry.get("radius"))));
            }
            Map<String, Set<String>> commandExemptions = new HashMap<>();
            // getConfigurationSection returns null when the section is absent, so a missing
            // command-exemptions key ends in the catch below.
            for (String command : getConfig().getConfigurationSection("command-exemptions").getKeys(false)) {
                commandExemptions.put(command, new HashSet<>(getConfig().getStringList("command-exemptions." + command)));
            }
            // The setters run only after every entry has parsed, so a failed reload leaves the
            // listener's earlier settings in place.
            ProximityListener.INSTANCE.setRadii(radii);
            ProximityListener.INSTANCE.setCommandExemptions(commandExemptions);
            return true;
        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Could not apply config.yml", e);
            return false;
        }
    }
}
