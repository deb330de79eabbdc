/*
 * Builds and drives the paged ban history inventory. openHistoryGui lays out up to 36 paper items
 * per page from the History store, adds arrow buttons, and writes the page number into the
 * inventory title. onInventoryClick recognizes that inventory by its title prefix and reads the
 * page back from the title. It then either deletes a record on shift-left-click or reopens the
 * inventory on the neighbouring page. Record ids travel through each paper item's display name, so
 * the click handler depends on the name format set here.
 */
package snow.tools.tools.Event;

import java.util.List;
import java.util.Map;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import snow.tools.tools.Function.History;
import snow.tools.tools.TempBan;

public class GUI_Click implements Listener {
    private final History historyManager;
    private final TempBan plugin;  // 獲取插件實例以使用配置

    public GUI_Click(History historyManager, TempBan plugin) {
        this.historyManager = historyManager;
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {

        // The title prefix is the only thing that marks the history inventory. Cancelling the
        // click stops players from taking or moving its items.
        if (event.getView().getTitle().startsWith(plugin.getMessage("History",null))) {
            event.setCancelled(true);

            ItemStack clickedItem = event.getCurrentItem();

            if (clickedItem == null || !clickedItem.hasItemMeta()) {
                return;
            }
            // Shift plus left click deletes a record. The record id is the display name with its
            // green colour code stripped, matching what createPaperItem sets. The inventory closes
            // only when removeHistory reports success.
            if (event.getClick().isShiftClick() && event.getClick().isLeftClick()) {
                ItemMeta meta = clickedItem.getItemMeta();

                List<String> lore = meta.getLore();
                if (lore == null) {
                    return;
                }

                String recordId = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());


                if (recordId != null && historyManager.removeHistory(recordId)) {
                    event.getWhoClicked().sendMessage("§a"+plugin.getMessage("DeleteRecord",null)+ ": " + recordId);
                    event.getWhoClicked().closeInventory();
                }
            }


            // Navigation buttons are matched by their stripped display names against the same
            // language messages used to create them.
            String displayName = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());
            Player player = (Player) event.getWhoClicked();
            String title = player.getOpenInventory().getTitle();

            int currentPage = getCurrentPage(title);

            if (displayName.equals(plugin.getMessage("Previous_page",null))) {
                // Going below page 1 or past the last page is harmless here, because
                // openHistoryGui clamps the page.
                openHistoryGui(player, currentPage - 1);
            } else if (displayName.equals(plugin.getMessage("Next_page",null))) {
                openHistoryGui(player, currentPage + 1);
            }
        }
    }

    /**
     * Takes the third space-separated word of the title and reads the part before the slash. For a
     * title such as Ban History 2/5 this yields 2. Fewer than three words, or a non-numeric value,
     * gives page 1.
     */
    private int getCurrentPage(String title) {
        try {

            String[] parts = title.split(" ");
            if (parts.length < 3) return 1;
            return Integer.parseInt(parts[2].split("/")[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public void openHistoryGui(Player player, int page) {

        List<String> keys = historyManager.getKeys();


        if (keys.isEmpty()) {
            player.sendMessage(ChatColor.RED+plugin.getMessage("No_One_Banned",null));
            return;
        }

        // 36 records fill the first four rows of the 45-slot inventory, and the fifth row holds
        // the buttons. With 80 records there are 3 pages. A request for page 5 is clamped to page
        // 3, which shows indices 72 to 79.
        int totalPages = (int) Math.ceil((double) keys.size() / 36);
        if (page < 1) page = 1;
        if (page > totalPages) page = totalPages;

        int startIndex = (page - 1) * 36;
        int endIndex = Math.min(startIndex + 36, keys.size());
        List<String> currentKeys = keys.subList(startIndex, endIndex);

        // The page and total are appended to the History message, which is how the click handler
        // and getCurrentPage find them again.
        Inventory gui = Bukkit.createInventory(null, 45, plugin.getMessage("History",null) + page + "/" + totalPages);

        for (String id : currentKeys) {

            Map<String, Object> record = historyManager.getRecord(id);

            String playerName = (String) record.get("player");
            String banTime = (String) record.get("banTime");
            String unbanTime = (String) record.get("unbanTime");
            String reason = (String) record.get("reason");

            // The status comes from the server's current name ban list, so it can differ from what
            // the dates stored in the record suggest.
            boolean isBanned = Bukkit.getBanList(BanList.Type.NAME).isBanned(playerName);
            String status = isBanned ? ChatColor.RED + "Banning" : ChatColor.GREEN + plugin.getMessage("Unbanned",null);

            ItemStack paper = createPaperItem(id, playerName, banTime, unbanTime, reason, status);
            gui.addItem(paper);
        }

        // Slots 39 and 41 sit on the bottom row, on either side of its middle slot. The previous
        // button is omitted on the first page and the next button on the last page.
        if (page > 1) {
            ItemStack prevButton = createNavigationButton(plugin.getMessage("Previous_page",null), Material.ARROW);
            gui.setItem(39, prevButton);
        }
        if (page < totalPages) {
            ItemStack nextButton = createNavigationButton(plugin.getMessage("Next_page",null), Material.ARROW);
            gui.setItem(41, nextButton);
        }

        player.openInventory(gui);
    }

    /**
     * The display name carries the record id that the click handler strips and deletes by. The
     * lore lines are only for the player to read.
     */
    private ItemStack createPaperItem(String id, String playerName, String banTime, String unbanTime, String reason, String status) {
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemMeta meta = paper.getItemMeta();
        meta.setDisplayName(ChatColor.GREEN + id);
        meta.setLore(List.of(
                ChatColor.YELLOW + "ID: " + playerName,
                ChatColor.YELLOW + plugin.getMessage("BanTime",null) + ": " + ChatColor.GRAY + banTime,
                ChatColor.YELLOW + plugin.getMessage("UnBanTime",null) + ": " + ChatColor.GRAY + unbanTime,
                ChatColor.YELLOW + plugin.getMessage("Reason",null) + ": " + ChatColor.GRAY + reason,
                ChatColor.YELLOW + plugin.getMessage("Status",null) + ": " + status,
                ChatColor.RED + plugin.getMessage("LeftClick",null)+"+SHIFT"+plugin.getMessage("Delete",null)
        ));
        paper.setItemMeta(meta);
        return paper;
    }

    private ItemStack createNavigationButton(String name, Material material) {
        ItemStack button = new ItemStack(material);
        ItemMeta meta = button.getItemMeta();
        meta.setDisplayName(ChatColor.GREEN + name);
        button.setItemMeta(meta);
        return button;
    }
}
