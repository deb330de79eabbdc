// Stand-in for the Bukkit API, written for TempBan.
package org.bukkit.event;

public interface Listener {
}
