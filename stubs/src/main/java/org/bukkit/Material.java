// Stand-in for the Bukkit API's Material of the numeric item id era: the items that config.yml hands out.
package org.bukkit;

public enum Material {
    IRON_BLOCK(42), GOLD_BLOCK(41), DIAMOND_BLOCK(57), EMERALD_BLOCK(133),
    BOW(261), ARROW(262), COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266),
    IRON_SWORD(267), DIAMOND_SWORD(276), DIAMOND_PICKAXE(278), BREAD(297),
    DIAMOND_HELMET(310), DIAMOND_CHESTPLATE(311), DIAMOND_LEGGINGS(312), DIAMOND_BOOTS(313),
    GRILLED_PORK(320), GOLDEN_APPLE(322), COOKED_BEEF(364), ENDER_PEARL(368),
    EXP_BOTTLE(384), EMERALD(388), NETHER_STAR(399);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
