// Stand-in for the Bukkit API (see README.md).
package org.bukkit.permissions;

public interface Permissible {
    boolean hasPermission(String name);
}
