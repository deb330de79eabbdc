// Stand-in for the Bukkit API, written for TempBan.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), GRAY('7');

    private final char code;

    ChatColor(char code) { this.code = code; }

    public static String stripColor(String input) { return input == null ? null : input.replaceAll("(?i)§[0-9a-fk-orx]", ""); }

    @Override
    public String toString() { return "§" + code; }
}
