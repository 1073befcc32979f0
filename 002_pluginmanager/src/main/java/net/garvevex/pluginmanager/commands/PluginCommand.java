/*
 * Runs a plugin administration command that lists the server's loaded plugins, shows details for
 * one plugin, and enables, disables or reloads plugins by name. Message texts come from the
 * message configuration and rules come from the main configuration. The CantDisable, CantReload,
 * CanDisabledByConsole and CantViewInfo lists are lowercased and compared against lowercased
 * plugin names, so matching ignores case. Enable and disable write each plugin's state to
 * plugins.yml, and the constructor reads that file back through loadAllPlugins, which disables
 * plugins saved as false. When the Sounds option is on, players hear an anvil sound on refusals
 * and a level-up sound on success.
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
     * Both configurations are read from the PluginManager singleton when this executor is
     * constructed, so that singleton must already exist and have its configurations loaded.
     */
    private YamlConfiguration config = PluginManager.getInstance().getConfiguration().getConfiguration();
    private YamlConfiguration messageConfig = PluginManager.getInstance().getMessageConfiguration().getConfiguration();

    /**
     * This is the Bukkit plugin manager, not the singleton class of the same simple name, which is
     * why it is written fully qualified.
     */
    private org.bukkit.plugin.PluginManager pluginManager = Bukkit.getPluginManager();
    /**
     * Maps each plugin name to a boolean enabled flag, kept in plugins.yml inside this plugin's
     * data folder.
     */
    private final Config plugins = new Config(new File(PluginManager.getInstance().getDataFolder(), "plugins.yml"));

    /**
     * Because field initialisers run first, the saved states are applied as soon as the executor
     * is created, using the plugins.yml file loaded above.
     */
    public PluginCommand() {
        loadAllPlugins();
    }

    // Unknown plugins are recorded as enabled; plugins stored as false are disabled again.
    public void loadAllPlugins() {
        // Only plugins currently loaded by Bukkit are visited, so entries in plugins.yml for
        // plugins no longer present are kept but ignored.
        for (Plugin plugin : pluginManager.getPlugins()) {
            // A missing key returns null, which separates never-seen plugins from ones explicitly
            // saved as false.
            if (plugins.getConfiguration().get(plugin.getName()) == null) {
                plugins.getConfiguration().set(plugin.getName(), true);
            } else {
                if (!plugins.getConfiguration().getBoolean(plugin.getName()))
                    pluginManager.disablePlugin(plugin);
            }
        }

        // The file is saved once after the loop, so any newly recorded names persist even when
        // nothing was disabled.
        plugins.save();
    }
    /**
     * Zero arguments lists all plugins. Exactly two arguments with the manage permission runs a
     * subcommand. Any other argument count, or two arguments without manage, gets the usage text
     * or a no-permission message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Refusals return false, so Bukkit may also show the usage text registered for the
        // command; successful runs return true.
        if (!sender.hasPermission("system.command.plugin")) {
            // The §7 code colours the no-permission text gray, directly after the configured
            // prefix.
            sender.sendMessage(messageConfig.getString("Prefix") + "§7" + messageConfig.getString("NoPermission"));
            if (sender instanceof Player) {
                if (config.getBoolean("Sounds")) {
                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                }
            }
            return false;
        }
        // Read before the argument check because both the list view, for hover text, and the info
        // subcommand need it.
        List<String> cantViewInfo = getLowerCaseList(config.getStringList("CantViewInfo"));
        if (args.length == 0) {
            Plugin[] plugins = pluginManager.getPlugins();
            // The %message% placeholder is cleared, and %count% becomes the number of loaded
            // plugins, for example "5" when five plugins are loaded.
            String message = messageConfig.getString("PluginMessage").replace("%count%", "" + plugins.length).replace("%message%", "");
            // The hover-enabled component and the plain string are built together in one pass, and
            // only one of them is sent, depending on the sender.
            TextComponent textComponent = new TextComponent();
            textComponent.addExtra(message);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(message);
            for (Plugin plugin : plugins) {
                // Only players with the info permission get per-plugin components with hover text.
                // Everyone else receives the plain joined string built at the bottom of the loop.
                if (sender instanceof Player && sender.hasPermission("system.command.plugin.info")) {
                    TextComponent pluginComponent = new TextComponent(getPluginString(plugins, plugin));
                    StringBuilder pluginInformation = new StringBuilder();
                    // Each configured Element line becomes one hover line, with placeholders
                    // filled by convertPluginInfo. With an empty Element list the hover text is
                    // empty.
                    List<String> elements = messageConfig.getStringList("Element");
                    for (int i = 0; i < elements.size(); i++) {
                        String string = elements.get(i);
                        // A newline goes between hover lines but not after the last one.
                        if (i != elements.size() - 1) {
                            pluginInformation.append(convertPluginInfo(string, plugin)).append("\n");
                        } else {
                            pluginInformation.append(convertPluginInfo(string, plugin));
                        }
                    }
                    // Plugins listed in CantViewInfo still show their name and state in the list,
                    // but without hover details.
                    if (!cantViewInfo.contains(plugin.getName().toLowerCase())) {
                        pluginComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                new ComponentBuilder(pluginInformation.toString()).create()));
                    }
                    textComponent.addExtra(pluginComponent);
                }
                // The plain string is appended for every plugin whatever the sender, even when it
                // will not be sent.
                stringBuilder.append(getPluginString(plugins, plugin));
            }

            if (sender instanceof Player && sender.hasPermission("system.command.plugin.info")) {
                ((Player) sender).spigot().sendMessage(textComponent);
                if (config.getBoolean("Sounds")) {
                    ((Player) sender).playSound(((Player) sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3F, 2F);
                }
            } else {
                sender.sendMessage(stringBuilder.toString());
                if (sender instanceof Player) {
                    if (config.getBoolean("Sounds")) {
                        ((Player)sender).playSound(((Player)sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3F, 2F);
                    }
                }
            }
            return true;
        } else if (args.length == 2 && sender.hasPermission("system.command.plugin.manage")) {
            if (sender.hasPermission("system.command.plugin.manage")) {
                // These lists are read fresh on each call, so configuration changes to them apply
                // without recreating the executor.
                List<String> cantDisable = getLowerCaseList(config.getStringList("CantDisable"));
                List<String> cantReload = getLowerCaseList(config.getStringList("CantReload"));
                List<String> canDisabledByConsole = getLowerCaseList(config.getStringList("CanDisabledByConsole"));
                // Subcommand names are matched case-insensitively, while args[1] is passed as
                // typed to the plugin lookup and into every reply.
                switch (args[0].toLowerCase()) {
                    case "enable": {
                        // Enabling needs an extra start permission beyond manage. Disable and
                        // reload have no such extra check.
                        if (!sender.hasPermission("system.command.plugin.start")) {
                            sender.sendMessage(messageConfig.getString("Prefix") + "§7" + messageConfig.getString("NoPermission"));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                }
                            }
                            return false;
                        }
                        Plugin plugin = pluginManager.getPlugin(args[1]);
                        if (plugin == null){
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginNotExists").replace("%plugin%", args[1]));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                }
                            }
                            return false;
                        }
                        // Enabling an already-enabled plugin is refused instead of repeated, and
                        // plugins.yml is left as it was.
                        if (pluginManager.isPluginEnabled(plugin)) {
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginAlreadyStarted").replace("%plugin%", args[1]));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                }
                            }
                            return false;
                        }
                        pluginManager.enablePlugin(plugin);
                        // Saving true here means loadAllPlugins will not disable the plugin the
                        // next time this executor is constructed.
                        this.plugins.getConfiguration().set(plugin.getName(), true);
                        this.plugins.save();
                        sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginStarts").replace("%plugin%", args[1]));
                        if (sender instanceof Player) {
                            if (config.getBoolean("Sounds")) {
                                ((Player)sender).playSound(((Player)sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3F, 2F);
                            }
                        }
                        return true;
                    }

                    case "disable": {
                        Plugin plugin = pluginManager.getPlugin(args[1]);
                        if (plugin == null){
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginNotExists").replace("%plugin%", args[1]));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                }
                            }
                            return false;
                        }
                        // CantDisable is checked before the console rule, so it blocks the console
                        // too, and this refusal plays no sound.
                        if (cantDisable.contains(plugin.getName().toLowerCase())) {
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("CantBeDisabled").replace("%plugin%", args[1]));
                            return false;
                        }
                        // For plugins in CanDisabledByConsole, players are always refused and only
                        // non-player senders, such as the console, may disable them.
                        if (canDisabledByConsole.contains(plugin.getName().toLowerCase())) {
                            if (sender instanceof Player) {
                                sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("OnlyByConsole").replace("%plugin%", args[1]));
                                return false;
                            } else {
                                if (!pluginManager.isPluginEnabled(plugin)) {
                                    sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginAlreadyStopped").replace("%plugin%", args[1]));
                                    return false;
                                }
                                pluginManager.disablePlugin(plugin);
                                // Saving false here makes loadAllPlugins disable this plugin again
                                // whenever this executor is next constructed.
                                this.plugins.getConfiguration().set(plugin.getName(), false);
                                this.plugins.save();
                                sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginStops").replace("%plugin%", args[1]));
                            }
                        } else {
                            // Disabling an already-stopped plugin is refused and plays the anvil
                            // sound for players, and the saved state is left unchanged.
                            if (!pluginManager.isPluginEnabled(plugin)) {
                                sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginAlreadyStopped").replace("%plugin%", args[1]));
                                if (sender instanceof Player) {
                                    if (config.getBoolean("Sounds")) {
                                        ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                    }
                                }
                                return false;
                            }
                            // The plugin is disabled first, then its state is saved, and only then
                            // is the confirmation sent.
                            pluginManager.disablePlugin(plugin);
                            this.plugins.getConfiguration().set(plugin.getName(), false);
                            this.plugins.save();
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginStops").replace("%plugin%", args[1]));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3F, 2F);
                                }
                            }
                            return true;
                        }
                        // Reached only after a console disable, which succeeded.
                        return true;
                    }

                    case "reload": {
                        // Reload changes only the running state and never writes plugins.yml, so
                        // the saved flag stays as it was.
                        Plugin plugin = pluginManager.getPlugin(args[1]);
                        if (plugin == null){
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginNotExists").replace("%plugin%", args[1]));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                }
                            }
                            return false;
                        }
                        // A reload disables the plugin, so anything protected from disabling is
                        // also protected from reloading, and this check comes before CantReload.
                        if (cantDisable.contains(plugin.getName().toLowerCase())) {
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("CantBeDisabled").replace("%plugin%", args[1]));
                            return false;
                        }
                        if (cantReload.contains(plugin.getName().toLowerCase())) {
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("CantBeReloaded").replace("%plugin%", args[1]));
                            return false;
                        }
                        // The console path does not check whether the plugin is currently enabled
                        // before disabling and re-enabling it.
                        if (canDisabledByConsole.contains(plugin.getName().toLowerCase())) {
                            if (sender instanceof Player) {
                                sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("OnlyByConsole").replace("%plugin%", args[1]));
                                return false;
                            } else {
                                pluginManager.disablePlugin(plugin);
                                // Re-enable a few ticks later instead of immediately
                                Bukkit.getScheduler().runTaskLater(PluginManager.getInstance(), () -> {
                                    pluginManager.enablePlugin(plugin);
                                    sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginReloads").replace("%plugin%", args[1]));
                                }, 10L);
                                return true;
                            }
                        } else {
                            // A stopped plugin is refused for players and other senders here,
                            // instead of being started by the reload.
                            if (!pluginManager.isPluginEnabled(plugin)) {
                                sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginAlreadyStopped").replace("%plugin%", args[1]));
                                if (sender instanceof Player) {
                                    if (config.getBoolean("Sounds")) {
                                        ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                    }
                                }
                                return false;
                            }
                            // Disable and enable run back to back within the same call, with no
                            // tick between them.
                            pluginManager.disablePlugin(plugin);
                            pluginManager.enablePlugin(plugin);
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginReloads").replace("%plugin%", args[1]));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3F, 2F);
                                }
                            }
                            return true;
                        }
                    }

                    case "info": {
                        if (!sender.hasPermission("system.command.plugin.info")) {
                            sender.sendMessage(messageConfig.getString("Prefix") + "§7" + messageConfig.getString("NoPermission"));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                }
                            }
                            return false;
                        }
                        // This looks up the plugin by name through Bukkit directly, the same
                        // manager held in the field.
                        Plugin plugin = Bukkit.getPluginManager().getPlugin(args[1]);
                        if (plugin == null) {
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("PluginNotExists").replace("%plugin%", args[1]));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                }
                            }
                            return false;
                        }
                        // Plugins hidden from the list hover are also refused here, with a message
                        // that names no plugin.
                        if (cantViewInfo.contains(plugin.getName().toLowerCase())) {
                            sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("CantViewInformation"));
                            if (sender instanceof Player) {
                                if (config.getBoolean("Sounds")) {
                                    ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                                }
                            }
                            return false;
                        }

                        // Authors are joined with Format.Split followed by §b, so every name after
                        // the first is coloured aqua. For example, authors [a, b] give "a" + split
                        // + "§b" + "b". Each entry that differs from the last entry gets the
                        // separator.
                        StringBuilder author = new StringBuilder();
                        if (plugin.getDescription().getAuthors().size() != 0) {
                            for (String string : plugin.getDescription().getAuthors()) {
                                if (!(string.equals(plugin.getDescription().getAuthors()
                                          .get(plugin.getDescription().getAuthors().size() - 1)))) {
                                    author.append(string).append(messageConfig.getString("Format.Split")
                                                                         + "§b");
                                } else
                                    author.append(string);
                            }
                        } else {
                            // An empty author list shows Format.Unknown instead of an empty
                            // string.
                            author.append(messageConfig.getString("Format.Unknown"));
                        }

                        // Hard dependencies are joined the same way as authors, and an empty list
                        // shows Format.Unknown.
                        StringBuilder depend = new StringBuilder();
                        if (plugin.getDescription().getDepend().size() != 0) {
                            for (String string : plugin.getDescription().getDepend()) {
                                if (!(string.equals(plugin.getDescription().getDepend()
                                          .get(plugin.getDescription().getDepend().size() - 1)))) {
                                    depend.append(string).append(messageConfig.getString("Format.Split")
                                                                         + "§b");
                                } else
                                    depend.append(string);
                            }
                        } else {
                            depend.append(messageConfig.getString("Format.Unknown"));
                        }
                        StringBuilder commands = new StringBuilder();
                        if (plugin.getDescription().getCommands().size() != 0) {
                            // The command map's keys are copied into a list so the last name can
                            // be read by index for the separator rule.
                            List<String> commandNames = new ArrayList<>(plugin.getDescription().getCommands().keySet());
                            for (String string : commandNames) {
                                if (!(string.equals(commandNames.get(commandNames.size() - 1)))) {
                                    commands.append(string).append(messageConfig.getString("Format.Split")
                                                                           + "§b");
                                } else
                                    commands.append(string);
                            }
                        } else {
                            // A plugin that declares no commands shows Format.Unknown in place of
                            // %commands%.
                            commands.append(messageConfig.getString("Format.Unknown"));
                        }

                        StringBuilder message = new StringBuilder();
                        // Each configured PluginInfo line has its placeholders filled and gets a
                        // trailing newline, including the last line. A null website or description
                        // falls back to Format.Unknown, and %name% and %plugin% both become the
                        // plugin's real name instead of the typed argument.
                        messageConfig.getStringList("PluginInfo").forEach(line -> {
                                    message.append(line.replace("%name%", plugin.getName())
                                                           .replace("%plugin%", plugin.getName())
                                                           .replace("%version%", plugin.getDescription().getVersion())
                                                           .replace("%author%", author.toString())
                                                           .replace("%depend%", depend.toString())
                                                           .replace("%website%",
                                                                    plugin.getDescription().getWebsite() == null
                                                                    ? messageConfig.getString("Format.Unknown")
                                                                    : plugin.getDescription().getWebsite())
                                                           .replace("%main%", plugin.getDescription().getMain())
                                                           .replace("%description%",
                                                                    plugin.getDescription().getDescription() == null
                                                                    ? messageConfig.getString("Format.Unknown")
                                                                    : plugin.getDescription().getDescription())
                                                           .replace("%commands%", commands.toString()))
                                                   .append("\n");
                                }

                        );
                        // The whole info block goes out as one message, with the prefix only
                        // before its first line.
                        sender.sendMessage(messageConfig.getString("Prefix") + message.toString());
                        if (sender instanceof Player) {
                            if (config.getBoolean("Sounds")) {
                                ((Player)sender).playSound(((Player)sender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 3F, 2F);
                            }
                        }
                        return true;
                    }
                    default: {
                        // Any unknown first argument gets the usage text with %command% replaced
                        // by the command's registered name.
                        sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("Usage").replace("%command%", cmd.getName()));
                        if (sender instanceof Player) {
                            if (config.getBoolean("Sounds")) {
                                ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                            }
                        }
                        return false;
                    }
                }
            } else {
                sender.sendMessage(messageConfig.getString("Prefix") + "§7" + messageConfig.getString("NoPermission"));
                if (sender instanceof Player) {
                    if (config.getBoolean("Sounds")) {
                        ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                    }
                }
            }
        } else {
            if (sender.hasPermission("system.command.plugin.manage")) {
                // Senders with manage permission but the wrong argument count see usage. Others
                // see no-permission, and both cases end in the false return below.
                sender.sendMessage(messageConfig.getString("Prefix") + messageConfig.getString("Usage").replace("%command%", cmd.getName()));
                if (sender instanceof Player) {
                    if (config.getBoolean("Sounds")) {
                        ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                    }
                }
            } else {
                sender.sendMessage(messageConfig.getString("Prefix") + "§7" + messageConfig.getString("NoPermission"));
                if (sender instanceof Player) {
                    if (config.getBoolean("Sounds")) {
                        ((Player)sender).playSound(((Player)sender).getLocation(), Sound.BLOCK_ANVIL_PLACE, 1.0F, 1.0F);
                    }
                }
            }
        }
        // Reached only from the usage and no-permission branches above, since every subcommand
        // case returns on its own.
        return false;
    }

    /**
     * Returns one list entry, formatted with Format.Enabled or Format.Disabled according to the
     * plugin's current state, and followed by Format.Split unless its name matches the last plugin
     * in the array. For example, with [A enabled, B disabled], A gives Enabled(A)+Split and B
     * gives Disabled(B) alone.
     */
    private String getPluginString(Plugin[] plugins, Plugin plugin) {
        // Names are compared instead of references, so any plugin whose name equals the last
        // plugin's name gets no trailing separator.
        if (!(plugins[plugins.length - 1].getName().equals(plugin.getName())))
            return pluginManager.isPluginEnabled(plugin) ? messageConfig.getString("Format.Enabled").replace(
                    "%plugin%", plugin.getName()) + messageConfig.getString("Format.Split") : messageConfig.getString(
                    "Format.Disabled").replace("%plugin%", plugin.getName()) + messageConfig.getString(
                    "Format.Split");
        else
            return pluginManager.isPluginEnabled(plugin) ? messageConfig.getString("Format.Enabled").replace(
                    "%plugin%", plugin.getName()) : messageConfig.getString("Format.Disabled").replace("%plugin%",
                                                                                    plugin.getName());
    }

    /**
     * Fills %version%, %main% and %author% in one hover line, joining authors with the same
     * separator-and-§b rule as the info subcommand.
     */
    private String convertPluginInfo(String message, Plugin plugin) {
        String returnMessage = message.replace("%version%", plugin.getDescription().getVersion()).replace("%main%",
                                                                   plugin.getDescription().getMain());
        // With no authors, the %author% text is left in the line as written, unlike the info
        // subcommand, which shows Format.Unknown.
        if (plugin.getDescription().getAuthors().size() != 0) {
            StringBuilder author = new StringBuilder();
            for (String string : plugin.getDescription().getAuthors())
                if (!(string.equals(plugin.getDescription().getAuthors()
                                            .get(plugin.getDescription().getAuthors().size() - 1)))) {
                    author.append(string).append(messageConfig.getString("Format.Split")
                                                         + "§b");
                } else
                    author.append(string);
            returnMessage = returnMessage.replace("%author%", author.toString());
        }

        return returnMessage;
    }

    /**
     * Builds a new lowercased copy and leaves the input list unchanged, so an empty input gives an
     * empty list.
     */
    private List<String> getLowerCaseList(List<String> list) {
        List<String> returnList = new ArrayList<>();
        for (String element : list) {
            returnList.add(element.toLowerCase());
        }
        return returnList;
    }
}
