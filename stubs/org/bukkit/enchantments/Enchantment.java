// Bukkit API stand-in.
package org.bukkit.enchantments;

public enum Enchantment { LUCK_OF_THE_SEA }
