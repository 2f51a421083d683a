/*
 * Handles a plugin command whose only recognized subcommand is "reload", matched ignoring case,
 * which reloads the shared plugin and tells the sender whether it worked; tab completion always
 * suggests "reload". One shared instance is exposed through INSTANCE.
 */
package eu.brarorel.ForeverAlone;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public final class ForeverAloneCommand implements CommandExecutor, TabCompleter {
    public static final ForeverAloneCommand INSTANCE = new ForeverAloneCommand();

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            // Returning false makes Bukkit show the command's usage text, as also happens for any
            // unknown subcommand.
            return false;
        }
        if (StringsKt.equals(args[0], "reload", true)) {
            // The boolean result chooses between the green success text and the red failure text.
            boolean success = PluginUtilsKt.getPlugin().reload(true);
            sender.sendMessage(ChatColor.YELLOW + "[ForeverAlone] "
                    + (success ? PluginUtilsKt.concat(ChatColor.GREEN, "Reloaded succesfully") : PluginUtilsKt.concat(ChatColor.RED, "An error occured")));
            return true;
        }
        return false;
    }

    public List onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Typed input and argument position are ignored, so "reload" is offered everywhere.
        return CollectionsKt.listOf(new String[]{"reload"});
    }

    private ForeverAloneCommand() {}
}
