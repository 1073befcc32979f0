/*
 * Binds a Config to plugins.yml inside the plugin manager's data folder.
 */
package net.garvevex.pluginmanager.loader;

import java.io.File;

import net.garvevex.pluginmanager.PluginManager;
import net.garvevex.pluginmanager.config.Config;

@SuppressWarnings("unused")
public class PluginLoader {
    /**
     * Evaluated on construction, so PluginManager.getInstance() must already return an instance by
     * then.
     */
    private final Config config = new Config(new File(PluginManager.getInstance().getDataFolder(), "plugins.yml"));

}
