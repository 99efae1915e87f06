// Stand-in for the Bukkit API's PlayerInventory: how many of each item a player holds.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class PlayerInventory {
    private final Map<Material, Integer> items = new LinkedHashMap<>();

    /**
     * Returns nothing and has no size limit, unlike Bukkit, whose addItem returns the stacks that
     * did not fit.
     */
    public void addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            items.merge(stack.getType(), stack.getAmount(), Integer::sum);
        }
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
