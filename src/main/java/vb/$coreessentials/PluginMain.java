/*
 * Serves a Bukkit server with commands and join effects driven by the config. Commands either
 * print a configured list of lines, or change the sending player's game mode, health, food level
 * or names and then send a configured confirmation. On a join, the handlers play a sound, may
 * broadcast a donator message, set the tab list header and footer, show a title and send welcome
 * lines. onEnable has to run first, because it stores the static instance that every handler reads
 * the config through. Text gets '&' colour translation, then setPlaceholders, and %player% is
 * replaced by hand with the display name.
 */
package vb.$coreessentials;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginMain extends JavaPlugin implements Listener {

    /**
     * Set in onEnable and read through getInstance; it stays null until the server enables the
     * plugin.
     */
    private static PluginMain instance;

    public void onEnable() {
        instance = this;
        // Makes the plugin's data folder if it is absent; the boolean result is ignored, so a
        // folder that already exists is not an error.
        getDataFolder().mkdir();
        // Registers this class as its own listener, which wires up all five PlayerJoinEvent
        // handlers below, so every join runs each of them.
        getServer().getPluginManager().registerEvents(this, this);

        // Copies the bundled config.yml into the data folder only when none exists there, so
        // edited settings survive restarts; every key read below comes from this file.
        this.saveDefaultConfig();

        // PlaceholderAPI is optional; without it the commands and join handlers send their text
        // with the placeholders as written.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            registerPlaceholders();
        }
    }

    public void onDisable() {
    }

    /**
     * Picks the branch by command.getName(), which is the registered name, so an alias typed as
     * the label lands in the same branch. Every path returns true, including names that match no
     * branch, so Bukkit never prints the usage text; a failure inside a branch only prints a stack
     * trace.
     */
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] commandArgs) {
        if (command.getName().equalsIgnoreCase("support")) {
            try {
                // The config value must be a list. Each entry becomes text through String.valueOf,
                // gets its colours translated, then has placeholders resolved for the sender. The
                // console fails the cast to OfflinePlayer, and a missing key gives null, which
                // fails the loop; both end in the catch before any line is sent. The help, rules,
                // website, store, discord, stats, vote and twitter branches below repeat this with
                // their own keys.
                for (var line : (List<?>) getInstance().getConfig().get("support")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("help")) {
            try {
                for (var line : (List<?>) getInstance().getConfig().get("help")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Restores both the tab list name and the display name to the account name. The
        // confirmation is built afterwards, so %player% in the resetnick text shows the restored
        // name. A missing key prints the literal word null, since String.valueOf turns a null
        // value into that text.
        if (command.getName().equalsIgnoreCase("developmnetresetnick")) {
            try {
                ((Player) commandSender).setPlayerListName(commandSender.getName());
                ((Player) commandSender).setDisplayName(commandSender.getName());
                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        String.valueOf(getInstance().getConfig().get("resetnick")).replace("%player%",
                                String.valueOf(((Player) commandSender).getDisplayName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("rules")) {
            try {
                for (var line : (List<?>) getInstance().getConfig().get("rules")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("website")) {
            try {
                for (var line : (List<?>) getInstance().getConfig().get("website")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("store")) {
            try {
                for (var line : (List<?>) getInstance().getConfig().get("store")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("discord")) {
            try {
                for (var line : (List<?>) getInstance().getConfig().get("discord")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("stats")) {
            try {
                for (var line : (List<?>) getInstance().getConfig().get("stats")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("cereload")) {
            try {
                // Reload happens before the message is read, so the "reload" text comes from the
                // new file; for the console, %player% is its name.
                getInstance().reloadConfig();
                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        String.valueOf(getInstance().getConfig().get("reload")).replace("%player%",
                                String.valueOf(commandSender instanceof Player ? ((Player) commandSender).getDisplayName() : commandSender.getName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("vote")) {
            try {
                for (var line : (List<?>) getInstance().getConfig().get("vote")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Sets both names to the first argument with '&' codes translated, so "&cBob" becomes Bob
        // in red. With no argument, null is passed to the colour translation, which throws before
        // either name changes, so the command only prints a stack trace.
        if (command.getName().equalsIgnoreCase("developmentnick")) {
            try {
                ((Player) commandSender).setPlayerListName(ChatColor.translateAlternateColorCodes('&',
                        (commandArgs.length > 0 ? commandArgs[0] : null)));
                ((Player) commandSender).setDisplayName(ChatColor.translateAlternateColorCodes('&',
                        (commandArgs.length > 0 ? commandArgs[0] : null)));
                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        String.valueOf(getInstance().getConfig().get("nick")).replace("%player%",
                                String.valueOf(((Player) commandSender).getDisplayName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Raises health to whatever getMaxHealth reports for the sender, not to a fixed number.
        // The console fails the Damageable cast, so it ends in the catch with no reply.
        if (command.getName().equalsIgnoreCase("heal")) {
            try {
                ((Damageable) commandSender).setHealth(((Damageable) commandSender).getMaxHealth());
                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        String.valueOf(getInstance().getConfig().get("misc.heal")).replace("%player%",
                                String.valueOf(((Player) commandSender).getDisplayName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // The four game mode branches share one shape: cast to HumanEntity, set the mode, then
        // send the text under a dotted key. The dotted key is read as a nested YAML path, so
        // gamemode.adventure is the adventure entry inside the gamemode section.
        if (command.getName().equalsIgnoreCase("gma")) {
            try {
                ((HumanEntity) commandSender).setGameMode(GameMode.ADVENTURE);
                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        String.valueOf(getInstance().getConfig().get("gamemode.adventure")).replace("%player%",
                                String.valueOf(((Player) commandSender).getDisplayName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("gms")) {
            try {
                ((HumanEntity) commandSender).setGameMode(GameMode.SURVIVAL);
                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        String.valueOf(getInstance().getConfig().get("gamemode.survival")).replace("%player%",
                                String.valueOf(((Player) commandSender).getDisplayName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("twitter")) {
            try {
                for (var line : (List<?>) getInstance().getConfig().get("twitter")) {
                    commandSender.sendMessage(setPlaceholders((OfflinePlayer) commandSender, ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("gmc")) {
            try {
                ((HumanEntity) commandSender).setGameMode(GameMode.CREATIVE);
                commandSender.sendMessage(
                        ChatColor.translateAlternateColorCodes('&',
                                String.valueOf(getInstance().getConfig().get("gamemode.creative")).replace(
                                        "%player%", String.valueOf(((Player) commandSender).getDisplayName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (command.getName().equalsIgnoreCase("gmsp")) {
            try {
                ((HumanEntity) commandSender).setGameMode(GameMode.SPECTATOR);
                commandSender.sendMessage(
                        ChatColor.translateAlternateColorCodes('&',
                                String.valueOf(getInstance().getConfig().get("gamemode.spectator")).replace(
                                        "%player%", String.valueOf(((Player) commandSender).getDisplayName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Sets the food level to 20, the full hunger bar; saturation and exhaustion are not
        // touched.
        if (command.getName().equalsIgnoreCase("feed")) {
            try {
                ((Player) commandSender).setFoodLevel(20);
                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        String.valueOf(getInstance().getConfig().get("misc.feed")).replace("%player%",
                                String.valueOf(((Player) commandSender).getDisplayName()))));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return true;
    }

    public static void procedure(String procedureName, List args) throws Exception {
    }

    public static Object function(String functionName, List args) throws Exception {
        return null;
    }

    /**
     * Copies any value into a new ArrayList. Arrays are read element by element through
     * java.lang.reflect.Array, so primitive arrays work too. Collections are copied, an iterator
     * is drained and left exhausted, and anything else becomes a one-element list. For example,
     * new int[]{4, 7} gives [4, 7] as Integer objects, and the string "ab" gives ["ab"]. A null
     * argument throws NullPointerException at getClass.
     */
    public static List createList(Object object) {
        var list = new ArrayList<Object>();
        if (object.getClass().isArray()) {
            for (int index = 0, length = Array.getLength(object); index < length; ++index) {
                list.add(Array.get(object, index));
            }
        } else if (object instanceof Collection) {
            list.addAll(((Collection<?>) object));
        } else if (object instanceof Iterator) {
            ((Iterator<?>) object).forEachRemaining(list::add);
        } else {
            list.add(object);
        }
        return list;
    }

    /**
     * Copies the classpath resource "/" + name to the same relative path inside the data folder,
     * but only when no file is there, so an existing file is left alone. Parent folders are
     * created first, so "lang/en.yml" lands in a lang subfolder. I/O errors are printed and
     * swallowed. A resource that is not on the classpath yields a null stream, and Files.copy then
     * throws NullPointerException, which this IOException catch does not handle.
     */
    public static void createResourceFile(String name) {
        var file = getInstance().getDataFolder().toPath().resolve(name);
        if (Files.notExists(file)) {
            // try-with-resources closes the stream even when the copy fails; a null stream is
            // allowed here and is simply not closed.
            try (var inputStream = PluginMain.class.getResourceAsStream("/" + name)) {
                Files.createDirectories(file.getParent());
                Files.copy(inputStream, file);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    // Only touches PlaceholderAPI when it is present, as its classes are missing without it.
    private static String setPlaceholders(OfflinePlayer offlinePlayer, String text) {
        return Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null ? text : PlaceholderAPI.setPlaceholders(offlinePlayer, text);
    }

    /**
     * Returns the instance stored by onEnable; a caller that runs before enable gets null.
     */
    public static PluginMain getInstance() {
        return instance;
    }

    /**
     * Builds one PapiHook, adds four statistic placeholders under playtime, deaths, mobkills and
     * kills, and registers the hook only after all four are added. Each lambda turns the player's
     * raw statistic value into a string with no unit conversion. If reading the statistic throws,
     * the trace is printed and null is returned. onEnable calls this only when PlaceholderAPI is
     * loaded.
     */
    public static void registerPlaceholders() {
        PapiHook papiHook = new PapiHook();
        papiHook.registerPlaceholder("playtime", offlinePlayer -> {
            try {
                return String.valueOf(offlinePlayer.getStatistic(Statistic.PLAY_ONE_MINUTE));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
        papiHook.registerPlaceholder("deaths", offlinePlayer -> {
            try {
                return String.valueOf(offlinePlayer.getStatistic(Statistic.DEATHS));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
        papiHook.registerPlaceholder("mobkills", offlinePlayer -> {
            try {
                return String.valueOf(offlinePlayer.getStatistic(Statistic.MOB_KILLS));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
        papiHook.registerPlaceholder("kills", offlinePlayer -> {
            try {
                return String.valueOf(offlinePlayer.getStatistic(Statistic.PLAYER_KILLS));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
        papiHook.register();
    }

    /**
     * Plays the configured sound to the joining player at their own location. The sound text must
     * match a Sound constant name exactly, or valueOf throws. Volume and pitch are read as text
     * and parsed, so "0.5" gives 0.5f, while a missing key becomes "null" and fails to parse.
     * Nothing here is caught, so any of these exceptions leaves the handler.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onJoinSound(PlayerJoinEvent event) throws Exception {
        event.getPlayer().playSound(event.getPlayer().getLocation(),
                (Sound.valueOf(String.valueOf(getInstance().getConfig().get("joinsound.sound")))),
                ((float) Double.parseDouble(String.valueOf(getInstance().getConfig().get("joinsound.volume")))),
                ((float) Double.parseDouble(String.valueOf(getInstance().getConfig().get("joinsound.pitch")))));
    }

    /**
     * Only players holding the coreessentials.donator.join permission trigger this, but the
     * message goes to everyone online. Placeholders are resolved first, and %player% is replaced
     * afterwards on the result.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onDonatorJoin(PlayerJoinEvent event) throws Exception {
        if (event.getPlayer().hasPermission("coreessentials.donator.join")) {
            Bukkit.broadcastMessage(setPlaceholders(event.getPlayer(),
                    ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(getInstance().getConfig().get("joinmessages.donator")))).replace(
                                    "%player%", String.valueOf(event.getPlayer().getDisplayName())));
        }
    }

    /**
     * The header and footer lists are each joined with newlines, so a three-entry list makes a
     * three-line header. Colours and placeholders are then applied once to the whole block, with
     * no %player% replacement. Entries must be strings for the join to succeed, and a missing key
     * makes String.join throw NullPointerException.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onJoinTabList(PlayerJoinEvent event) throws Exception {
        event.getPlayer().setPlayerListHeader(
                setPlaceholders(event.getPlayer(), ChatColor
                        .translateAlternateColorCodes('&', String.join("\n", ((List) getInstance().getConfig().get("header"))))));
        event.getPlayer().setPlayerListFooter(
                setPlaceholders(event.getPlayer(), ChatColor
                        .translateAlternateColorCodes('&', String.join("\n", ((List) getInstance().getConfig().get("footer"))))));
    }

    /**
     * Title and subtitle are each coloured, placeholder-resolved and then %player%-replaced with
     * the display name, in that order, from the jointitle.title and jointitle.subtitle keys.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onJoinTitle(PlayerJoinEvent event) throws Exception {
        event.getPlayer()
                .sendTitle(
                        setPlaceholders(event.getPlayer(),
                                ChatColor.translateAlternateColorCodes('&',
                                        String.valueOf(getInstance().getConfig().get("jointitle.title")))).replace(
                                                "%player%",
                                                String.valueOf(event.getPlayer().getDisplayName())),
                        setPlaceholders(event.getPlayer(),
                                ChatColor.translateAlternateColorCodes('&',
                                        String.valueOf(getInstance().getConfig().get("jointitle.subtitle")))).replace(
                                                "%player%",
                                                String.valueOf(event.getPlayer().getDisplayName())));
    }

    /**
     * Sends each welcomemotd entry to the joining player as its own chat line, in list order.
     * Entries get colours and placeholders but no %player% replacement.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onJoinWelcome(PlayerJoinEvent event) throws Exception {
        for (var line : (List<?>) getInstance().getConfig().get("welcomemotd")) {
            event.getPlayer().sendMessage(
                    setPlaceholders(event.getPlayer(), ChatColor.translateAlternateColorCodes('&',
                            String.valueOf(line))));
        }
    }
}
