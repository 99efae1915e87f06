// Stand-in for Vault's Economy service: the one call WelvoVex makes, with Vault's parameters.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    /**
     * Returns nothing in this stub; Vault's depositPlayer returns an EconomyResponse.
     */
    void depositPlayer(OfflinePlayer player, double amount);
}
