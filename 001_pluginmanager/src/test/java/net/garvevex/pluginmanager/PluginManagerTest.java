/*
 * Runs the packaged plugin on a TestServer beside Alpha, Beta and Zeta, and checks the printed
 * output and the config.yml and plugins.yml left in its folder. Each test prepares files with
 * write or config, then passes console lines to run. A line starting "player NAME PERMS" acts as a
 * player holding exactly those comma-separated permissions, and its replies print after "[NAME] ".
 * plugins.yml maps each plugin to whether it should be enabled.
 */
package net.garvevex.pluginmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.test.TestServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of part 001, typed at the stand-in server's console with the packaged jar and three other plugins. */
class PluginManagerTest {

    private static final String PREFIX = "§8[§bPluginManager§8] ";
    /**
     * Alex with the base and .manage permissions. As the tests show, this passes the permission
     * check of disable and reload but not of enable.
     */
    private static final String MANAGER = "player Alex system.command.plugin,system.command.plugin.manage ";

    /**
     * JUnit gives each test a new empty folder, and within one test each run sees the files that
     * earlier runs left.
     */
    @TempDir
    Path folder;
    private TestServer server;

    @BeforeEach
    void setUp() throws Exception {
        // Load order: Alpha, Beta, PluginManager, Zeta.
        server = new TestServer(folder).plugin("Alpha", "author: Ann\n").plugin("Beta", "authors: [Bob, Cy]\n").plugin("Zeta", "");
    }

    /** The shipped config.yml with its lists and Sounds replaced. */
    private void config(String cantDisable, String byConsole, boolean sounds) throws Exception {
        // String.replace changes nothing when its exact snippet is absent from the shipped file,
        // such as CantDisable with PluginManager on the next line, and the shipped value then
        // stays.
        server.write("config.yml", Files.readString(Path.of("src/main/resources/config.yml"))
                .replace("CantDisable:\n  - PluginManager", "CantDisable: " + cantDisable)
                .replace("CanDisabledByConsole: []", "CanDisabledByConsole: " + byConsole)
                .replace("Sounds: true", "Sounds: " + sounds));
    }

    private static String stops(String plugin) {
        return PREFIX + "§7Das Plugin §b" + plugin + " §7wurde §cdeaktiviert§8.";
    }

