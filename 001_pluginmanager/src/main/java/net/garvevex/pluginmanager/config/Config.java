package net.garvevex.pluginmanager.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file: loaded when the Config is built (empty when the file is absent) and written back
 * to the same file by save().
 */
public class Config {

    private final File file;
    private final YamlConfiguration configuration;

    public Config(final File file) {
        this.file = file;
        this.configuration = YamlConfiguration.loadConfiguration(file);
    }

    public YamlConfiguration getConfiguration() {
        return configuration;
    }

    public void save() {
        try {
            configuration.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
