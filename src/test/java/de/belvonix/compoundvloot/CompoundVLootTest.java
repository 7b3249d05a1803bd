/*
 * Drives the plugin end to end through the test Server. Each test puts config.yml under a JUnit
 * temp plugins folder, or lets the plugin copy its bundled one, and enables the plugin by
 * reflection. It then fires LootGenerateEvent through the server's plugin manager and checks the
 * list the handler appended to. The enable and loot helpers wrap those two steps, and each test
 * instance has its own Server holding the registered handlers, so handlers from one test never see
 * another test's events. Bottles are compared by their toString text, which BOTTLE reproduces.
 */
package de.belvonix.compoundvloot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.LootTables;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompoundVLootTest {

    /**
     * Placeholders are the name, the lore line, the data tag value and the RGB of the potion
     * colour. The empty lore entry is the blank line between description and hint, and the colour
     * prints in record form.
     */
    private static final String BOTTLE = "POTION{name=§b%s, lore=[§7%s, , §8Right-click to drink],"
            + " data={compoundv:compound_v_bottle=%s}, enchants={}, flags=[HIDE_ATTRIBUTES, HIDE_ADDITIONAL_TOOLTIP],"
            + " glint=true, color=Color[red=%d, green=%d, blue=%d], base=WATER}";

    @TempDir Path plugins;
    private final Server server = new Server();

    /**
     * Writing the file first makes saveDefaultConfig keep it, so the plugin reads this YAML rather
     * than the bundled one.
     */
    private CompoundVLoot enable(String configYaml) throws Exception {
        Path config = plugins.resolve("CompoundVLoot/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, configYaml);
        return (CompoundVLoot) server.enablePlugin(plugins.toFile());
    }

    /**
     * Starts from an empty list, so the returned list holds only what handlers appended.
     */
    private List<ItemStack> loot(LootTable table, boolean cancelled) {
        LootGenerateEvent event = new LootGenerateEvent(table, new ArrayList<>());
        event.setCancelled(cancelled);
        server.getPluginManager().callEvent(event);
        return event.getLoot();
    }

    @Test
    void enableWritesBundledConfigReadsEveryTableThenDisables() throws Exception {
        List<String> logged = new ArrayList<>();
        Logger logger = Logger.getLogger("CompoundVLoot");
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });

        // No file exists yet, so enabling must copy the bundled config.yml byte for byte.
        CompoundVLoot plugin = (CompoundVLoot) server.enablePlugin(plugins.toFile());
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(),
                Files.readAllBytes(plugins.resolve("CompoundVLoot/config.yml")));
        var chances = plugin.loadChances();
        assertEquals(LootTables.values().length, chances.size());
        chances.forEach((table, entry) -> assertTrue(
                entry.tempV() > 0 && entry.compoundV() > 0 && entry.vOne() > 0, table + " " + entry));
        plugin.onDisable();
        assertEquals(List.of("CompoundVLoot enabled.", "CompoundVLoot disabled."), logged);

        // Re-enabling over an edited file: section shipwreck feeds SHIPWRECK_TREASURE, temp_v
        // reads back as 0.5, and the file stays unchanged.
        String edited = "chances:\n  shipwreck: {temp_v: 0.5}\n";
        assertEquals(0.5, enable(edited).loadChances().get(LootTables.SHIPWRECK_TREASURE).tempV());
        assertEquals(edited, Files.readString(plugins.resolve("CompoundVLoot/config.yml")));
    }

    @Test
    void certainChancesAppendAllThreeBottlesAfterExistingLoot() throws Exception {
        // A chance of 1 always yields a bottle, so one existing item plus three bottles gives
        // four, with the original kept first.
        enable("chances:\n  simple_dungeon: {temp_v: 1, compound_v: 1, v_one: 1}\n");
        ItemStack existing = new ItemStack(Material.POTION);
        LootGenerateEvent event = new LootGenerateEvent(
                LootTables.SIMPLE_DUNGEON.getLootTable(), new ArrayList<>(List.of(existing)));
        server.getPluginManager().callEvent(event);

        List<ItemStack> loot = event.getLoot();
        assertEquals(4, loot.size());
        assertEquals(existing, loot.get(0));
        assertEquals(String.format(BOTTLE, "Temp V", "A temporary serum of uncertain power.", "TEMP_V", 40, 200, 60),
                loot.get(1).toString());
        assertEquals(String.format(BOTTLE, "Compound V", "A serum of incredible power.", "COMPOUND_V", 100, 200, 255),
                loot.get(2).toString());
        assertEquals(String.format(BOTTLE, "V One", "The original formula — dangerously potent.", "V_ONE", 20, 40, 220),
                loot.get(3).toString());
    }

    @Test
    void chancesFollowSectionNamesAndSkipZeroMissingCancelledAndUnknown() throws Exception {
        // Mineshaft feeds ABANDONED_MINESHAFT. In simple_dungeon, temp_v 0 and the missing v_one
        // give nothing, leaving only the Compound V bottle, while DESERT_PYRAMID has no section at
        // all.
        enable("chances:\n  mineshaft: {temp_v: 1, compound_v: 1, v_one: 1}\n"
                + "  simple_dungeon: {temp_v: 0, compound_v: 1}\n");

        assertEquals(3, loot(LootTables.ABANDONED_MINESHAFT.getLootTable(), false).size());
        List<ItemStack> dungeon = loot(LootTables.SIMPLE_DUNGEON.getLootTable(), false);
        assertEquals(1, dungeon.size());
        assertTrue(dungeon.get(0).toString().contains("=COMPOUND_V}"));
        assertEquals(List.of(), loot(LootTables.DESERT_PYRAMID.getLootTable(), false));
        // Cancelled events get no bottles even with certain chances.
        assertEquals(List.of(), loot(LootTables.ABANDONED_MINESHAFT.getLootTable(), true));
        // A key equal to the section name rather than a table's own key counts as unknown.
        assertEquals(List.of(), loot(() -> new NamespacedKey("minecraft", "mineshaft"), false));
    }
}
