/*
 * Keeps named functions of a player and answers PlaceholderAPI with them. registerPlaceholder
 * stores a function under a name, and onRequest looks up the text after "coreessentials_" and
 * applies that function to the asking player. Registering a name again replaces its earlier
 * function.
 */
package vb.$coreessentials;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * The PlaceholderAPI expansion under the identifier "coreessentials": each registered name answers
 * %coreessentials_name% with its function's result for the player.
 */
public class PapiHook extends PlaceholderExpansion {

    /**
     * Lookups match the name exactly, case included.
     */
    private final Map<String, Function<OfflinePlayer, String>> placeholders = new HashMap<>();

    public void registerPlaceholder(String name, Function<OfflinePlayer, String> function) {
        placeholders.put(name, function);
    }

    @Override
    public String getIdentifier() {
        return "coreessentials";
    }

    @Override
    public String getAuthor() {
        return "vb";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        var function = placeholders.get(params);
        // An unregistered name gives null, which PlaceholderAPI takes as leaving the placeholder
        // text unchanged.
        return function == null ? null : function.apply(player);
    }
}
