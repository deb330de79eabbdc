// Stand-in for the Bukkit API, written for TempBan.
// A command from plugin.yml; it stands for PluginCommand too.
package org.bukkit.command;

public class Command {
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public Command(String usage) { this.usage = usage; }

    public String getUsage() { return usage; }

    public CommandExecutor getExecutor() { return executor; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public TabCompleter getTabCompleter() { return completer; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
