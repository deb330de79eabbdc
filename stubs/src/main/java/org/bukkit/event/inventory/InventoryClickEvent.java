// Stand-in for the Bukkit API, written for TempBan.
// It holds ClickType too; the screen clicked is its own view. It moves no items, so cancelling changes nothing.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
    public enum ClickType {
        LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT;

        public boolean isShiftClick() { return this == SHIFT_LEFT || this == SHIFT_RIGHT; }

        public boolean isLeftClick() { return this == LEFT || this == SHIFT_LEFT; }
    }

    private final Player whoClicked;
    private final int slot;
    private final ClickType click;

    public InventoryClickEvent(Player whoClicked, int slot, ClickType click) {
        this.whoClicked = whoClicked;
        this.slot = slot;
        this.click = click;
    }

    public Player getWhoClicked() { return whoClicked; }

    public Inventory getView() { return whoClicked.getOpenInventory(); }

    public ItemStack getCurrentItem() { return getView().getItem(slot); }

    public ClickType getClick() { return click; }

    public void setCancelled(boolean cancel) { }
}
