// Stand-in for the Bukkit API, written for TempBan.
// A YAML document as nested maps read and written by dotted paths; it is its own ConfigurationSection.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
    private final Map<String, Object> map;

    FileConfiguration(Map<String, Object> map) { this.map = map; }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) { return get(path) != null ? get(path).toString() : def; }

    public boolean contains(String path) { return get(path) != null; }

    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map ? new FileConfiguration((Map<String, Object>) get(path)) : null;
    }

    /**
     * Both getKeys and getValues ignore deep here and return only top-level entries, whereas
     * Bukkit with true also gives nested paths such as a.b.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<>(map); }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(map));
    }
}
