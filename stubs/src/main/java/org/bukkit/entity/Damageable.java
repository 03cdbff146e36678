// Stand-in for the Bukkit API (see README.md).
package org.bukkit.entity;

public interface Damageable extends Entity {
    void setHealth(double health);

    double getMaxHealth();
}
