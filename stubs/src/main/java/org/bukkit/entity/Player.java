// Stand-in for the Bukkit API, written for TempBan.
// An online player, joined from the console by name; what he receives and sees is printed.
package org.bukkit.entity;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private Inventory open;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }

    @Override
    public void sendMessage(String message) { server.print("[to " + name + "] " + message); }

    public void kickPlayer(String message) {
        server.print("[kick " + name + "] " + message);
        server.quit(this);
    }

    public Inventory openInventory(Inventory inventory) {
        open = inventory;
        server.print("[inventory " + name + "] " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                server.print("  " + slot + ": " + inventory.getItem(slot));
            }
        }
        return inventory;
    }

    // with no screen open, a player sees his own inventory, titled Crafting as on a server
    public Inventory getOpenInventory() { return open != null ? open : new Inventory(0, "Crafting"); }

    public void closeInventory() {
        server.print("[closed " + name + "]");
        open = null;
    }
}
