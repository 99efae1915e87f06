// Stand-in for the Bukkit API's Plugin: what other code may ask of a plug-in.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();
}
