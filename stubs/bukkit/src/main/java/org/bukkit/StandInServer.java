/*
 * Stand-in of a Bukkit server, not the real one: no worlds and no network. It loads the plugin jars
 * in SERVER/plugins, enables them, ticks the scheduler 20 times a second and runs console lines:
 *   pl disable Foo                       as the console, which holds every permission
 *   player NAME PERMS pl disable Foo     as a player holding exactly PERMS (comma-separated, - for none)
 *   tab pl enable Fo                     prints the command's tab completions (also after player NAME PERMS)
 *   stop, or the end of input            disables every enabled plugin and exits
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandInServer {

    private StandInServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        final PluginManager pluginManager = Bukkit.getPluginManager();
        for (Plugin plugin : pluginManager.loadPlugins(new File(args.length > 0 ? args[0] : ".", "plugins"))) {
            pluginManager.enablePlugin(plugin);
        }
        final BlockingQueue<String> console = new LinkedBlockingQueue<>();
        final Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    console.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            console.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            Bukkit.getScheduler().tick();
            for (String line = console.poll(); line != null; line = console.poll()) {
                if (line.trim().equals("stop")) {
                    final Plugin[] plugins = pluginManager.getPlugins();
                    for (int i = plugins.length - 1; i >= 0; i--) {
                        pluginManager.disablePlugin(plugins[i]);
                    }
                    System.exit(0);
                }
                if (!line.isBlank()) {
                    run(line);
                }
            }
            Thread.sleep(50);
        }
    }

    private static void run(String line) {
        final String[] words = line.split(" ", -1);
        CommandSender sender = Bukkit.getConsoleSender();
        int at = 0;
        if (words.length > 3 && words[0].equals("player")) {
            sender = new Player(words[1], words[2].equals("-") ? Set.of() : Set.of(words[2].split(",")));
            at = 3;
        }
        final boolean tab = words[at].equals("tab") && words.length > at + 1;
        if (tab) {
            at++;
        }
        final String label = words[at];
        String[] args = Arrays.copyOfRange(words, at + 1, words.length);
        // A trailing space is an empty last argument only for tab completion.
        while (!tab && args.length > 0 && args[args.length - 1].isEmpty()) {
            args = Arrays.copyOf(args, args.length - 1);
        }
        PluginCommand command = null;
        final PluginManager pluginManager = Bukkit.getPluginManager();
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (pluginManager.isPluginEnabled(plugin) && ((JavaPlugin) plugin).getCommand(label) != null) {
                command = ((JavaPlugin) plugin).getCommand(label);
                break;
            }
        }
        if (command == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        try {
            if (tab) {
                sender.sendMessage(String.valueOf(command.tabComplete(sender, label, args)));
            } else {
                command.execute(sender, label, args);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
