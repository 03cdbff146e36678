// Stand-in for the Bukkit API (see README.md): the statistics the plugin reads.
package org.bukkit;

public enum Statistic {
    PLAY_ONE_MINUTE, DEATHS, MOB_KILLS, PLAYER_KILLS
}
