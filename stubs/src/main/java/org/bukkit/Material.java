// Stand-in for the Bukkit API, written for TempBan.
package org.bukkit;

public enum Material { PAPER, ARROW }