    @Test
    void startCopiesConfigAndAppliesPluginsYmlOnTheFirstTick() throws Exception {
        // Even with no lines, run covers start and stop, and the load line carries no PREFIX.
        final String out = server.run();
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), server.read("config.yml"));
        assertTrue(out.startsWith("§7Das Plugin §bPluginManager §7von §egarvevex §7wurde §ageladen"), out);
        // Start writes one true entry per loaded plugin in load order, PluginManager included.
        assertEquals("Alpha: true\nBeta: true\nPluginManager: true\nZeta: true\n", server.read("plugins.yml"));

        // Zeta is enabled after PluginManager, so only the first tick's pass can disable it.
        server.write("plugins.yml", "Zeta: false\n");
        assertTrue(server.run("pl").contains("§aPluginManager§7, §cZeta"));
        // The stored Zeta entry keeps its place at the top, and the other plugins are appended
        // after it.
        assertEquals("Zeta: false\nAlpha: true\nBeta: true\nPluginManager: true\n", server.read("plugins.yml"));
    }

    @Test
    void stopPrintsTheDisabledLine() throws Exception {
        assertTrue(server.run().endsWith("§7Das Plugin §bPluginManager §7von §egarvevex §7wurde §cdeaktiviert"));
    }

    @Test
    void listShowsEveryPluginPlainOrWithHoverTexts() throws Exception {
        server.write("plugins.yml", "Zeta: false\n");
        final String out = server.run("pl", "player Alex system.command.plugin pl",
                "player Eve system.command.plugin,system.command.plugin.info pl");
        final String list = "§7Plugins §8(§e4§8)§7: §aAlpha§7, §aBeta§7, §aPluginManager§7, §cZeta";
        // The console and a player with only the base permission get the same plain list, whose
        // count §e4 includes the disabled Zeta. The player also hears a level-up sound.
        assertTrue(out.contains("\n" + list + "\n[Alex] " + list + "\n[Alex] sound ENTITY_PLAYER_LEVELUP 3.0 2.0\n"), out);
        // With the info permission each name carries a hover text. Player.Spigot prints it as an
        // indented hover line: the part's plain text, a colon, then the text.
        final String hover = "\n§7Hauptklasse: §eorg.bukkit.plugin.java.JavaPlugin\n§7Autor: §b";
        // A part's plain text ends with the separator after it, and several authors are joined
        // with §7, §b.
        assertTrue(out.contains("\n  hover §aAlpha§7, : §7Version: §e1.0" + hover + "Ann\n"
                + "  hover §aBeta§7, : §7Version: §e1.0" + hover + "Bob§7, §bCy\n"), out);
        assertTrue(out.contains("  hover §cZeta: §7Version: §e1.0" + hover + "%author%\n[Eve] sound ENTITY_PLAYER_LEVELUP 3.0 2.0"), out);
    }

    @Test
    void enableStartsThePluginAndStoresTrue() throws Exception {
        server.write("plugins.yml", "Zeta: false\n");
        final String out = server.run("pl enable Zeta", "pl");
        assertTrue(out.contains(PREFIX + "§7Das Plugin §bZeta §7wurde §aaktiviert§8.\n§7Plugins §8(§e4§8)§7: §aAlpha§7, §aBeta§7, §aPluginManager§7, §aZeta"), out);
        assertTrue(server.read("plugins.yml").startsWith("Zeta: true\n"));
    }

    @Test
    void enableRefusesWithoutStartUnknownOrAlreadyEnabled() throws Exception {
        // In this order: Alex is refused with an anvil sound, an unknown name is reported, and
        // enabling an already enabled plugin is refused.
        final String out = server.run(MANAGER + "pl enable Alpha", "pl enable Nobody", "pl enable Alpha");
        assertTrue(out.contains("[Alex] " + PREFIX + "§7Dazu hast du keine Rechte§8.\n[Alex] sound BLOCK_ANVIL_PLACE 1.0 1.0\n"
                + PREFIX + "§7Das Plugin §bNobody §7existiert nicht§8.\n"
                + PREFIX + "§7Das Plugin §bAlpha §7ist bereits aktiviert§8.\n"), out);
    }

    @Test
    void disableStopsThePluginAndKeepsItOffAtTheNextStart() throws Exception {
        // The aliases share the stored states: disabling Beta through plugins keeps Alpha's false.
        assertTrue(server.run("pl disable Alpha", "plugins disable Beta").contains(stops("Alpha")));
        assertTrue(server.read("plugins.yml").startsWith("Alpha: false\nBeta: false\n"));
        // The next start reads plugins.yml, so Alpha and Beta both come up disabled.
        assertTrue(server.run("pl").contains(": §cAlpha§7, §cBeta"));
    }

    @Test
    void disableFollowsCantDisableAndConsoleOnlyListsInAnyCase() throws Exception {
        // List entries match plugin names in any case, e.g. beta matches Beta.
        config("[beta]", "[BETA, zeta]", true);
        final String out = server.run("pl disable Beta", MANAGER + "pl disable Zeta", "pl disable Zeta", "pl disable Zeta",
                "pl disable Alpha", "pl disable Alpha");
        // Beta is in both lists yet gets the cannot-be-disabled reply, so CantDisable is checked
        // first. The console-only list refuses Alex for Zeta but lets the console disable it.
        assertTrue(out.contains(PREFIX + "§7Das Plugin §bBeta §7kann nicht deaktiviert werden§8.\n"
                + "[Alex] " + PREFIX + "§7Das Plugin §bZeta §7kann nur über die Konsole deaktiviert werden§8.\n"
                + stops("Zeta") + "\n" + PREFIX + "§7Das Plugin §bZeta §7ist bereits deaktiviert§8.\n"
                + stops("Alpha") + "\n" + PREFIX + "§7Das Plugin §bAlpha §7ist bereits deaktiviert§8.\n"), out);
        assertEquals("Alpha: false\nBeta: true\nPluginManager: true\nZeta: false\n", server.read("plugins.yml"));
    }

    @Test
    void reloadRestartsThePluginAndLeavesPluginsYml() throws Exception {
        final String out = server.run("pl reload Alpha", "pl");
        assertTrue(out.contains(PREFIX + "§7Das Plugin §bAlpha §7wurde §eneu geladen§8.\n§7Plugins §8(§e4§8)§7: §aAlpha"), out);
        assertEquals("Alpha: true\nBeta: true\nPluginManager: true\nZeta: true\n", server.read("plugins.yml"));
    }

    @Test
    void reloadOfAConsoleOnlyPluginEnablesItAgainTenTicksLater() throws Exception {
        // Alpha may not be disabled, so reloading it is refused too, and Beta may be disabled only
        // from the console.
        config("[Alpha]", "[Beta]", true);
        // start, send, await and stop replace run because the console reload of Beta finishes
        // later, and the test must wait for it.
        server.write("plugins.yml", "Zeta: false\n").start()
                .send("pl reload Alpha", MANAGER + "pl reload Beta", "pl reload Zeta", "pl reload Beta", "pl");
        server.await("§cBeta").await("neu geladen");
        final String out = server.send("pl").stop();
        // Right after the console reload, the list shows Beta off. The reload reply and a list
        // with Beta on come later, just before the stop line.
        assertTrue(out.contains(PREFIX + "§7Das Plugin §bAlpha §7kann nicht deaktiviert werden§8.\n"
                + "[Alex] " + PREFIX + "§7Das Plugin §bBeta §7kann nur über die Konsole deaktiviert werden§8.\n"
                + PREFIX + "§7Das Plugin §bZeta §7ist bereits deaktiviert§8.\n"
                + "§7Plugins §8(§e4§8)§7: §aAlpha§7, §cBeta"), out);
        assertTrue(out.endsWith(PREFIX + "§7Das Plugin §bBeta §7wurde §eneu geladen§8.\n§7Plugins §8(§e4§8)§7: §aAlpha§7, §aBeta§7, §aPluginManager§7, §cZeta\n"
                + "§7Das Plugin §bPluginManager §7von §egarvevex §7wurde §cdeaktiviert"), out);
    }

    @Test
    void refusalsGiveNoPermissionOrUsage() throws Exception {
        // Sounds is false here, so no sound line may appear, even for refusals.
        config("[]", "[]", false);
        // Three lines are refused: Alex with no permissions, Alex with only the base permission
        // disabling Alpha, and the same with no plugin name. An unknown subcommand from Alex with
        // .manage, and the console's missing or extra argument, give the usage.
        final String out = server.run("player Alex - pl", "player Alex system.command.plugin pl disable Alpha",
                "player Alex system.command.plugin pl disable", MANAGER + "pl stop Alpha", "pl disable", "pl disable Alpha now");
        final String usage = PREFIX + "§7Benutze §e/pl §7oder §e/pl <enable|disable|reload> <Plugin>§8.";
        final String refused = "[Alex] " + PREFIX + "§7Dazu hast du keine Rechte§8.\n";
        assertTrue(out.contains(refused.repeat(3) + "[Alex] " + usage + "\n" + usage + "\n" + usage + "\n"), out);
        assertFalse(out.contains("sound"), out);
    }
}
