/*
 * Plugin entry point: on enable it makes sure a default config exists, builds the bottle tag key,
 * reads per-table potion chances from the config and registers a LootInjector with them.
 * loadChances maps each listed vanilla loot table to a config section name, and put reads three
 * probabilities from that section. The resulting map is built once in onEnable and handed to the
 * listener. Tables not listed in loadChances never get a map entry, so they never receive potions.
 */
package de.belvonix.compoundvloot;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.NamespacedKey;
import org.bukkit.loot.LootTables;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * CompoundVLoot
 *
 * Injects custom glowing potions into dungeon loot chests at configurable rates.
 *
 *  TEMP_V        – "Temp V"
 *  COMPOUND_V    – "Compound V"
 *  V_ONE         – "V One"
 */
public final class CompoundVLoot extends JavaPlugin {

    /**
     * Namespace and key together form the tag under which each injected bottle records which
     * potion it is.
     */
    static final String BOTTLE_NAMESPACE  = "compoundv";
    static final String BOTTLE_KEY_VALUE  = "compound_v_bottle";

    /**
     * Built once in onEnable and passed to the listener; it is null until onEnable runs.
     */
    private NamespacedKey bottleKey;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml to the data folder only if none exists, so the getConfig
        // calls in put have defaults to read on first start.
        saveDefaultConfig();

        bottleKey = new NamespacedKey(BOTTLE_NAMESPACE, BOTTLE_KEY_VALUE);

        // ── Listener ──────────────────────────────────────────────────────────
        getServer().getPluginManager().registerEvents(
                new LootInjector(this, bottleKey, loadChances()), this);

        getLogger().info("CompoundVLoot enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("CompoundVLoot disabled.");
    }

    /**
     * Returns a fresh map on each call. Config section names don't always match the enum names:
     * ABANDONED_MINESHAFT reads chances.mineshaft, NETHER_BRIDGE reads chances.nether_fortress and
     * END_CITY_TREASURE reads chances.end_city.
     */
    Map<LootTables, LootInjector.ChanceEntry> loadChances() {
        // An EnumMap keyed by LootTables gives cheap lookups in the listener and rejects null
        // keys.
        Map<LootTables, LootInjector.ChanceEntry> map = new EnumMap<>(LootTables.class);
        put(map, LootTables.SHIPWRECK_TREASURE,         "shipwreck");
        put(map, LootTables.SHIPWRECK_MAP,              "shipwreck_map");
        put(map, LootTables.SHIPWRECK_SUPPLY,           "shipwreck_supply");
        put(map, LootTables.BURIED_TREASURE,            "buried_treasure");
        put(map, LootTables.SIMPLE_DUNGEON,             "simple_dungeon");
        put(map, LootTables.VILLAGE_ARMORER,            "village_armorer");
        put(map, LootTables.VILLAGE_BUTCHER,            "village_butcher");
        put(map, LootTables.VILLAGE_CARTOGRAPHER,       "village_cartographer");
        put(map, LootTables.VILLAGE_FISHER,             "village_fisher");
        put(map, LootTables.VILLAGE_FLETCHER,           "village_fletcher");
        put(map, LootTables.VILLAGE_MASON,              "village_mason");
        put(map, LootTables.VILLAGE_SHEPHERD,           "village_shepherd");
        put(map, LootTables.VILLAGE_TANNERY,            "village_tannery");
        put(map, LootTables.VILLAGE_TEMPLE,             "village_temple");
        put(map, LootTables.VILLAGE_TOOLSMITH,          "village_toolsmith");
        put(map, LootTables.VILLAGE_WEAPONSMITH,        "village_weaponsmith");
        put(map, LootTables.IGLOO_CHEST,                "igloo_chest");
        put(map, LootTables.DESERT_PYRAMID,             "desert_pyramid");
        put(map, LootTables.JUNGLE_TEMPLE,              "jungle_temple");
        put(map, LootTables.JUNGLE_TEMPLE_DISPENSER,    "jungle_temple_dispenser");
        put(map, LootTables.PILLAGER_OUTPOST,           "pillager_outpost");
        put(map, LootTables.STRONGHOLD_CORRIDOR,        "stronghold_corridor");
        put(map, LootTables.STRONGHOLD_CROSSING,        "stronghold_crossing");
        put(map, LootTables.STRONGHOLD_LIBRARY,         "stronghold_library");
        put(map, LootTables.ABANDONED_MINESHAFT,        "mineshaft");
        put(map, LootTables.WOODLAND_MANSION,           "woodland_mansion");
        put(map, LootTables.UNDERWATER_RUIN_BIG,        "ocean_ruin_big");
        put(map, LootTables.UNDERWATER_RUIN_SMALL,      "ocean_ruin_small");
        put(map, LootTables.ANCIENT_CITY,               "ancient_city");
        put(map, LootTables.NETHER_BRIDGE,              "nether_fortress");
        put(map, LootTables.BASTION_TREASURE,           "bastion_treasure");
        put(map, LootTables.BASTION_OTHER,              "bastion_other");
        put(map, LootTables.BASTION_BRIDGE,             "bastion_bridge");
        put(map, LootTables.BASTION_HOGLIN_STABLE,      "bastion_hoglin_stable");
        put(map, LootTables.RUINED_PORTAL,              "ruined_portal");
        put(map, LootTables.END_CITY_TREASURE,          "end_city");
        return map;
    }

    private void put(Map<LootTables, LootInjector.ChanceEntry> map, LootTables table, String key) {
        // Example: key "simple_dungeon" gives the prefix "chances.simple_dungeon.", so the paths
        // read are chances.simple_dungeon.temp_v, chances.simple_dungeon.compound_v and
        // chances.simple_dungeon.v_one.
        String path = "chances." + key + ".";
        // A missing entry reads as 0.0, which the listener treats as never inject.
        double tempV     = getConfig().getDouble(path + "temp_v",     0.0);
        double compoundV = getConfig().getDouble(path + "compound_v", 0.0);
        double vOne      = getConfig().getDouble(path + "v_one",      0.0);
        // Every listed table gets an entry even when all three chances are zero, so the listener's
        // null check only skips tables absent from loadChances.
        map.put(table, new LootInjector.ChanceEntry(tempV, compoundV, vOne));
    }
}
