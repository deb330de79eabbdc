/*
 * Plugin entry point that wires the other classes together. On enable it writes the bundled
 * language files and the default config, then creates one History store shared by the command
 * executor and the GUI listener. It registers the tempban command and both listeners, loads the
 * config and the ban list, and schedules Function.Ban's unban check. The loaded config and
 * language file are held in fields that GetConfig and getMessage read, and ReloadConfig replaces
 * both.
 */
package snow.tools.tools;

import java.io.File;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import snow.tools.tools.Event.CommandListener;
import snow.tools.tools.Event.GUI_Click;
import snow.tools.tools.Function.Ban;
import snow.tools.tools.Function.History;
import snow.tools.tools.Function.Tab;

public final class TempBan extends JavaPlugin {

    private FileConfiguration config;
    private FileConfiguration languageConfig;
    /**
     * Created along with the plugin object, before onEnable runs. The same instance loads the ban
     * list on enable and saves it on disable.
     */
    private final Ban banManager=new Ban(this);

    @Override
    public void onEnable() {

        // saveResource with true overwrites each language file on every start, so edits to these
        // files are replaced on restart.
        saveDefaultLanguageFiles();
        saveDefaultConfig();
        getLogger().info(ChatColor.GREEN+"///////////////////////////////");
        getLogger().info(ChatColor.GREEN+"Tools is enabled");
        getLogger().info(ChatColor.GREEN+"Tools Version: " + getDescription().getVersion());
        getLogger().info(ChatColor.GREEN+"///////////////////////////////");
        History historyManager = new History(getDataFolder());

        getCommand("tempban").setTabCompleter(new Tab(this));
        getCommand("tempban").setExecutor(new snow.tools.tools.Command.Ban(this,historyManager));

        getServer().getPluginManager().registerEvents(new CommandListener(this), this);
        getServer().getPluginManager().registerEvents(new GUI_Click(historyManager,this),this);

        // Loads the config before the language lookup below reads it. The language file loaded
        // here is then replaced by loadLanguageConfig, which falls back to en_US.
        ReloadConfig();

        banManager.loadBanList();
        String lang = GetConfig().getString("language", "en_US");
        loadLanguageConfig(lang);
        // checkUnban first runs after 20 ticks and then every 20 ticks, which is about once a
        // second at the normal tick rate.
        getServer().getScheduler().runTaskTimer(this, banManager::checkUnban, 20L, 20L);
    }

    @Override
    public void onDisable() {

        banManager.saveBanList();

    }



    /**
     * Unlike loadLanguageConfig, this reads the language file named in the config without checking
     * that it exists and without falling back to en_US.
     */
    public void ReloadConfig(){
        config = YamlConfiguration.loadConfiguration(new File(getDataFolder(),"config.yml"));
        String lang =GetConfig().getString("language", "en_US");
        File langFile = new File(getDataFolder(), "lang/" + lang + ".yml");
        languageConfig = YamlConfiguration.loadConfiguration(langFile);
    }
    public FileConfiguration GetConfig(){
        return config;
    }

    private void saveDefaultLanguageFiles() {
        saveResource("lang/bn_BD.yml", true);
        saveResource("lang/en_US.yml", true);
        saveResource("lang/es_ES.yml", true);
        saveResource("lang/fr_FR.yml", true);
        saveResource("lang/hi_IN.yml", true);
        saveResource("lang/it_IT.yml", true);
        saveResource("lang/ja_JP.yml", true);
        saveResource("lang/pt_BR.yml", true);
        saveResource("lang/zh_CN.yml", true);
        saveResource("lang/zh_TW.yml", true);
    }

    public void loadLanguageConfig(String lang) {
        File langFile = new File(getDataFolder(), "lang/" + lang + ".yml");
        if (!langFile.exists()) {
            getLogger().warning("Language " + lang + ".yml is not exists");
            langFile = new File(getDataFolder(), "lang/en_US.yml");
        }
        languageConfig = YamlConfiguration.loadConfiguration(langFile);
    }

    /**
     * Looks up the key in the current language file, falling back to a text that names the missing
     * key. It then replaces each {name} with its value: r mapped to griefing turns Reason: {r}
     * into Reason: griefing. A null map returns the text unchanged.
     */
    public String getMessage(String key, Map<String, String> placeholders) {
        String message = languageConfig.getString(key,"Language key is not definition: "+key);
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                message = message.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }
        return message;
    }
}
