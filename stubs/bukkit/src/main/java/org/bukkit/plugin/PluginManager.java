/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit.plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.plugin.java.JavaPluginLoader;

/** The server's plugins in load order, and which of them are enabled. */
public class PluginManager {

    private final List<Plugin> plugins = new ArrayList<>();
    private final Set<Plugin> enabled = new HashSet<>();

    /** Loads every jar in the folder, in file-name order, without enabling it. */
    public Plugin[] loadPlugins(File directory) {
        final File[] jars = directory.listFiles((folder, name) -> name.endsWith(".jar"));
        final List<Plugin> loaded = new ArrayList<>();
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) {
                try {
                    loaded.add(JavaPluginLoader.loadPlugin(jar));
                } catch (Exception e) {
                    System.out.println("Could not load " + jar + ": " + e);
                }
            }
        }
        plugins.addAll(loaded);
        return loaded.toArray(new Plugin[0]);
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return enabled.contains(plugin);
    }

    public void enablePlugin(Plugin plugin) {
        if (enabled.add(plugin)) {
            plugin.onEnable();
        }
    }

    public void disablePlugin(Plugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
        }
    }
}
