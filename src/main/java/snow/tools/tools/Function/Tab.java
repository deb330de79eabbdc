/*
 * Completes the arguments of the command it is registered on: the first argument from a fixed list
 * of sub-commands, and the second one after unban from the names in Ban's ban list. Only entries
 * that start with the text typed so far are kept. Any other position returns null.
 */
package snow.tools.tools.Function;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import snow.tools.tools.TempBan;

public class Tab implements TabCompleter {

    private final TempBan plugin;

    public Tab(TempBan plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String s, String[] strings) {
        List<String> options;
        if (strings.length == 1) {
            options = List.of("ban", "history", "unban", "banning", "reload");
        } else if (strings.length == 2 && strings[0].equals("unban")) {
            options = new ArrayList<>(Ban.getBanList().keySet());
        } else {
            // null lets the server offer the names of online players
            return null;
        }
        List<String> completions = new ArrayList<>();
        for (String option : options) {
            // Matching is case-sensitive, so typing "B" finds nothing, while "b" gives ban and
            // banning.
            if (option.startsWith(strings[strings.length - 1])) {
                completions.add(option);
            }
        }
        return completions;
    }
}
