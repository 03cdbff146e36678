/*
 * Drives the plugin end to end through the test server. Before every test, start builds a server
 * on a fresh temporary plugins folder, loads the compiled classes from target/classes and enables
 * the plugin, which writes its config.yml into its data folder. Each test then types console lines
 * through run and checks the printed "[name] what" lines. editConfig rewrites that file on disk,
 * and a later start or reload makes the plugin read it again. The test without PlaceholderAPI
 * builds its own server instead.
 */
package vb.$coreessentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plugin by its plugin.yml into the stand-in server, as the start does, and types lines. */
class PluginMainTest {

    /**
     * JUnit gives each test a new empty directory, so every test begins with the config the plugin
     * bundles.
     */
    @TempDir
    File plugins;

    private Server server;

    @BeforeEach
    void start() throws Exception {
        // true makes PlaceholderAPI present; the constructor also points Bukkit's static server at
        // this instance, so the newest server is the one plugins see.
        server = new Server(plugins, true);
        server.loadPlugin(new File("target/classes").toURI().toURL());
    }

    /**
     * Swaps System.out to capture everything the handled lines print, and restores the console in
     * finally even when a line throws; UTF-8 on both sides keeps the § codes intact.
     */
    private String run(String... lines) {
        var buffer = new ByteArrayOutputStream();
        var console = System.out;
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (var line : lines) {
                server.handle(line);
            }
        } finally {
            System.setOut(console);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /**
     * Every occurrence of text is replaced; absent text leaves the file unchanged, so the mistake
     * shows up in the test's later assertion rather than here.
     */
    private void editConfig(String text, String replacement) throws Exception {
        Path config = plugins.toPath().resolve("CoreEssentials/config.yml");
        Files.writeString(config, Files.readString(config).replace(text, replacement));
    }

    @Test
    void enableWritesTheConfigOnceAndKeepsAnEditedOne() throws Exception {
        // The edit lands on the config written by the first enable, and the second start must keep
        // it rather than overwrite it.
        editConfig("Be kind.", "Be nice.");
        start();
        assertTrue(run("join Alice", "Alice /rules").contains("[Alice] message: §71. Be nice.\n"));
    }

    @Test
    void textCommandsSendTheirColouredLines() {
        run("join Alice");
        // Each text command's first line is its name in upper case after §6§l, e.g. /vote starts
        // with §6§lVOTE.
        for (var name : List.of("support", "help", "rules", "website", "store", "discord", "stats", "vote", "twitter")) {
            assertTrue(run("Alice /" + name).startsWith("[Alice] message: §6§l" + name.toUpperCase() + "\n"), name);
        }
    }

    @Test
    void nickRenamesThePlayerAndNickWithoutANameChangesNothing() {
        run("join Alice");
        // Without a name the command prints nothing at all, not even a usage line.
        assertEquals("", run("Alice /developmentnick"));
        // &aBob arrives as §aBob, so '&' codes are translated before the name is set; the tab-list
        // name is set before the display name.
        assertEquals("[Alice] tab-list name: §aBob\n[Alice] display name: §aBob\n"
                + "[Alice] message: §aYour nickname is now §aBob§a.\n", run("Alice /developmentnick &aBob"));
    }

    @Test
    void resetNickPutsTheAccountNameBack() {
        // The label must equal a command key from plugin.yml; an unknown one would print the
        // "Unknown command" line and fail endsWith.
        assertTrue(run("join Alice", "Alice /developmentnick &aBob", "Alice /developmnetresetnick").endsWith(
                "[Alice] tab-list name: Alice\n[Alice] display name: Alice\n[Alice] message: §aYour nickname is back to Alice.\n"));
    }

    @Test
    void reloadReadsTheConfigEditedOnDisk() throws Exception {
        // /rules runs once first, so the original text has already been read before the file
        // changes.
        run("join Alice", "Alice /rules");
        editConfig("reloaded", "read again");
        editConfig("Be kind.", "Be nice.");
        // The reload message itself says "read again", so it comes from the file as edited, read
        // by /cereload.
        var out = run("Alice /cereload", "Alice /rules");
        assertTrue(out.startsWith("[Alice] message: §aThe configuration was read again.\n"));
        assertTrue(out.contains("[Alice] message: §71. Be nice.\n"));
    }

    @Test
    void healAndFeedFillHealthAndFood() {
        // Health is set to the player's maximum, which Player returns as 20, and food to 20.
        assertTrue(run("join Alice", "Alice /heal", "Alice /feed").endsWith("[Alice] health: 20.0\n[Alice] message: §aYou have been healed.\n"
                + "[Alice] food level: 20\n[Alice] message: §aYou have been fed.\n"));
    }

    @Test
    void gameModeCommandsSetEachMode() {
        run("join Alice");
        // Map.of has no fixed order, which is harmless because each command is checked on its own
        // output.
        Map.of("gma", "adventure", "gms", "survival", "gmc", "creative", "gmsp", "spectator").forEach((command, mode) ->
                assertEquals("[Alice] game mode: " + mode.toUpperCase() + "\n[Alice] message: §aGame mode set to " + mode + ".\n",
                        run("Alice /" + command)));
    }

    @Test
    void joinPlaysTheConfiguredSoundAtThePlayer() {
        // Every player stands at (0.0, 64.0, 0.0); the sound name comes from config.yml, as the
        // failing-join test shows by editing it.
        assertTrue(run("join Alice").contains("[Alice] sound: ENTITY_PLAYER_LEVELUP at (0.0, 64.0, 0.0), volume 1.0, pitch 1.5\n"));
    }

    @Test
    void donatorJoinIsBroadcastToEveryoneAndOtherJoinsAreNot() {
        // Only Bob holds coreessentials.donator.join; his broadcast reaches everyone joined so
        // far, Alice and Bob, and Carl's plain join announces nothing.
        var out = run("join Alice", "join Bob coreessentials.donator.join", "join Carl");
        assertTrue(out.contains("[Alice] message: §6Donator Bob §6joined the server!\n"));
        assertTrue(out.contains("[Bob] message: §6Donator Bob §6joined the server!\n"));
        assertFalse(out.contains("Donator Carl"));
    }

    @Test
    void joinSetsTheTabListHeaderAndFooter() {
        var out = run("join Alice");
        assertTrue(out.contains("[Alice] tab header: §6§lOUR SERVER\n§7Have fun!\n"));
        assertTrue(out.contains("[Alice] tab footer: §7https://example.com\n"));
    }

    @Test
    void joinShowsTheTitle() {
        assertTrue(run("join Alice").contains("[Alice] title: §6Welcome | subtitle: §7Alice\n"));
    }

    @Test
    void joinSendsTheWelcomeLinesInOrder() {
        assertTrue(run("join Alice").contains("[Alice] message: §6Welcome to the server!\n[Alice] message: §7Type /help to get started.\n"));
    }

    @Test
    void aFailingJoinHandlerIsReportedAndTheOthersStillRun() throws Exception {
        // NO_SUCH_SOUND names no Sound constant, so the sound handler fails; PluginManager reports
        // it and still calls the other join handlers.
        editConfig("ENTITY_PLAYER_LEVELUP", "NO_SUCH_SOUND");
        var out = run("join Alice coreessentials.donator.join");
        assertTrue(out.contains("[Server] Could not pass event PlayerJoinEvent to onJoinSound: "));
        for (var greeting : List.of("[Alice] message: §6Donator Alice", "[Alice] tab header: ", "[Alice] title: ", "[Alice] message: §6Welcome")) {
            assertTrue(out.contains(greeting), greeting);
        }
    }

    @Test
    void withoutPlaceholderApiCommandsAndGreetingsSendTheirTextAsWritten() throws Exception {
        // false keeps PlaceholderAPI's classes out of the plugin's reach, so /stats must print
        // %coreessentials_deaths% as written.
        server = new Server(plugins, false);
        server.loadPlugin(new File("target/classes").toURI().toURL());
        var out = run("join Alice coreessentials.donator.join", "Alice /stats");
        for (var line : List.of("[Alice] message: §6Donator Alice §6joined", "[Alice] tab header: ", "[Alice] tab footer: ",
                "[Alice] title: ", "[Alice] message: §6Welcome", "[Alice] message: §7Deaths: §f%coreessentials_deaths%\n")) {
            assertTrue(out.contains(line), line);
        }
        // No join handler may fail merely because PlaceholderAPI is absent.
        assertFalse(out.contains("[Server] Could not pass event"));
    }

    @Test
    void statsPlaceholdersShowEachPlayersOwnStatistics() {
        // stat lines look up players already joined, so the joins come first; statistics never set
        // read 0.
        run("join Alice", "join Bob", "stat Alice PLAY_ONE_MINUTE 72000", "stat Alice DEATHS 3", "stat Alice MOB_KILLS 12",
                "stat Alice PLAYER_KILLS 2", "stat Bob DEATHS 7");
        // PLAY_ONE_MINUTE is shown as stored, 72000 ticks, without conversion to minutes or hours.
        assertEquals("[Alice] message: §6§lSTATS\n[Alice] message: §7Play time: §f72000 ticks\n[Alice] message: §7Deaths: §f3\n"
                + "[Alice] message: §7Mob kills: §f12\n[Alice] message: §7Player kills: §f2\n", run("Alice /stats"));
        // Bob sees his own 7 deaths, not Alice's 3, so each placeholder is filled for the player
        // who ran the command.
        assertTrue(run("Bob /stats").contains("[Bob] message: §7Deaths: §f7\n"));
    }

    @Test
    void createListCopiesArraysCollectionsIteratorsAndSingleValuesInOrder() {
        // An int[] is boxed element by element, giving [1, 2] rather than a one-element list
        // holding the array.
        assertEquals(List.of(1, 2), PluginMain.createList(new int[] {1, 2}));
        assertEquals(List.of("a", "b"), PluginMain.createList(Arrays.asList("a", "b")));
        assertEquals(List.of("a", "b"), PluginMain.createList(List.of("a", "b").iterator()));
        // A value that is not an array, collection or iterator becomes a one-element list.
        assertEquals(List.of("a"), PluginMain.createList("a"));
    }

    @Test
    void createResourceFileCopiesOnceIntoSubfolders() throws Exception {
        Path file = plugins.toPath().resolve("CoreEssentials/lang/en.yml");
        // Called statically, it still writes under the data folder of the plugin enabled in start,
        // creating the lang subfolder too.
        PluginMain.createResourceFile("lang/en.yml");
        assertEquals("greeting: Hello\n", Files.readString(file));
        Files.writeString(file, "greeting: Hi\n");
        // The second call finds the edited file and leaves it as it is.
        PluginMain.createResourceFile("lang/en.yml");
        assertEquals("greeting: Hi\n", Files.readString(file));
    }
}
