/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

import org.bukkit.plugin.PluginDescriptionFile;

/** Creates a plugin jar's main class in a class loader of its own. */
public final class JavaPluginLoader {

    private JavaPluginLoader() {
    }

    /** Its data folder is "plugins/NAME" beside the jar. */
    public static JavaPlugin loadPlugin(File jar) throws Exception {
        final PluginDescriptionFile description;
        try (JarFile jarFile = new JarFile(jar); InputStream stream = jarFile.getInputStream(jarFile.getEntry("plugin.yml"))) {
            description = new PluginDescriptionFile(stream);
        }
        final ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        final JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(new File(jar.getParentFile(), description.getName()), jar, description);
        return plugin;
    }
}
