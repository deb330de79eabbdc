// Stand-in for the Bukkit API, written for TempBan.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    /**
     * Fields go unchecked here, whereas Bukkit rejects a file that lacks name, main or version.
     */
    public PluginDescriptionFile(InputStream stream) { this.yaml = new Yaml().load(stream); }

    public String getName() { return (String) yaml.get("name"); }

    public String getMain() { return (String) yaml.get("main"); }

    public String getVersion() { return String.valueOf(yaml.get("version")); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, String>> getCommands() { return (Map<String, Map<String, String>>) yaml.get("commands"); }
}
