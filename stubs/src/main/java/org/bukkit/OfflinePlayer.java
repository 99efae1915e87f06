// Stand-in for the Bukkit API's OfflinePlayer: whom Vault's economy pays.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
