/*
 * Adds custom potions to freshly generated container loot. onLootGenerate resolves the event's
 * loot table to a LootTables constant, looks up its three chances and rolls each one separately
 * through tryInject, so one chest can gain zero to three bottles. buildPotion turns a fixed
 * PotionDef into a tagged, coloured, glowing potion. It uses reflective or name-based helpers so
 * that API methods and item flags absent from the running server are skipped instead of failing.
 * The chance map and bottle key come from the constructor and are only read here.
 */
package de.belvonix.compoundvloot;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.loot.LootTable;
import org.bukkit.loot.LootTables;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionType;

/**
 * Listens for {@link LootGenerateEvent} and — at config-defined probabilities
 * per loot table — appends a custom glowing potion into the event’s item list.
 */
public final class LootInjector implements Listener {

    // ── Potion definitions ────────────────────────────────────────────────────

    private record PotionDef(
            String    pdcValue,
            Color     color,
            String    displayName,
            List<String> lore
    ) {}

    /**
     * pdcValue is what identifies the bottle type in the item's persistent data; the display name
     * and lore are only shown to players and use § colour codes.
     */
    private static final PotionDef TEMP_V = new PotionDef(
            "TEMP_V",
            Color.fromRGB(40, 200, 60),
            "§bTemp V",
            List.of(
                    "§7A temporary serum of uncertain power.",
                    "",
                    "§8Right-click to drink"
            )
    );

    private static final PotionDef COMPOUND_V = new PotionDef(
            "COMPOUND_V",
            Color.fromRGB(100, 200, 255),
            "§bCompound V",
            List.of(
                    "§7A serum of incredible power.",
                    "",
                    "§8Right-click to drink"
            )
    );

    private static final PotionDef V_ONE = new PotionDef(
            "V_ONE",
            Color.fromRGB(20, 40, 220),
            "§bV One",
            List.of(
                    "§7The original formula — dangerously potent.",
                    "",
                    "§8Right-click to drink"
            )
    );

    // ── Instance fields ───────────────────────────────────────────────────────

    private final CompoundVLoot plugin;
    private final NamespacedKey bottleKey;
    private final Map<LootTables, ChanceEntry> chances;
    /**
     * Shared by every instance and seeded by default, so rolls are not reproducible.
     */
    private static final Random RNG = new Random();

    /**
     * Each field is a probability; 0.25 means about one chest in four, and a value of 1 or more
     * always injects.
     */
    public record ChanceEntry(double tempV, double compoundV, double vOne) {}

    public LootInjector(CompoundVLoot plugin, NamespacedKey bottleKey,
                        Map<LootTables, ChanceEntry> chances) {
        this.plugin    = plugin;
        this.bottleKey = bottleKey;
        this.chances   = chances;
    }

    // ── Event handler ─────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onLootGenerate(LootGenerateEvent event) {
        LootTable table = event.getLootTable();
        if (table == null) return;

        // Tables that match no LootTables constant, such as custom datapack tables, yield null and
        // are ignored.
        LootTables matched = matchTable(table);
        if (matched == null) return;

        ChanceEntry entry = chances.get(matched);
        // Only tables listed in CompoundVLoot.loadChances have entries.
        if (entry == null) return;

        List<ItemStack> loot = event.getLoot();

        // The three rolls are independent. With chances 0.5, 0.2 and 0.1, the chance of at least
        // one bottle is 1 - 0.5*0.8*0.9 = 0.64.
        tryInject(loot, TEMP_V,     entry.tempV(),     matched);
        tryInject(loot, COMPOUND_V, entry.compoundV(), matched);
        tryInject(loot, V_ONE,      entry.vOne(),      matched);
    }

    private void tryInject(List<ItemStack> loot, PotionDef def,
                           double chance, LootTables table) {
        // Zero or negative chances skip the random draw entirely.
        if (chance <= 0.0) return;
        // nextDouble returns values in [0,1), so a chance of 0.3 succeeds when the draw is below
        // 0.3, about 30% of the time.
        if (RNG.nextDouble() < chance) {
            loot.add(buildPotion(def));
            // The supplier builds the message only when FINE logging is enabled.
            plugin.getLogger().fine(
                    () -> "Injected " + def.pdcValue() + " into " + table.name());
        }
    }

    // ── Potion builder ────────────────────────────────────────────────────────

    private ItemStack buildPotion(PotionDef def) {
        ItemStack item = new ItemStack(Material.POTION);
        // getItemMeta hands back a copy, so nothing set on it reaches the item until setItemMeta
        // below.
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        // Without meta, a plain untagged potion is returned.
        if (meta == null) return item;

        // Gives the bottle a water base with no effects where the running API offers
        // setBasePotionType.
        setWaterPotion(meta);

        meta.setColor(def.color());
        meta.setDisplayName(def.displayName());
        meta.setLore(def.lore());

        // Stores the definition's identifier under the plugin key, so the bottle type can be read
        // from the item itself rather than from its display name.
        meta.getPersistentDataContainer().set(
                bottleKey, PersistentDataType.STRING, def.pdcValue());

        applyGlint(meta);

        // Flags are looked up by name, so a constant absent from the running ItemFlag enum is
        // skipped without error.
        addFlagIfPresent(meta, "HIDE_ADDITIONAL_TOOLTIP");
        addFlagIfPresent(meta, "HIDE_ATTRIBUTES");

        // Writes the edited copy back; without this step the stack would stay a plain potion.
        item.setItemMeta(meta);
        return item;
    }

    // ── Version-safe helpers ──────────────────────────────────────────────────

    private static void setWaterPotion(PotionMeta meta) {
        // Done by reflection so that, where PotionMeta lacks setBasePotionType, the lookup failure
        // or any error from the call is swallowed and the potion keeps its default base.
        try {
            Method m = meta.getClass()
                    .getMethod("setBasePotionType", PotionType.class);
            m.invoke(meta, PotionType.WATER);
        } catch (Throwable ignored) {}
    }

    /**
     * Prefers the glint override; if that method is missing or throws, it falls back to a hidden
     * enchantment, which also makes the item glow.
     */
    private static void applyGlint(ItemMeta meta) {
        try {
            Method m = meta.getClass()
                    .getMethod("setEnchantmentGlintOverride", Boolean.class);
            m.invoke(meta, Boolean.TRUE);
        } catch (Throwable ignored) {
            // The true argument ignores the enchantment's level restriction.
            meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 1, true);
            // Hides the fallback enchantment from the tooltip so only the glow shows.
            addFlagIfPresent(meta, "HIDE_ENCHANTS");
        }
    }

    /**
     * valueOf throws IllegalArgumentException for unknown names; catching it turns an unknown flag
     * into a no-op.
     */
    private static void addFlagIfPresent(ItemMeta meta, String name) {
        try {
            meta.addItemFlags(ItemFlag.valueOf(name));
        } catch (IllegalArgumentException ignored) {}
    }

    // ── Table matching ────────────────────────────────────────────────────────

    private static LootTables matchTable(LootTable table) {
        // Runs once per loot event: a linear scan over every LootTables constant, comparing
        // namespaced keys.
        NamespacedKey key = table.getKey();
        for (LootTables lt : LootTables.values()) {
            // Constants whose getLootTable returns null are skipped before their key is compared.
            if (lt.getLootTable() != null && lt.getLootTable().getKey().equals(key)) return lt;
        }
        return null;
    }
}
