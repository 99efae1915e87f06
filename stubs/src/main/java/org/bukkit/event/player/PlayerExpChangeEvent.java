// Stand-in for the Bukkit API's PlayerExpChangeEvent: a player gains experience, as from an orb.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerExpChangeEvent {
    private final Player player;

    public PlayerExpChangeEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
