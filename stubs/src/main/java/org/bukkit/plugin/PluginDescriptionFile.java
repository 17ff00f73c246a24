// Stand-in for the Bukkit API: only what the RandomDrops plug-in and the stand-in server call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** What a plug-in's plugin.yml declares. */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yml = new Yaml().load(stream);
        // A missing key gives the text "null" here, where Bukkit refuses a plugin.yml that lacks
        // name, version or main.
        name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
        main = String.valueOf(yml.get("main"));
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
        commands = declared == null ? Collections.<String, Map<String, Object>>emptyMap() : declared;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** Each command's name with its settings, such as its usage. */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
