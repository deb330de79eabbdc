// Stand-in for the Bukkit API, written for TempBan.
package org.bukkit;

import org.bukkit.inventory.Inventory;

public final class Bukkit {
    private static Server server;

    static void setServer(Server running) { server = running; }

    public static Server getServer() { return server; }

    public static void broadcastMessage(String message) { server.broadcastMessage(message); }

    /**
     * The owner is dropped here, while Bukkit makes it the holder.
     */
    public static Inventory createInventory(Object owner, int size, String title) { return new Inventory(size, title); }

    public static BanList getBanList(BanList.Type type) { return server.getBanList(type); }
}
