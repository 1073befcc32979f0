/*
 * Sets the plugin up when the server enables it. It makes sure the data folder and config.yml
 * exist, seeding config.yml from the copy packed in the plugin jar, and loads the file into a
 * Config. It then attaches one PluginCommand to the pl, plugin and plugins commands. plugins.yml
 * maps each server plugin name to a boolean, and plugins stored as false are disabled: once in the
 * PluginCommand constructor and again on a later tick. Other classes reach the data folder and the
 * configuration through the static instance.
 */
package net.garvevex.pluginmanager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;

import net.garvevex.pluginmanager.commands.PluginCommand;
import net.garvevex.pluginmanager.config.Config;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager extends JavaPlugin {

    private static PluginManager instance;
    private Config config;

    @Override
    public void onEnable() {
        // This must run before the PluginCommand is built below, because its field
        // initializers call getInstance().
        instance = this;
        // The folder must exist before config.yml can be copied into it or plugins.yml saved
        // there.
        if(!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        // The file is copied only when absent, so an edited config.yml survives restarts.
        if(!new File(getDataFolder(), "config.yml").exists()) {
            copyConfig();
        }
        config = new Config(new File(getDataFolder(), "config.yml"));
        // All three aliases share one PluginCommand, so they share one copy of plugins.yml; its
        // constructor re-applies plugins.yml through loadAllPlugins.
        final PluginCommand pluginCommand = new PluginCommand();
        getCommand("pl").setExecutor(pluginCommand);
        getCommand("plugin").setExecutor(pluginCommand);
        getCommand("plugins").setExecutor(pluginCommand);
        Bukkit.getConsoleSender().sendMessage("§7Das Plugin §b" + getDescription().getName() + " §7von §e" + getDescription().getAuthors().get(0) + " §7wurde §ageladen");
        // runTask defers the second plugins.yml pass to a later server tick, after onEnable has
        // returned.
        Bukkit.getScheduler().runTask(this, this::loadAllPlugins);
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage("§7Das Plugin §b" + getDescription().getName() + " §7von §e" + getDescription().getAuthors().get(0) + " §7wurde §cdeaktiviert");
    }

    /**
     * Adds each loaded plugin missing from plugins.yml as true, disables any stored as false,
     * including this plugin itself, then saves; names of plugins that are not loaded are left
     * untouched.
     */
    private void loadAllPlugins() {
        final org.bukkit.plugin.PluginManager pluginManager = Bukkit.getPluginManager();
        final Config plugins = new Config(new File(getInstance().getDataFolder(), "plugins.yml"));
        for(Plugin plugin : pluginManager.getPlugins()) {
            if(plugins.getConfiguration().get(plugin.getName()) == null) {
                plugins.getConfiguration().set(plugin.getName(), true);
            } else if(!plugins.getConfiguration().getBoolean(plugin.getName())) {
                pluginManager.disablePlugin(plugin);
            }
        }
        plugins.save();
    }

    private void copyConfig() {
        // Reads the bundled config.yml out of this plugin's own jar; an IOException is only
        // printed, so onEnable goes on to build its Config from whatever file exists.
        try (JarFile jarFile = new JarFile(getFile())) {
            final Path path = Paths.get(getDataFolder().toString() + "/config.yml");
            if(Files.notExists(path)) {
                Files.createFile(path);
            }
            final InputStream inputStream = jarFile.getInputStream(jarFile.getEntry("config.yml"));
            Files.copy(inputStream, path, StandardCopyOption.REPLACE_EXISTING);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null until onEnable has run.
     */
    public static PluginManager getInstance() {
        return instance;
    }

    public Config getConfiguration() {
        return config;
    }
}
