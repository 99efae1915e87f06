// Stand-in for the Bukkit API's PlayerDeathEvent: a player dies and drops experience orbs worth droppedExp;
// the level is lost unless a handler keeps it.
package org.bukkit.event.entity;

public class PlayerDeathEvent {
    private boolean keepLevel;
    private int droppedExp;

    public PlayerDeathEvent(int droppedExp) {
        this.droppedExp = droppedExp;
    }

    public boolean getKeepLevel() {
        return keepLevel;
    }

    public void setKeepLevel(boolean keepLevel) {
        this.keepLevel = keepLevel;
    }

    public int getDroppedExp() {
        return droppedExp;
    }

    public void setDroppedExp(int droppedExp) {
        this.droppedExp = droppedExp;
    }
}
