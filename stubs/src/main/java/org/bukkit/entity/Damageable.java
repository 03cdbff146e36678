// Stand-in for the Bukkit API (see README.md).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Damageable extends CommandSender {
    void setHealth(double health);

    double getMaxHealth();
}
