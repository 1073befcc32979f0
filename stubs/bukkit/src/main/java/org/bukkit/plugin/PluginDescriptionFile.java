/*
 * Stand-in of the Bukkit API, not the real one: only the members that the PluginManager parts call.
 */
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plugin's plugin.yml says of it. */
public class PluginDescriptionFile {

    private final Map<?, ?> yaml;

    public PluginDescriptionFile(InputStream stream) {
        final Map<?, ?> loaded = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        // An empty plugin.yml or one that lacks name, version or main loads without error in this
        // stub, unlike Bukkit, which throws InvalidDescriptionException for them.
        this.yaml = loaded == null ? Map.of() : loaded;
    }

    public String getName() {
        return getString("name");
    }

    public String getVersion() {
        return getString("version");
    }

    public String getMain() {
        return getString("main");
    }

    public String getWebsite() {
        return getString("website");
    }

    public String getDescription() {
        return getString("description");
    }

    /** "author" first, then the "authors" list. */
    public List<String> getAuthors() {
        final List<String> authors = new ArrayList<>();
        if (yaml.get("author") != null) {
            authors.add(getString("author"));
        }
        authors.addAll(getList("authors"));
        return authors;
    }

    public List<String> getDepend() {
        return getList("depend");
    }

    /** Each command's name, in plugin.yml's order, with its settings (usage, description, ...). */
    public Map<String, Map<String, Object>> getCommands() {
        final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        if (yaml.get("commands") instanceof Map<?, ?> declared) {
            declared.forEach((name, settings) -> {
                final Map<String, Object> map = new LinkedHashMap<>();
                if (settings instanceof Map<?, ?> given) {
                    given.forEach((key, value) -> map.put(String.valueOf(key), value));
                }
                commands.put(String.valueOf(name), map);
            });
        }
        return commands;
    }

    private String getString(String key) {
        final Object value = yaml.get(key);
        return value == null ? null : value.toString();
    }

    private List<String> getList(String key) {
        final List<String> list = new ArrayList<>();
        if (yaml.get(key) instanceof List<?> values) {
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }
}
