// Stand-in for the Bukkit API, written for TempBan.
// The server's name ban list, kept as name: reason in banned-players.yml; it leaves expiry to the plug-in.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class BanList {
    public enum Type { NAME }

    private final File file;
    private final FileConfiguration bans;

    BanList(File file) {
        this.file = file;
        this.bans = YamlConfiguration.loadConfiguration(file);
    }

    public void addBan(String target, String reason, Date expires, String source) { save(target, reason); }

    public void pardon(String target) { save(target, null); }

    public boolean isBanned(String target) { return bans.contains(target); }

    String getReason(String target) { return bans.getString(target); }

    private void save(String target, String reason) {
        bans.set(target, reason);
        try {
            bans.save(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
