/*
 * Bukkit plugin main class that, on enable, creates its data and messages folders and copies the
 * default config and message files out of its own jar when they are absent. It then loads the
 * message file for the configured language and binds one command executor, plus this class as tab
 * completer, to three aliases. On the next scheduler tick it reads plugins.yml, adds unseen
 * plugins as true and disables each plugin marked false. Other classes reach both configs through
 * the static instance, which onEnable sets first.
 */
package net.garvevex.pluginmanager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;

import net.garvevex.pluginmanager.commands.PluginCommand;
import net.garvevex.pluginmanager.config.Config;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager extends JavaPlugin {

    /**
     * Set only in onEnable, so getInstance returns null before this plugin is enabled.
     */
    private static PluginManager instance;

    private Config config;
    private Config messageConfig;

    @Override
    public void onEnable() {

        instance = this;

        // The folders are created before the copy methods run, because Files.createFile needs the
        // parent directory to exist.
        if(!getDataFolder().exists()) getDataFolder().mkdir();
        if(!new File(getDataFolder()+ "/messages/").exists()) new File(getDataFolder()+ "/messages/").mkdir();

        // Copied only when missing, so an edited config.yml is never overwritten on restart.
        if(!new File(getDataFolder(), "config.yml").exists()) copyConfig();
        config = new Config(new File(getDataFolder(), "config.yml"));

        // The defaults are copied only when none of the three message files exist, so if one
        // remains, a deleted sibling is not restored.
        if(!new File(getDataFolder() + "/messages/", "messages_EN.yml").exists() && !new File(getDataFolder() + "/messages/", "messages_DE.yml").exists()
                && !new File(getDataFolder() + "/messages/", "messages_ES.yml").exists()) copyMessagesConfig();
        // The Language key must be present, since its value is upper-cased below and in onDisable.
        String language = config.getConfiguration().getString("Language");

        // The value is upper-cased for the file name and for the console lines, so "de" and "DE"
        // both mean German.
        messageConfig = new Config(new File(getDataFolder() + "/messages", "messages_" + language.toUpperCase() + ".yml"));

        // One executor for all three aliases, so they share one copy of plugins.yml.
        PluginCommand pluginCommand = new PluginCommand();
        getCommand("pl").setExecutor(pluginCommand);
        getCommand("pl").setTabCompleter(this);

        getCommand("plugin").setExecutor(pluginCommand);
        getCommand("plugin").setTabCompleter(this);

        getCommand("plugins").setExecutor(pluginCommand);
        getCommand("plugins").setTabCompleter(this);

        // Any value other than DE or ES, for example "FR", falls to the English line. Each branch
        // needs at least one author in the plugin description for get(0).
        switch (language.toUpperCase()) {
            case "DE":
                Bukkit.getConsoleSender().sendMessage("§7Das plugin §b" + getDescription().getName() + " §7von §e" + getDescription().getAuthors().get(0) + " §7wurde §ageladen§8.");
                break;

            case "ES":
                Bukkit.getConsoleSender().sendMessage("§7Se §acargó §7el complemento §b" + getDescription().getName() + " §7de §e" + getDescription().getAuthors().get(0) + "§8.");
                break;
            default:
                Bukkit.getConsoleSender().sendMessage("§7The plugin §b" + getDescription().getName() + " §7by §e" + getDescription().getAuthors().get(0) + " §7was §aloaded§8.");
                break;
        }

        // Deferred to the scheduler's next tick, so that plugins enabled after this one are
        // already running when plugins.yml decides which to disable.
        Bukkit.getScheduler().runTask(this, this::loadAllPlugins);

    }

    @Override
    public void onDisable() {

        // The language is read again from config.yml rather than taken from the cached message
        // config.
        switch (config.getConfiguration().getString("Language").toUpperCase()) {
            case "DE":
                Bukkit.getConsoleSender().sendMessage("§7Das Plugin §b" + getDescription().getName() + " §7von §e" + getDescription().getAuthors().get(0) + " §7wurde §cdeaktiviert");
                break;

            case "ES":
                Bukkit.getConsoleSender().sendMessage("§7Se §cdesactivó §7el complemento §b" + getDescription().getName() + " §7de §e" + getDescription().getAuthors().get(0) + "§8.");
                break;
            default:
                Bukkit.getConsoleSender().sendMessage("§7The plugin §b" + getDescription().getName() + " §7by §e" + getDescription().getAuthors().get(0) + " §7was §cdisabled§8.");
                break;
        }

    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {

        if(command.getName().equalsIgnoreCase("pl") || command.getName().equalsIgnoreCase("plugin") || command.getName().equalsIgnoreCase("plugins")) {
            // One argument offers only the subcommands the sender holds a permission for. Two
            // arguments offer plugin names whatever the first argument was.
            switch (args.length) {
                case 1:
                    List<String> completions = new ArrayList<>();
                    if (sender.hasPermission("system.command.plugin.enable")) completions.add("enable");
                    if (sender.hasPermission("system.command.plugin.disable")) completions.add("disable");
                    if (sender.hasPermission("system.command.plugin.reload")) completions.add("reload");
                    if (sender.hasPermission("system.command.plugin.info")) completions.add("info");
                    return completions;
                case 2:
                    List<String> completions2 = new ArrayList<>();
                    // The prefix match ignores case, so "ess" matches "Essentials". An empty
                    // second argument lists every plugin name, sorted.
                    if (!args[1].equals("")) {
                        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
                            if (plugin.getName().toLowerCase().startsWith(args[1].toLowerCase())) completions2.add(plugin.getName());
                        } } else for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) completions2.add(plugin.getName());
                    Collections.sort(completions2);
                    return completions2;
            }
        }
        // Reached for three or more arguments, or for any command outside the three aliases.
        return Collections.emptyList();

    }

    /**
     * plugins.yml maps each plugin name to a boolean that says whether the plugin may stay
     * enabled.
     */
    private void loadAllPlugins() {

        org.bukkit.plugin.PluginManager pluginManager = Bukkit.getPluginManager();

        Config plugins = new Config(new File(PluginManager.getInstance().getDataFolder(), "plugins.yml"));

        for (Plugin plugin : pluginManager.getPlugins()) {
            // A name with no entry is added as true and left running. A present entry that
            // getBoolean reads as false, including any non-boolean value, disables the plugin.
            if(plugins.getConfiguration().get(plugin.getName()) == null) plugins.getConfiguration().set(plugin.getName(), true);
            else if(!plugins.getConfiguration().getBoolean(plugin.getName())) pluginManager.disablePlugin(plugin);
        }

        // Saving writes the newly added names back, so the file lists every loaded plugin for
        // later editing.
        plugins.save();

    }

    /**
     * Copies the bundled config.yml from the plugin's own jar file into the data folder. On an
     * IOException it only prints the trace, and onEnable still goes on to build Config from that
     * path.
     */
    private void copyConfig() {

        try (JarFile jarFile = new JarFile(getFile())) {

            Path path = Paths.get(getDataFolder().toString() + "/config.yml");

            if (Files.notExists(path)) Files.createFile(path);
            InputStream inputStream = jarFile.getInputStream(jarFile.getEntry("config.yml"));
            Files.copy(inputStream, path, StandardCopyOption.REPLACE_EXISTING);
            inputStream.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Copies the three bundled message files in the order EN, DE, ES. They share one try block, so
     * an IOException on one skips the ones after it.
     */
    private void copyMessagesConfig() {

        try (JarFile jarFile = new JarFile(getFile())) {

            Path pathEN = Paths.get(getDataFolder().toString() + "/messages/messages_EN.yml");

            if (Files.notExists(pathEN)) Files.createFile(pathEN);
            InputStream inputStreamEN = jarFile.getInputStream(jarFile.getEntry("messages/messages_EN.yml"));
            Files.copy(inputStreamEN, pathEN, StandardCopyOption.REPLACE_EXISTING);
            inputStreamEN.close();

            Path pathDE = Paths.get(getDataFolder().toString() + "/messages/messages_DE.yml");

            if (Files.notExists(pathDE)) Files.createFile(pathDE);
            InputStream inputStreamDE = jarFile.getInputStream(jarFile.getEntry("messages/messages_DE.yml"));
            Files.copy(inputStreamDE, pathDE, StandardCopyOption.REPLACE_EXISTING);
            inputStreamDE.close();

            Path pathES = Paths.get(getDataFolder().toString() + "/messages/messages_ES.yml");

            if (Files.notExists(pathES)) Files.createFile(pathES);
            InputStream inputStreamES = jarFile.getInputStream(jarFile.getEntry("messages/messages_ES.yml"));
            Files.copy(inputStreamES, pathES, StandardCopyOption.REPLACE_EXISTING);
            inputStreamES.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Static accessor that other classes use, for example to reach the data folder from
     * loadAllPlugins.
     */
    public static PluginManager getInstance() {
        return instance;
    }

    /**
     * Holds the messages_<LANGUAGE>.yml file selected by the Language key at enable time.
     */
    public Config getMessageConfiguration() {
        return messageConfig;
    }

    public Config getConfiguration() {
        return config;
    }
}
