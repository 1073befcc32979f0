/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML file's contents as nested maps, read and written in UTF-8; paths are dotted ("Format.Split"). */
public class YamlConfiguration {

    private final Map<Object, Object> root = new LinkedHashMap<>();

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        final YamlConfiguration configuration = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                final Map<?, ?> loaded = new Yaml().load(reader);
                if (loaded != null) {
                    configuration.root.putAll(loaded);
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return configuration;
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        final String[] keys = path.split("\\.");
        Map<Object, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof Map)) {
                node.put(keys[i], new LinkedHashMap<>());
            }
            node = (Map<Object, Object>) node.get(keys[i]);
        }
        // Setting null stores a null value in this stub, whereas Bukkit's set removes the key at
        // that path.
        node.put(keys[keys.length - 1], value);
    }

    public String getString(String path) {
        final Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    /** A missing path gives an empty list. */
    public List<String> getStringList(String path) {
        final List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                // Every element becomes a string here, null giving "null", whereas Bukkit's
                // getStringList keeps only strings and primitive wrappers.
                list.add(String.valueOf(value));
            }
        }
        return list;
    }

    public void save(File file) throws IOException {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(root));
    }
}
