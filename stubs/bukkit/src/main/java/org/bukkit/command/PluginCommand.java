/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit.command;

import java.util.List;

/** A command that a plugin declares in its plugin.yml, run by the executor and completer it sets. */
public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** When the executor returns false and plugin.yml sets a usage, the sender is sent that usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if ((executor == null || !executor.onCommand(sender, this, label, args)) && usage != null) {
            sender.sendMessage(usage.replace("<command>", label));
        }
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return completer == null ? List.of() : completer.onTabComplete(sender, this, label, args);
    }
}
