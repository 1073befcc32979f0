/*
 * Handles the plugin command: a listing of all loaded plugins, and enable, disable and reload
 * subcommands. Message texts, the sound switch and the protected plugin lists all come from the
 * main config.yml. With no arguments it lists each loaded plugin with its state. Players holding
 * the info permission get hoverable chat components; every other sender gets plain text. With two
 * arguments and the manage permission it changes a plugin's state through the Bukkit plugin
 * manager. Enable and disable are recorded in plugins.yml so that the startup passes restore that
 * state.
 */
package net.garvevex.pluginmanager.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.garvevex.pluginmanager.PluginManager;
import net.garvevex.pluginmanager.config.Config;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PluginCommand implements CommandExecutor {

    /**
     * Read through the static instance, which must already hold a loaded Config, or this
     * initializer fails with a NullPointerException.
     */
    private YamlConfiguration config = PluginManager.getInstance().getConfiguration().getConfiguration();
    private org.bukkit.plugin.PluginManager pluginManager = Bukkit.getPluginManager();
    /**
     * A Config over plugins.yml separate from the one PluginManager.loadAllPlugins opens; enable
     * and disable write their changes through this one.
     */
    private final Config plugins = new Config(new File(PluginManager.getInstance().getDataFolder(), "plugins.yml"));

    public PluginCommand() {
        loadAllPlugins();
    }

    /**
     * Unknown names are added as true and names stored as false are disabled; the file is saved
     * even when nothing changed.
     */
    public void loadAllPlugins() {
        for(Plugin plugin : pluginManager.getPlugins()) {
            if(plugins.getConfiguration().get(plugin.getName()) == null) {
                plugins.getConfiguration().set(plugin.getName(), true);
            } else if(!plugins.getConfiguration().getBoolean(plugin.getName())) {
                pluginManager.disablePlugin(plugin);
            }
        }
        plugins.save();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The base permission gates every form of the command, including the plain listing.
        if(!sender.hasPermission("system.command.plugin")) {
            sender.sendMessage(config.getString("Prefix") + "§7" + config.getString("NoPermission"));
            if(sender instanceof Player && config.getBoolean("Sounds")) {
                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
            }
            return false;
        }
        if(args.length == 0) {
            final Plugin[] plugins = pluginManager.getPlugins();
            // %message% is blanked and %count% gets the number of loaded plugins, enabled or not;
            // for example, with 12 plugins the text "Plugins (%count%): " becomes "Plugins (12):
            // ".
            final String message = config.getString("PluginMessage").replace("%count%", "" + plugins.length).replace("%message%", "");
            // Both forms are built side by side: textComponent for players with the info
            // permission, stringBuilder for everyone else, and only one is sent.
            final TextComponent textComponent = new TextComponent();
            textComponent.addExtra(message);
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(message);
            for(Plugin plugin : plugins) {
                // Only players with the info permission get a hover entry per plugin, and the
                // Element list is read from config again for each plugin.
                if(sender instanceof Player && sender.hasPermission("system.command.plugin.info")) {
                    final TextComponent pluginComponent = new TextComponent(getPluginString(plugins, plugin));
                    final StringBuilder pluginInformation = new StringBuilder();
                    // Each line of the Element list becomes one line of hover text after
                    // convertPluginInfo fills its placeholders.
                    final List<String> elements = config.getStringList("Element");
                    for(int i = 0; i < elements.size(); i++) {
                        final String string = elements.get(i);
                        // A newline follows every entry but the last, so the hover text ends
                        // without a blank line.
                        if(i != elements.size() - 1) {
                            pluginInformation.append(convertPluginInfo(string, plugin)).append("\n");
                        } else {
                            pluginInformation.append(convertPluginInfo(string, plugin));
                        }
                    }
                    pluginComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(pluginInformation.toString()).create()));
                    textComponent.addExtra(pluginComponent);
                }
                // The plain-text form is built for every plugin, even when the component form is
                // the one sent.
                stringBuilder.append(getPluginString(plugins, plugin));
            }
            if(sender instanceof Player && sender.hasPermission("system.command.plugin.info")) {
                ((Player) sender).spigot().sendMessage(textComponent);
                if(config.getBoolean("Sounds")) {
                    ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3.0f, 2.0f);
                }
            } else {
                // The console, command blocks and players without the info permission get one
                // plain message, and only a player sender can hear the sound.
                sender.sendMessage(stringBuilder.toString());
                if(sender instanceof Player && config.getBoolean("Sounds")) {
                    ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3.0f, 2.0f);
                }
            }
            return true;
        } else if(args.length == 2 && sender.hasPermission("system.command.plugin.manage")) {
            if(sender.hasPermission("system.command.plugin.manage")) {
                // Both protection lists are lower-cased here and compared with the lower-cased
                // plugin name, so matching ignores case; for example, an entry "MyPlugin" matches
                // a plugin named "myplugin".
                final List<String> cantDisable = getLowerCaseList(config.getStringList("CantDisable"));
                final List<String> canDisabledByConsole = getLowerCaseList(config.getStringList("CanDisabledByConsole"));
                // Subcommand names match case-insensitively; args[1] goes to getPlugin as typed,
                // and every message echoes args[1] rather than the plugin's own name.
                switch (args[0].toLowerCase()) {
                    case "enable" -> {
                        // Enabling needs the start permission on top of manage; disable and reload
                        // ask for no further permission.
                        if(!sender.hasPermission("system.command.plugin.start")) {
                            sender.sendMessage(config.getString("Prefix") + "§7" + config.getString("NoPermission"));
                            if(sender instanceof Player && config.getBoolean("Sounds")) {
                                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                            }
                            return false;
                        }
                        final Plugin plugin = pluginManager.getPlugin(args[1]);
                        if(plugin == null) {
                            sender.sendMessage(config.getString("Prefix") + config.getString("PluginNotExists").replace("%plugin%", args[1]));
                            if(sender instanceof Player && config.getBoolean("Sounds")) {
                                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                            }
                            return false;
                        }
                        if(pluginManager.isPluginEnabled(plugin)) {
                            sender.sendMessage(config.getString("Prefix") + config.getString("PluginAlreadyStarted").replace("%plugin%", args[1]));
                            if(sender instanceof Player && config.getBoolean("Sounds")) {
                                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                            }
                            return false;
                        }
                        // Recording true in plugins.yml keeps the plugin enabled through the
                        // startup passes on the next start.
                        pluginManager.enablePlugin(plugin);
                        plugins.getConfiguration().set(plugin.getName(), true);
                        plugins.save();
                        sender.sendMessage(config.getString("Prefix") + config.getString("PluginStarts").replace("%plugin%", args[1]));
                        if(sender instanceof Player && config.getBoolean("Sounds")) {
                            ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3.0f, 2.0f);
                        }
                        return true;
                    } case "disable" -> {
                        final Plugin plugin = pluginManager.getPlugin(args[1]);
                        if(plugin == null) {
                            sender.sendMessage(config.getString("Prefix") + config.getString("PluginNotExists").replace("%plugin%", args[1]));
                            if(sender instanceof Player && config.getBoolean("Sounds")) {
                                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                            }
                            return false;
                        }
                        // Names in CantDisable are refused for every sender, before the enabled
                        // check, and with no sound.
                        if(cantDisable.contains(plugin.getName().toLowerCase())) {
                            sender.sendMessage(config.getString("Prefix") + config.getString("CantBeDisabled").replace("%plugin%", args[1]));
                            return false;
                        }
                        // Plugins in CanDisabledByConsole can be stopped only by a non-player
                        // sender, so this branch plays no sounds.
                        if(canDisabledByConsole.contains(plugin.getName().toLowerCase())) {
                            if(sender instanceof Player) {
                                sender.sendMessage(config.getString("Prefix") + config.getString("OnlyByConsole").replace("%plugin%", args[1]));
                                return false;
                            }
                            if(!pluginManager.isPluginEnabled(plugin)) {
                                sender.sendMessage(config.getString("Prefix") + config.getString("PluginAlreadyStopped").replace("%plugin%", args[1]));
                                return false;
                            }
                            pluginManager.disablePlugin(plugin);
                            // Storing false makes the startup passes disable the plugin again on
                            // the next start.
                            plugins.getConfiguration().set(plugin.getName(), false);
                            plugins.save();
                            sender.sendMessage(config.getString("Prefix") + config.getString("PluginStops").replace("%plugin%", args[1]));
                            return true;
                        }
                        if(!pluginManager.isPluginEnabled(plugin)) {
                            sender.sendMessage(config.getString("Prefix") + config.getString("PluginAlreadyStopped").replace("%plugin%", args[1]));
                            if(sender instanceof Player && config.getBoolean("Sounds")) {
                                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                            }
                            return false;
                        }
                        pluginManager.disablePlugin(plugin);
                        plugins.getConfiguration().set(plugin.getName(), false);
                        plugins.save();
                        sender.sendMessage(config.getString("Prefix") + config.getString("PluginStops").replace("%plugin%", args[1]));
                        if(sender instanceof Player && config.getBoolean("Sounds")) {
                            ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3.0f, 2.0f);
                        }
                        return true;
                    } case "reload" -> {
                        final Plugin plugin = pluginManager.getPlugin(args[1]);
                        if(plugin == null) {
                            sender.sendMessage(config.getString("Prefix") + config.getString("PluginNotExists").replace("%plugin%", args[1]));
                            if(sender instanceof Player && config.getBoolean("Sounds")) {
                                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                            }
                            return false;
                        }
                        // Reload applies the same CantDisable and console-only rules as disable,
                        // because it also stops the plugin.
                        if(cantDisable.contains(plugin.getName().toLowerCase())) {
                            sender.sendMessage(config.getString("Prefix") + config.getString("CantBeDisabled").replace("%plugin%", args[1]));
                            return false;
                        }
                        if(canDisabledByConsole.contains(plugin.getName().toLowerCase())) {
                            if(sender instanceof Player) {
                                sender.sendMessage(config.getString("Prefix") + config.getString("OnlyByConsole").replace("%plugin%", args[1]));
                                return false;
                            }
                            // A console reload of a console-only plugin disables it now and
                            // re-enables it 10 ticks later, without checking whether it was
                            // running; true is returned before the re-enable happens.
                            pluginManager.disablePlugin(plugin);
                            // Re-enable a little later so the plugin has fully shut down first
                            Bukkit.getScheduler().runTaskLater(PluginManager.getInstance(), () -> {
                                pluginManager.enablePlugin(plugin);
                                // The confirmation is sent from the delayed task, so it arrives
                                // only after the re-enable.
                                sender.sendMessage(config.getString("Prefix") + config.getString("PluginReloads").replace("%plugin%", args[1]));
                            }, 10L);
                            return true;
                        }
                        // A stopped plugin is refused here rather than started.
                        if(!pluginManager.isPluginEnabled(plugin)) {
                            sender.sendMessage(config.getString("Prefix") + config.getString("PluginAlreadyStopped").replace("%plugin%", args[1]));
                            if(sender instanceof Player && config.getBoolean("Sounds")) {
                                ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                            }
                            return false;
                        }
                        // Disable and enable run back to back in the same tick; plugins.yml is not
                        // written because the end state matches the stored one.
                        pluginManager.disablePlugin(plugin);
                        pluginManager.enablePlugin(plugin);
                        sender.sendMessage(config.getString("Prefix") + config.getString("PluginReloads").replace("%plugin%", args[1]));
                        if(sender instanceof Player && config.getBoolean("Sounds")) {
                            ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3.0f, 2.0f);
                        }
                        return true;
                    } default -> {
                        // An unknown subcommand gets the Usage text, with %command% set to the
                        // command name, and then reaches the final return false.
                        sender.sendMessage(config.getString("Prefix") + config.getString("Usage").replace("%command%", cmd.getName()));
                        if(sender instanceof Player && config.getBoolean("Sounds")) {
                            ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                        }
                    }
                }
            } else {
                sender.sendMessage(config.getString("Prefix") + "§7" + config.getString("NoPermission"));
                if(sender instanceof Player && config.getBoolean("Sounds")) {
                    ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                }
            }
        } else {
            if(sender.hasPermission("system.command.plugin.manage")) {
                sender.sendMessage(config.getString("Prefix") + config.getString("Usage").replace("%command%", cmd.getName()));
                if(sender instanceof Player && config.getBoolean("Sounds")) {
                    ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                }
            } else {
                sender.sendMessage(config.getString("Prefix") + "§7" + config.getString("NoPermission"));
                if(sender instanceof Player && config.getBoolean("Sounds")) {
                    ((Player) sender).playSound(((Player) sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0f, 1.0f);
                }
            }
        }
        // Refusals end here or return false earlier; Bukkit then also sends the command's usage
        // from plugin.yml, if one is set. Successful runs return true.
        return false;
    }

    /**
     * Appends Format.Split after each plugin except one whose name matches the last array entry.
     * With Split set to ", " the list reads "A, B, C" without a trailing separator. Format.Enabled
     * or Format.Disabled is chosen by the plugin's current state.
     */
    private String getPluginString(final Plugin[] plugins, final Plugin plugin) {
        if(!plugins[plugins.length - 1].getName().equals(plugin.getName())) {
            return pluginManager.isPluginEnabled(plugin) ? config.getString("Format.Enabled").replace("%plugin%", plugin.getName()) + config.getString("Format.Split") : config.getString("Format.Disabled").replace("%plugin%", plugin.getName()) + config.getString("Format.Split");
        } else {
            return pluginManager.isPluginEnabled(plugin) ? config.getString("Format.Enabled").replace("%plugin%", plugin.getName()) : config.getString("Format.Disabled").replace("%plugin%", plugin.getName());
        }
    }

    /**
     * Fills %version% and %main% from the plugin description; %author% is filled only when at
     * least one author is listed, otherwise the placeholder stays in the text.
     */
    private String convertPluginInfo(final String message, final Plugin plugin) {
        String returnMessage = message.replace("%version%", plugin.getDescription().getVersion()).replace("%main%", plugin.getDescription().getMain());
        if(plugin.getDescription().getAuthors().size() != 0) {
            final StringBuilder author = new StringBuilder();
            for(String string : plugin.getDescription().getAuthors()) {
                // Authors are joined by Format.Split followed by the §b color code; no separator
                // follows an entry equal to the last author, so authors [A, B] give "A" + Split +
                // "§b" + "B".
                if(!string.equals(plugin.getDescription().getAuthors().get(plugin.getDescription().getAuthors().size() - 1))) {
                    author.append(string).append(config.getString("Format.Split") + "§b");
                } else {
                    author.append(string);
                }
            }
            returnMessage = returnMessage.replace("%author%", author.toString());
        }
        return returnMessage;
    }

    /**
     * Copies into a new list, so the list from config is not changed; an empty input gives an
     * empty list.
     */
    private List<String> getLowerCaseList(final List<String> list) {
        final List<String> returnList = new ArrayList<>();
        for(String element : list) {
            returnList.add(element.toLowerCase());
        }
        return returnList;
    }
}
