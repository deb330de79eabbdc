// Stand-in for the Bukkit API, written for TempBan.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;

    // called by the server after it creates the plug-in, before onEnable
    public final void init(Server server, PluginDescriptionFile description) {
        this.server = server;
        this.description = description;
        // The data folder sits under the world container here, whereas Bukkit puts it beside the
        // plug-in jar.
        this.dataFolder = new File(server.getWorldContainer(), "plugins/" + description.getName());
        this.logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) { server.print("[" + record.getLevel() + "] [" + getName() + "] " + record.getMessage()); }
        };
    }

    public void onEnable() { }

    public void onDisable() { }

    public Server getServer() { return server; }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    public Command getCommand(String name) { return server.getPluginCommand(name); }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        File file = new File(dataFolder, resourcePath);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            // An existing file is skipped silently here, whereas Bukkit logs a warning.
            if (replace || !file.exists()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
