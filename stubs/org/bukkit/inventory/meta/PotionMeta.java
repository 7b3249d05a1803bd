// Bukkit API stand-in.
package org.bukkit.inventory.meta;

import org.bukkit.Color;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {

    private Color color;
    private PotionType basePotionType;

    public void setColor(Color color) {
        this.color = color;
    }

    public void setBasePotionType(PotionType type) {
        basePotionType = type;
    }

    @Override
    public String toString() {
        return super.toString() + ", color=" + color + ", base=" + basePotionType;
    }
}
