/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin's main class. A plugin with no code of its own may name this class itself as main. */
public class JavaPlugin implements Plugin, TabCompleter {

    private File dataFolder;
    private File file;
    private PluginDescriptionFile description;
    private final Map<String, PluginCommand> commands = new HashMap<>();

    final void init(File dataFolder, File file, PluginDescriptionFile description) {
        this.dataFolder = dataFolder;
        this.file = file;
        this.description = description;
        description.getCommands().forEach((name, settings) ->
                commands.put(name, new PluginCommand(name, (String) settings.get("usage"))));
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        return null;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    protected File getFile() {
        return file;
    }

    /** The command of that name that this plugin's plugin.yml declares, or null. */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
