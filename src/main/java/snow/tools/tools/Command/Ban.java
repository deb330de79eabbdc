/*
 * Handles the tempban command by dispatching on the first argument to the ban, history, unban,
 * banning and reload subcommands. A ban stores the unban time in the shared map from Function.Ban
 * and adds a dated entry to the server's name ban list. It also kicks the player if they are
 * online and appends a record to the History store. Unban removes the player from both lists. The
 * history subcommand hands off to GUI_Click, and all user-facing text comes from
 * TempBan.getMessage with single-letter placeholders.
 */
package snow.tools.tools.Command;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import snow.tools.tools.Event.GUI_Click;
import snow.tools.tools.Function.History;
import snow.tools.tools.TempBan;

public class Ban implements CommandExecutor {

    private TempBan plugin;
    private final History historyManager;
    /**
     * The History instance passed in is the same one TempBan gives to the GUI listener, so records
     * added here appear in the history inventory.
     */
    public Ban(TempBan plugin,History historyManager){
        this.plugin = plugin;
        this.historyManager = historyManager;
    }




    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] strings) {

        // Returning false makes Bukkit show the command's usage text.
        if (strings.length == 0) {
            return false;
        }

        if (strings[0].equals("ban")){
            // Expects ban <player> <seconds> <reason>. Only strings[3] is used as the reason, so
            // any further words are ignored.
            if (strings.length < 4){
                return false;
            }

            String playerName = strings[1];
            long banDuration;
            try {
                // A non-numeric duration also falls back to the usage text, and nothing has been
                // changed at this point.
                banDuration = Long.parseLong(strings[2]);
            } catch (NumberFormatException e) {
                return false;
            }

            // The duration is in seconds: 3600 gives an unban time one hour from now, in epoch
            // milliseconds.
            long unbanTime = System.currentTimeMillis() + banDuration * 1000;
            // Unban and banning read this plugin-level map, which is keyed by the name exactly as
            // typed.
            snow.tools.tools.Function.Ban.getBanList().put(playerName, unbanTime);


            // The server ban list gets the same expiry date, the reason, and the sender's name as
            // the source.
            Bukkit.getServer().getBanList(org.bukkit.BanList.Type.NAME).addBan(playerName,strings[3],new Date(unbanTime),commandSender.getName());
            Player target = Bukkit.getServer().getPlayer(playerName);
            // Only an online player is kicked, because getPlayer returns null for names that are
            // not online.
            if (target != null){
                Map<String, String> placeholdes = new HashMap<>();
                placeholdes.put("r", strings[3]);
                placeholdes.put("t", new Date(unbanTime).toString());
                target.kickPlayer(plugin.getMessage("Banned", placeholdes));
            }
            Map<String, String> placeholdes = new HashMap<>();
            placeholdes.put("r", strings[3]);
            placeholdes.put("t", new Date(unbanTime).toString());
            commandSender.sendMessage(plugin.getMessage("Ban",placeholdes));
            Map<String, String> placeholdes2 = new HashMap<>();
            placeholdes2.put("p", playerName);
            placeholdes2.put("t", new Date(unbanTime).toString());
            placeholdes2.put("r", strings[3]);

            String recordID;

            // Picks a record id that is not already a key in the history store before the record
            // is added.
            do {
                recordID = UUID.randomUUID().toString();  // 使用 UUID 保證唯一性
            } while (historyManager.getHistory().containsKey(recordID));  // 如果 ID 已存在，重新生成

            // The record stores the ban and unban moments as Date.toString() text, not as
            // timestamps.
            historyManager.addHistory(recordID, playerName, new Date(System.currentTimeMillis()).toString(),
                    new Date(unbanTime).toString(), strings[3]);


            // The broadcast happens only when BoardCast_Notify is the text true, in any letter
            // case. If that key is absent, requireNonNull throws NullPointerException after the
            // ban has already been applied.
            if (Objects.requireNonNull(plugin.GetConfig().getString("BoardCast_Notify")).equalsIgnoreCase("true")){
                String message =plugin.getMessage("BannedBroadCastMessage", placeholdes2);
                Bukkit.broadcastMessage("§4[TempBan]"+message);
                return true;
            }
            return true;
        } else if (strings[0].equals("history")) {
            // The history inventory has to be opened for a player, so console senders get a
            // message instead.
            if (!(commandSender instanceof Player)) {
                commandSender.sendMessage(plugin.getMessage("OnlyPlayerUse",null));
                return true;
            }
            new GUI_Click(historyManager, plugin).openHistoryGui((Player) commandSender, 1);
            return true;
        } else if (strings[0].equals("unban")) {
            if (strings.length < 2) {
                return false;
            }

            // Only names present in the plugin's map count as banned here. A name that is only on
            // the server ban list gets the NotBan message.
            if (snow.tools.tools.Function.Ban.getBanList().containsKey(strings[1])) {
                snow.tools.tools.Function.Ban.getBanList().remove(strings[1]);
                Bukkit.getServer().getBanList(org.bukkit.BanList.Type.NAME).pardon(strings[1]);

                Map<String, String> placeholdes = new HashMap<>();
                placeholdes.put("p", strings[1]);

                commandSender.sendMessage(plugin.getMessage("Unban",placeholdes));
                return true;
            } else {
                commandSender.sendMessage(plugin.getMessage("NotBan",null));
                return true;
            }
        } else if (strings[0].equals("banning")) {

            // Lists the plugin's map, not the server ban list, along with each entry's remaining
            // time.
            Map<String, Long> banList = snow.tools.tools.Function.Ban.getBanList();
            if (banList.isEmpty()) {
                commandSender.sendMessage(plugin.getMessage("No_One_Banned",null));
            } else {
                commandSender.sendMessage(plugin.getMessage("Ban_List",null));
                for (Map.Entry<String, Long> entry : banList.entrySet()) {
                    String playerName = entry.getKey();
                    long unbanTime = entry.getValue();
                    // Converts to whole seconds, with integer division dropping any fraction.
                    long timeLeft = (unbanTime - System.currentTimeMillis()) / 1000;
                    String timeString = formatTime(timeLeft);
                    String playerLabel = plugin.getMessage("Player",null);
                    commandSender.sendMessage(playerLabel + playerName +plugin.getMessage("Time_Left",null)+ timeString);
                }
            }
            return true;
        } else if (strings[0].equals("reload")) {
            plugin.ReloadConfig();
            commandSender.sendMessage(plugin.getMessage("Reloaded",null));
            return true;
        }

        // Unknown subcommands fall back to the usage text.
        return false;
    }

        /**
         * Splits a number of seconds into hours, minutes and seconds, padding each to two digits.
         * Hours do not wrap at 24: 3725 becomes 01H 02M 05S and 90000 becomes 25H 00M 00S.
         */
        private String formatTime(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return String.format("%02dH %02dM %02dS", hours, minutes, secs);
    }

}
