/*
 * Shared helpers: the plugin instance lives in a static field that setPlugin must fill before
 * getPlugin callers such as the reload command run. The rest split strings, translate '&' color
 * codes and send placeholder-filled messages.
 */
package eu.brarorel.ForeverAlone;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public final class PluginUtilsKt {
    public static ForeverAlone plugin;

    public static final ForeverAlone getPlugin() {
        return plugin;
    }

    public static final void setPlugin(ForeverAlone plugin) {
        PluginUtilsKt.plugin = plugin;
    }

    // Splits at the separator: the first part, and the remaining parts joined back together
    public static final Pair splitPair(String receiver, String split) {
        // A limit of 0 means unlimited splits, matched case-sensitively.
        List list = StringsKt.split(receiver, new String[]{split}, false, 0);
        // Example: "a b c" with " " gives ("a", "b c"). Without the separator the second part is
        // "".
        return TuplesKt.to(list.get(0), CollectionsKt.joinToString(dropFirst(list), split, "", "", -1, "...", null));
    }

    public static Pair splitPair$default(String receiver, String split, int mask, Object unused) {
        // Bit 1 set means the caller omitted the separator, so a space is used.
        if ((mask & 1) != 0) {
            split = " ";
        }
        return splitPair(receiver, split);
    }

    public static final List dropFirst(List receiver) {
        // The list must have at least one element, since subList(1, 0) on an empty list throws.
        return receiver.subList(1, receiver.size());
    }

    public static final String concat(Object value, String suffix) {
        return String.valueOf(value) + suffix;
    }

    public static final String colorize(String receiver) {
        return ChatColor.translateAlternateColorCodes('&', receiver);
    }

    // Colorizes the message, replaces each %key% with its value and sends it
    public static final void sendFormatted(String message, CommandSender sender, Pair... args) {
        if (sender != null && message != null && !message.isEmpty()) {
            String toSend = colorize(message);
            for (Pair arg : args) {
                // Replacement runs after colorizing, so '&' codes inside values stay untranslated.
                // Pairs apply in order, so a value containing a later %key% is replaced too.
                toSend = StringsKt.replace(toSend, '%' + (String) arg.getFirst() + '%', (String) arg.getSecond(), false);
            }
            sender.sendMessage(toSend);
        }
    }
}
