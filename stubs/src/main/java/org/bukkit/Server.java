// Stand-in for a Minecraft server (see README.md), not a game server: no world, no network. It loads
// one plugin jar by its plugin.yml, with PlaceholderAPI present or not, then reads typed lines that
// join players, run their commands and set their statistics; the players print what they see.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final String USAGE =
            "[Server] Type: join NAME [PERMISSION...] | NAME /COMMAND [ARGUMENTS...] | stat NAME STATISTIC VALUE";
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final File pluginsFolder;

    public Server(File pluginsFolder, boolean withPlaceholderApi) {
        this.pluginsFolder = pluginsFolder;
        pluginsFolder.mkdirs();
        // Each new server replaces the static one; Bukkit's setServer throws once a server is
        // already set.
        Bukkit.setServer(this);
        if (withPlaceholderApi) {
            pluginManager.addPlugin("PlaceholderAPI", new JavaPlugin());
        }
    }

    /**
     * Usage: java -jar stand-in-server.jar PLUGIN.jar [--without-placeholderapi]; the data folders go
     * under ./plugins.
     */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File("plugins"), !Arrays.asList(args).contains("--without-placeholderapi"));
        server.loadPlugin(new File(args[0]).toURI().toURL());
        System.out.println(USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException | LinkageError e) {
                System.out.println("[Server] " + e);
            }
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Loads a plugin jar (or classes folder) by its plugin.yml and enables it. */
    public void loadPlugin(URL location) throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        if (pluginManager.getPlugin("PlaceholderAPI") == null) {
            // As on a server without its jar, PlaceholderAPI's classes are out of the plugin's reach,
            // and the plugin's own classes come from its location.
            URLClassLoader own = new URLClassLoader(new URL[] {location}, null);
            parent = new ClassLoader(parent) {
                @Override
                protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                    if (className.startsWith("me.clip.") || own.findResource(className.replace('.', '/') + ".class") != null) {
                        throw new ClassNotFoundException(className);
                    }
                    return super.loadClass(className, resolve);
                }
            };
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {location}, parent);
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, name));
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(String.valueOf(command).toLowerCase(), plugin);
        }
        pluginManager.addPlugin(name, plugin);
        plugin.onEnable();
        System.out.println("[Server] Enabled " + name + " " + description.get("version"));
    }

    /**
     * Sends to every joined player with no permission check and returns their count; Bukkit's
     * broadcastMessage goes only to holders of the bukkit.broadcast.user permission.
     */
    public int broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        return players.size();
    }

    /** Runs one typed line; see USAGE. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        String[] rest = Arrays.copyOfRange(words, Math.min(2, words.length), words.length);
        if (words[0].equals("join") && words.length > 1) {
            Player player = new Player(words[1], List.of(rest));
            players.put(player.getName(), player);
            pluginManager.callEvent(new PlayerJoinEvent(player));
        } else if (words[0].equals("stat") && words.length == 4) {
            players.get(words[1]).setStatistic(Statistic.valueOf(words[2]), Integer.parseInt(words[3]));
        } else if (players.containsKey(words[0]) && words.length > 1 && words[1].startsWith("/")) {
            Player player = players.get(words[0]);
            String label = words[1].substring(1);
            JavaPlugin plugin = commands.get(label.toLowerCase());
            if (plugin == null) {
                player.sendMessage("Unknown command. Type \"/help\" for help.");
            } else {
                plugin.onCommand(player, new Command(label.toLowerCase()), label, rest);
            }
        } else if (!line.isBlank()) {
            System.out.println(USAGE);
        }
    }
}
