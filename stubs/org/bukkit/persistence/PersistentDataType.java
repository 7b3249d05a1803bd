// Bukkit API stand-in.
package org.bukkit.persistence;

public interface PersistentDataType<T> {
    PersistentDataType<String> STRING = new PersistentDataType<>() {};
}
