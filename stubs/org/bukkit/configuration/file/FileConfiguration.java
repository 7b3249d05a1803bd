// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

    private final Object root;

    public FileConfiguration(Object root) {
        this.root = root;
    }

    public double getDouble(String path, double def) {
        Object value = root;
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(part) : null;
        }
        return value instanceof Number number ? number.doubleValue() : def;
    }
}
