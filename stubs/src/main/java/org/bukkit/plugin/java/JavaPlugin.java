// Stand-in for the Bukkit API's JavaPlugin: a plug-in's base class, with its data folder (plugins/<name>),
// its jar, its description and config.yml, the jar's own config.yml standing behind it as defaults.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stores what the server passes to init and builds config.yml on the first getConfig, backed by
 * the jar's config.yml as defaults. Unlike Bukkit, whose YamlConfiguration.loadConfiguration logs
 * a failed load through the server's logger, this stub prints the failure to standard output and
 * keeps whatever loaded before it.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private YamlConfiguration config;

    // Called by the server that loads the plug-in, before onEnable.
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File file) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    protected File getFile() {
        return file;
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = new YamlConfiguration();
        File configFile = new File(dataFolder, "config.yml");
        try (InputStream jarConfig = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (configFile.exists()) {
                config.load(configFile);
            }
            if (jarConfig != null) {
                YamlConfiguration defaults = new YamlConfiguration();
                defaults.loadFromString(new String(jarConfig.readAllBytes(), StandardCharsets.UTF_8));
                config.setDefaults(defaults);
            }
        } catch (IOException | InvalidConfigurationException e) {
            System.out.println("Cannot load " + configFile + ": " + e.getMessage());
        }
    }

    public void saveDefaultConfig() {
        File configFile = new File(dataFolder, "config.yml");
        if (configFile.exists()) {
            return;
        }
        try (InputStream jarConfig = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(jarConfig, configFile.toPath());
        } catch (IOException e) {
            System.out.println("Cannot save " + configFile + ": " + e.getMessage());
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
