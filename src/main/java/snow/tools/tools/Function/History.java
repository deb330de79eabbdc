/*
 * Stores ban records in history.yml under history.<id>, each with player, banTime, unbanTime and
 * reason fields. The file is loaded once in the constructor, and reads use the in-memory
 * configuration. addHistory and removeHistory change that configuration and call save right away,
 * so the file follows each edit.
 */
package snow.tools.tools.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class History {
    private final File historyFile;
    private final FileConfiguration historyConfig;

    public History(File dataFolder) {
        this.historyFile = new File(dataFolder, "history.yml");
        // The file is read once here, so later edits to it on disk are not picked up.
        this.historyConfig = YamlConfiguration.loadConfiguration(historyFile);
    }

    // 获取历史记录
    public Map<String, Map<String, Object>> getHistory() {
        Map<String, Map<String, Object>> history = new HashMap<>();
        if (historyConfig.contains("history")) {
            for (String id : historyConfig.getConfigurationSection("history").getKeys(false)) {
                // getValues(false) returns only the direct fields of each record, keyed by field
                // name.
                Map<String, Object> record = historyConfig.getConfigurationSection("history." + id).getValues(false);
                history.put(id, record);
            }
        }
        return history;
    }

    // 添加历史记录
    public void addHistory(String id, String player, String banTime, String unbanTime, String reason) {
        // Writing to an existing id overwrites its fields rather than adding a second record.
        historyConfig.set("history." + id + ".player", player);
        historyConfig.set("history." + id + ".banTime", banTime);
        historyConfig.set("history." + id + ".unbanTime", unbanTime);
        historyConfig.set("history." + id + ".reason", reason);
        save();
    }

    // 获取所有键
    public List<String> getKeys() {
        if (!historyConfig.contains("history")) {
            return new ArrayList<>();
        }
        return new ArrayList<>(historyConfig.getConfigurationSection("history").getKeys(false));
    }

    // 获取特定ID的记录
    public Map<String, Object> getRecord(String id) {
        // Expects the id to exist under history, as listed by getKeys.
        return historyConfig.getConfigurationSection("history." + id).getValues(false);
    }

    // 移除历史记录
    public boolean removeHistory(String id) {
        if (historyConfig.contains("history." + id)) {
            // Setting a path to null deletes that section from the configuration.
            historyConfig.set("history." + id, null);
            save();
            return true;
        }
        return false;
    }

    // 保存历史记录
    public void save() {
        try {
            historyConfig.save(historyFile);
        } catch (IOException e) {
            // A failed save is only printed, and the in-memory change stays.
            e.printStackTrace();
        }
    }
}
