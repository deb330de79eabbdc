/*
 * Blocks the vanilla /ban and /pardon commands when a player types them. It cancels the event and
 * tells the player which tempban subcommand to use instead, so bans go through the plugin's own
 * tracking.
 */
package snow.tools.tools.Event;

import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

import snow.tools.tools.TempBan;

public class CommandListener implements Listener {

    private final TempBan plugin;

    public CommandListener(TempBan plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // Only the first word is compared, after lower-casing, so /BAN Steve also matches.
        String message = event.getMessage().toLowerCase().split(" ")[0];

        if (message.equals("/ban")) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getMessage("CommandDisable", Map.of("c", "/tempban ban")));
        } else if (message.equals("/pardon")) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getMessage("CommandDisable", Map.of("c", "/tempban unban")));
        }
    }
}
