// Stand-in for the Bukkit API (see README.md).
package org.bukkit;

public interface OfflinePlayer {
    int getStatistic(Statistic statistic);
}
