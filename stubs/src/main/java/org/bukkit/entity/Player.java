// Stand-in for the Bukkit API (see README.md): an online player of the stand-in server. It does what
// each call asks and prints what the player sees or what changed, as "[name] what".
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.Statistic;

public class Player implements HumanEntity, OfflinePlayer {
    private final String name;
    private final List<String> permissions;
    private final Location location = new Location(0, 64, 0);
    private final Map<Statistic, Integer> statistics = new EnumMap<>(Statistic.class);
    private String displayName;

    public Player(String name, List<String> permissions) {
        this.name = name;
        this.permissions = permissions;
        this.displayName = name;
    }

    private void show(String what) {
        System.out.println("[" + name + "] " + what);
    }

    public String getName() {
        return name;
    }

    /**
     * Only the names given on the join line count; Bukkit also grants a permission by its default,
     * such as to operators.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public Location getLocation() {
        return location;
    }

    public int getStatistic(Statistic statistic) {
        return statistics.getOrDefault(statistic, 0);
    }

    public void setStatistic(Statistic statistic, int value) {
        statistics.put(statistic, value);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        show("display name: " + displayName);
    }

    public void setPlayerListName(String name) {
        show("tab-list name: " + name);
    }

    public void sendMessage(String message) {
        show("message: " + message);
    }

    public void sendTitle(String title, String subtitle) {
        show("title: " + title + " | subtitle: " + subtitle);
    }

    public void setPlayerListHeader(String header) {
        show("tab header: " + header);
    }

    public void setPlayerListFooter(String footer) {
        show("tab footer: " + footer);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound: " + sound + " at " + location + ", volume " + volume + ", pitch " + pitch);
    }

    /**
     * Any value is printed; Bukkit's setHealth throws IllegalArgumentException for health outside
     * 0 to the maximum.
     */
    public void setHealth(double health) {
        show("health: " + health);
    }

    /** A player's default maximum health; the stand-in has no attributes that change it. */
    public double getMaxHealth() {
        return 20;
    }

    public void setFoodLevel(int foodLevel) {
        show("food level: " + foodLevel);
    }

    public void setGameMode(GameMode mode) {
        show("game mode: " + mode);
    }
}
