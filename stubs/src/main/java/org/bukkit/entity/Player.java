// Stand-in for the Bukkit API's Player: a player of the stand-in server, who joins when first named
// at its console. Messages to the player print as "[to <name>] <text>".
package org.bukkit.entity;

import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final Map<String, String> permissionDefaults;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private int level;

    // permissionDefaults: each permission that a plugin.yml declares, in lower case, with its default.
    public Player(String name, Map<String, String> permissionDefaults) {
        this.name = name;
        this.permissionDefaults = permissionDefaults;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    // As in Bukkit: a declared permission follows its default; an undeclared one is for operators only.
    public boolean hasPermission(String permission) {
        String value = permissionDefaults.getOrDefault(permission.toLowerCase(), "op");
        // Only spaces are removed here, so not_op falls through to the operator-only default;
        // Bukkit strips every character except letters and !, and reads it as notop.
        switch (value.toLowerCase().replace(" ", "")) {
            case "true":
                return true;
            case "false":
                return false;
            case "notop":
            case "!op":
                return !op;
            default:
                return op;
        }
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    // A real server sends the inventory to the game client here; the stand-in has no client.
    public void updateInventory() {
    }
}
