// Stand-in for the Bukkit API's ChatColor: the colours WelvoVex uses, as the game's colour codes.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), YELLOW('e'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
