/*
 * Tracks when banned players should be released: a static map of player names to unban times in
 * milliseconds, persisted as name:time lines in bans.yml in the plugin data folder. loadBanList
 * fills the map, saveBanList rewrites the file, and checkUnban pardons every name whose time has
 * passed.
 */
package snow.tools.tools.Function;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.BanList;
import org.bukkit.plugin.java.JavaPlugin;

public class Ban {
    /**
     * Shared by all Ban instances and by getBanList.
     */
    private static final Map<String, Long> banList = new HashMap<>();
    private final JavaPlugin plugin;

    public Ban(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void saveBanList() {
        File file = new File(plugin.getDataFolder(), "bans.yml");
        // FileWriter truncates the file, so each save replaces it with the current map.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            for (Map.Entry<String, Long> entry : banList.entrySet()) {
                writer.write(entry.getKey() + ":" + entry.getValue());
                writer.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadBanList() {
        File file = new File(plugin.getDataFolder(), "bans.yml");
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(":");
                // Each line must have the form name:number, and loading adds to the map without
                // clearing it first.
                banList.put(parts[0], Long.parseLong(parts[1]));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 获取banList
    public static Map<String, Long> getBanList() {
        return banList;
    }

    public void checkUnban() {
        long currentTime = System.currentTimeMillis();
        // Names are collected first, because removing entries while looping over the entry set
        // would throw ConcurrentModificationException.
        List<String> toUnban = new ArrayList<>();

        for (Map.Entry<String, Long> entry : banList.entrySet()) {
            // An entry is due at or before now: a time of 5000 is pardoned when now is 5000.
            if (entry.getValue() <= currentTime) {
                toUnban.add(entry.getKey());
            }
        }

        for (String playerName : toUnban) {
            banList.remove(playerName);
            plugin.getServer().getBanList(BanList.Type.NAME).pardon(playerName);
        }
    }
}
