// Stand-in for the Bukkit API's PlayerDeathEvent: a player dies; the level is lost unless a handler keeps it.
package org.bukkit.event.entity;

public class PlayerDeathEvent {
    private boolean keepLevel;

    public boolean getKeepLevel() {
        return keepLevel;
    }

    public void setKeepLevel(boolean keepLevel) {
        this.keepLevel = keepLevel;
    }
}
