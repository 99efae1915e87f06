// Stand-in server: does a Minecraft server's part for plug-ins, and no more. Started in a folder that holds
// plugins/, it puts each jar waiting in plugins/update/ in place, loads and enables each plug-in, registers
// a small in-memory economy as Vault's Economy service (left out with --no-economy), then reads console
// lines until "stop" or the end of input: a plug-in command, or one of
//   as <player> <command...>   op <player>   level <player> <n>   exp <player>   die <player>   show <player>
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the loaded plug-ins, the permission defaults they declare, and each player, who is created
 * by name the first time a console line mentions them. Each console line goes either to a built-in
 * test action or to a plug-in's command. When input ends, the plug-ins are disabled in the order
 * they were loaded.
 */
public final class StandInServer implements Server {
    private final CommandSender console = System.out::println;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final MemoryEconomy economy;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();

    // The economy that an economy plug-in registers on a real server: balances by player name.
    static final class MemoryEconomy implements Economy {
        private final Map<String, Double> balances = new HashMap<>();

        @Override
        public void depositPlayer(OfflinePlayer player, double amount) {
            balances.merge(player.getName(), amount, Double::sum);
        }

        double getBalance(String name) {
            return balances.getOrDefault(name, 0.0);
        }
    }

    private StandInServer(boolean withEconomy) {
        economy = withEconomy ? new MemoryEconomy() : null;
        if (withEconomy) {
            servicesManager.register(Economy.class, economy);
        }
    }

    public static void main(String[] args) throws IOException {
        // The colour codes (\u00a7) print alike whatever the machine's locale.
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(!Arrays.asList(args).contains("--no-economy"));
        Bukkit.setServer(server);
        server.loadPlugins(new File("plugins"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            try {
                server.dispatch(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        for (JavaPlugin plugin : server.plugins) {
            plugin.onDisable();
        }
    }

    private void loadPlugins(File folder) throws IOException {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        // Plug-ins load in file-name order here, whereas a Bukkit server orders them by the depend
        // and softdepend entries of each plugin.yml.
        Arrays.sort(jars);
        for (File jar : jars) {
            File update = new File(new File(folder, "update"), jar.getName());
            if (update.isFile()) {
                Files.move(update.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            try {
                enable(jar, folder);
            } catch (Exception e) {
                System.out.println("Could not load " + jar);
                e.printStackTrace(System.out);
            }
        }
    }

    private void enable(File jar, File folder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream pluginYml = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(pluginYml);
        }
        description.getPermissions().forEach((name, value) -> permissionDefaults.put(name.toLowerCase(), value));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, description.getName()), jar);
        System.out.println("Enabling " + description.getName() + " v" + description.getVersion());
        plugin.onEnable();
        plugins.add(plugin);
    }

    private void dispatch(String[] words) {
        switch (words[0]) {
            case "":
                break;
            case "as":
                command(player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                break;
            case "op":
                player(words[1]).setOp(true);
                System.out.println("Made " + words[1] + " a server operator");
                break;
            case "level":
                player(words[1]).setLevel(Integer.parseInt(words[2]));
                break;
            case "exp":
                pluginManager.callEvent(new PlayerExpChangeEvent(player(words[1])));
                break;
            case "die":
                Player dead = player(words[1]);
                PlayerDeathEvent death = new PlayerDeathEvent(Math.min(dead.getLevel() * 7, 100));
                pluginManager.callEvent(death);
                if (!death.getKeepLevel()) {
                    dead.setLevel(0);
                }
                System.out.println(dead.getName() + " died; dropped " + death.getDroppedExp() + " exp; level after: "
                        + dead.getLevel());
                break;
            case "show":
                Player shown = player(words[1]);
                System.out.println(shown.getName() + ": level " + shown.getLevel() + ", items " + shown.getInventory()
                        + ", balance " + (economy == null ? "none (no economy)" : economy.getBalance(shown.getName())));
                break;
            default:
                command(console, words);
        }
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, joining -> new Player(joining, permissionDefaults));
    }

    // A command that a plugin.yml declares (any case) goes to that plug-in; where it returns false, the usage.
    private void command(CommandSender sender, String[] words) {
        for (JavaPlugin plugin : plugins) {
            for (Map.Entry<String, String> declared : plugin.getDescription().getCommands().entrySet()) {
                if (declared.getKey().equalsIgnoreCase(words[0])) {
                    String[] args = Arrays.copyOfRange(words, 1, words.length);
                    // Only declared command names are matched, not aliases. onCommand is called
                    // without testing the command's permission, whereas Bukkit's PluginCommand
                    // tests it first and refuses a sender who lacks it.
                    if (!plugin.onCommand(sender, new Command(declared.getKey()), words[0], args)
                            && declared.getValue() != null) {
                        sender.sendMessage(declared.getValue().replace("<command>", words[0]));
                    }
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
