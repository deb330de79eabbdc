// Stand-in for the Bukkit API, written for TempBan.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);
}
