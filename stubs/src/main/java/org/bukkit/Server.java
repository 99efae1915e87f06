// Stand-in for the Bukkit API's Server: what plug-ins reach through getServer() and Bukkit.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    CommandSender getConsoleSender();

    PluginManager getPluginManager();

    ServicesManager getServicesManager();
}
