/*
 * Runs the packaged plugin on a TestServer beside Alpha, Beta and Zeta, and checks output and
 * files for listing, enable, disable, reload, info, tab completion and language choice. Before the
 * server starts, config writes a whole config.yml with a language, Sounds and raw YAML lists. The
 * lists CantDisable, CantReload, CanDisabledByConsole and CantViewInfo turn some replies into
 * refusals. Lines starting "player NAME PERMS" act as a player holding exactly those permissions,
 * and lines starting "tab" print the completions as a list.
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

/** Each job of part 002, typed at the stand-in server's console with the packaged jar and three other plugins. */
class PluginManagerTest {

    private static final String PREFIX = "§8[§bPluginManager§8] ";
    /**
     * Alex with the base and .manage permissions is refused enable and info, while disable and
     * reload get past the permission check to their list checks.
     */
    private static final String MANAGER = "player Alex system.command.plugin,system.command.plugin.manage ";
    private static final String LOADED = "§7The plugin §bPluginManager §7by §egarvevex §7was §aloaded§8.";
    private static final String LIST = "§7Plugins §8(§e4§8)§7: ";
    private static final String DISABLED = "§7The plugin §bPluginManager §7by §egarvevex §7was §cdisabled§8.";

    @TempDir
    Path folder;
    private TestServer server;

    @BeforeEach
    void setUp() throws Exception {
        // Load order: Alpha, Beta, PluginManager, Zeta.
        server = new TestServer(folder).plugin("Alpha", "author: Ann\nauthors: [Al]\ndepend: [Beta, Zeta]\nwebsite: alpha.example\n"
                + "description: Greets.\ncommands:\n  hello:\n  hi:\n").plugin("Beta", "authors: [Bob, Cy]\n").plugin("Zeta", "");
    }

    private void config(String language, boolean sounds, String lists) throws Exception {
        // Replaces the whole config.yml. The lists argument holds raw YAML lines, e.g.
        // "CantViewInfo: [beta]\n", and any list not named is left out of the file.
        server.write("config.yml", "Language: " + language + "\nSounds: " + sounds + "\n" + lists);
    }

    private static String message(String text) {
        return PREFIX + "§7The plugin §b" + text + "§8.";
    }

    @Test
    void startCopiesItsFilesLoadsEnglishAndAppliesPluginsYmlOnTheFirstTick() throws Exception {
        final String out = server.run();
        // The config and all three message files are copied unchanged from the resources.
        for (String name : new String[] {"config.yml", "messages/messages_EN.yml", "messages/messages_DE.yml", "messages/messages_ES.yml"}) {
            assertEquals(Files.readString(Path.of("src/main/resources", name)), server.read(name));
        }
        assertTrue(out.startsWith(LOADED), out);
        assertEquals("Alpha: true\nBeta: true\nPluginManager: true\nZeta: true\n", server.read("plugins.yml"));

        // Zeta is enabled after PluginManager, so only the first tick's pass can disable it.
        server.write("plugins.yml", "Zeta: false\n");
        assertTrue(server.run("pl").contains("§aPluginManager§7, §cZeta"));
    }

    @Test
    void stopPrintsTheDisabledLine() throws Exception {
        assertTrue(server.run().endsWith(DISABLED));
    }

    @Test
    void listShowsEveryPluginWithHoverTextsButNotForCantViewInfo() throws Exception {
        // CantViewInfo [beta] drops only Beta's hover text, and Beta still shows in the list.
        config("EN", true, "CantViewInfo: [beta]\n");
        server.write("plugins.yml", "Zeta: false\n");
        final String out = server.run("pl", "player Alex system.command.plugin pl",
                "player Eve system.command.plugin,system.command.plugin.info pl");
        final String list = LIST + "§aAlpha§7, §aBeta§7, §aPluginManager§7, §cZeta";
        // The player with only the base permission gets the plain list and a sound, and no hover
        // lines come before Eve's reply.
        assertTrue(out.contains("\n" + list + "\n[Alex] " + list + "\n[Alex] sound ENTITY_PLAYER_LEVELUP 3.0 2.0\n[Eve] "), out);
        // Alpha's author line gives author first, then authors: Ann, then Al. A part's plain text
        // ends with the separator that follows it.
        assertTrue(out.contains("\n  hover §aAlpha§7, : §7Version: §e1.0\n§7Main class: §eorg.bukkit.plugin.java.JavaPlugin\n"
                + "§7Author: §bAnn§7, §bAl\n  hover §aPluginManager§7, : "), out);
        assertTrue(out.contains("  hover §cZeta: §7Version: §e1.0\n§7Main class: §eorg.bukkit.plugin.java.JavaPlugin\n"
                + "§7Author: §b%author%\n[Eve] sound ENTITY_PLAYER_LEVELUP 3.0 2.0"), out);
        assertFalse(out.contains("hover §aBeta"), out);
    }

    @Test
    void enableStartsThePluginAndStoresTrue() throws Exception {
        server.write("plugins.yml", "Zeta: false\n");
        final String out = server.run("pl enable Zeta", "pl");
        assertTrue(out.contains(message("Zeta §7was §aenabled") + "\n" + LIST + "§aAlpha§7, §aBeta§7, §aPluginManager§7, §aZeta"), out);
        // enable writes Zeta: true in place of the stored false, still at the top.
        assertTrue(server.read("plugins.yml").startsWith("Zeta: true\n"));
    }

    @Test
    void enableRefusesWithoutStartUnknownOrAlreadyEnabled() throws Exception {
        // In this order: Alex is refused with an anvil sound, an unknown name is reported, and an
        // already enabled plugin is refused.
        final String out = server.run(MANAGER + "pl enable Alpha", "pl enable Nobody", "pl enable Alpha");
        assertTrue(out.contains("[Alex] " + PREFIX + "§7You do not have permission to do that§8.\n[Alex] sound BLOCK_ANVIL_PLACE 1.0 1.0\n"
                + message("Nobody §7does not exist") + "\n" + message("Alpha §7is already enabled") + "\n"), out);
    }

    @Test
    void disableStopsThePluginAndKeepsItOffAtTheNextStart() throws Exception {
        // The aliases share the stored states: disabling Beta through plugins keeps Alpha's false.
        assertTrue(server.run("pl disable Alpha", "plugins disable Beta").contains(message("Alpha §7was §cdisabled")));
        assertTrue(server.read("plugins.yml").startsWith("Alpha: false\nBeta: false\n"));
        assertTrue(server.run("pl").contains(LIST + "§cAlpha§7, §cBeta"));
    }

    @Test
    void disableFollowsCantDisableAndConsoleOnlyListsInAnyCase() throws Exception {
        // List entries match in any case: beta matches Beta, and zeta matches Zeta.
        config("EN", true, "CantDisable: [beta]\nCanDisabledByConsole: [BETA, zeta]\n");
        final String out = server.run("pl disable Beta", MANAGER + "pl disable Zeta", "pl disable Zeta", "pl disable Zeta",
                "pl disable Alpha", "pl disable Alpha");
        // Beta, which is in both lists, gets the cannot-be-disabled reply, so CantDisable is
        // checked before the console-only list. That list refuses Alex but lets the console
        // disable Zeta.
        assertTrue(out.contains(message("Beta §7cannot be disabled") + "\n"
                + "[Alex] " + message("Zeta §7can only be disabled from the console") + "\n"
                + message("Zeta §7was §cdisabled") + "\n" + message("Zeta §7is already disabled") + "\n"
                + message("Alpha §7was §cdisabled") + "\n" + message("Alpha §7is already disabled") + "\n"), out);
        assertEquals("Alpha: false\nBeta: true\nPluginManager: true\nZeta: false\n", server.read("plugins.yml"));
    }

    @Test
    void reloadRestartsThePluginAndLeavesPluginsYml() throws Exception {
        final String out = server.run("pl reload Alpha", "pl");
        assertTrue(out.contains(message("Alpha §7was §ereloaded") + "\n" + LIST + "§aAlpha"), out);
        assertEquals("Alpha: true\nBeta: true\nPluginManager: true\nZeta: true\n", server.read("plugins.yml"));
    }

    @Test
    void reloadFollowsItsListsAndEnablesAConsoleOnlyPluginTenTicksLater() throws Exception {
        // Alpha is in both CantDisable and CantReload, PluginManager is only in CantReload, and
        // Beta is console-only.
        config("EN", true, "CantDisable: [Alpha]\nCantReload: [ALPHA, pluginmanager]\nCanDisabledByConsole: [Beta]\n");
        // start, send, await and stop replace run because the console reload of Beta finishes
        // later, and the test must wait for it.
        server.write("plugins.yml", "Zeta: false\n").start().send("pl reload Alpha", "pl reload PluginManager", "pl reload Zeta",
                MANAGER + "pl reload Beta", "pl reload Beta", "pl");
        // Waits first for a list showing Beta off, then for the reload reply.
        server.await("§cBeta").await("§ereloaded");
        final String out = server.send("pl").stop();
        // Alpha gets the cannot-be-disabled reply rather than cannot-be-reloaded, so CantDisable
        // is checked before CantReload. Reloading the disabled Zeta is refused as already
        // disabled.
        assertTrue(out.contains(message("Alpha §7cannot be disabled") + "\n" + message("PluginManager §7cannot be reloaded") + "\n"
                + message("Zeta §7is already disabled") + "\n" + "[Alex] " + message("Beta §7can only be disabled from the console") + "\n"
                + LIST + "§aAlpha§7, §cBeta"), out);
        assertTrue(out.endsWith(message("Beta §7was §ereloaded") + "\n" + LIST + "§aAlpha§7, §aBeta§7, §aPluginManager§7, §cZeta\n"
                + DISABLED), out);
    }

    @Test
    void infoShowsThePluginInfoLines() throws Exception {
        final String out = server.run("pl info Alpha", "pl info Zeta");
        // Info prints a headline, then one line per field: name, version, authors, depends,
        // website, main class, description and commands, then an empty line.
        assertTrue(out.contains(PREFIX + "§7Information on §bAlpha§8:\n§7Name: §bAlpha\n§7Version: §e1.0\n§7Author: §bAnn§7, §bAl\n"
                + "§7Depends on: §bBeta§7, §bZeta\n§7Website: §ealpha.example\n§7Main class: §eorg.bukkit.plugin.java.JavaPlugin\n"
                + "§7Description: §eGreets.\n§7Commands: §bhello§7, §bhi\n\n"), out);
        // For Zeta each missing field shows §7unknown right after the field's own colour code,
        // e.g. Author: §b§7unknown, while the main class is still given.
        assertTrue(out.contains("§7Author: §b§7unknown\n§7Depends on: §b§7unknown\n§7Website: §e§7unknown\n"
                + "§7Main class: §eorg.bukkit.plugin.java.JavaPlugin\n§7Description: §e§7unknown\n§7Commands: §b§7unknown\n"), out);
    }

    @Test
    void infoRefusesWithoutInfoPermissionUnknownOrCantViewInfo() throws Exception {
        config("EN", true, "CantViewInfo: [ALPHA]\n");
        final String out = server.run(MANAGER + "pl info Beta", "pl info Nobody", "pl info Alpha");
        // Alex is refused info despite .manage, an unknown name is reported, and a plugin in
        // CantViewInfo gets a reply that names no plugin.
        assertTrue(out.contains("[Alex] " + PREFIX + "§7You do not have permission to do that§8.\n[Alex] sound BLOCK_ANVIL_PLACE 1.0 1.0\n"
                + message("Nobody §7does not exist") + "\n" + PREFIX + "§7The information on this plugin cannot be viewed§8.\n"), out);
    }

    @Test
    void refusalsGiveNoPermissionOrUsage() throws Exception {
        config("EN", false, "");
        // Alex with no permissions, with only the base permission, and with no plugin name is
        // refused. An unknown subcommand and the console's missing or extra argument give the
        // usage, which now lists info.
        final String out = server.run("player Alex - pl", "player Alex system.command.plugin pl disable Alpha",
                "player Alex system.command.plugin pl disable", MANAGER + "pl stop Alpha", "pl disable", "pl disable Alpha now");
        final String refused = "[Alex] " + PREFIX + "§7You do not have permission to do that§8.\n";
        final String usage = PREFIX + "§7Use §e/pl §7or §e/pl <enable|disable|reload|info> <plugin>§8.";
        assertTrue(out.contains(refused.repeat(3) + "[Alex] " + usage + "\n" + usage + "\n" + usage + "\n"), out);
        assertFalse(out.contains("sound"), out);
    }

    @Test
    void tabCompletesPermittedSubcommandsThenMatchingPluginNames() throws Exception {
        // tab pl with a trailing space offers every subcommand to the console. Alex, holding only
        // reload and info, gets [reload, info] after plugins re. A second argument completes
        // plugin names by prefix in any case (bE gives Beta), and a third gives nothing. pl,
        // plugin and plugins reach the same command.
        final String out = server.run("tab pl ", "player Alex system.command.plugin.reload,system.command.plugin.info tab plugins re",
                "tab pl info ", "tab pl enable bE", "tab plugin enable p", "tab pl info Alpha x");
        assertTrue(out.contains("\n[enable, disable, reload, info]\n[Alex] [reload, info]\n[Alpha, Beta, PluginManager, Zeta]\n"
                + "[Beta]\n[PluginManager]\n[]\n"), out);
    }

    @Test
    void languageOfConfigGivesThatFilesMessagesAtTheNextStart() throws Exception {
        // Language chooses the messages file, read at start: DE gives German replies and ES gives
        // Spanish ones, from the load line on.
        config("DE", true, "");
        assertTrue(server.run("pl enable Nobody").startsWith("§7Das plugin §bPluginManager §7von §egarvevex §7wurde §ageladen§8.\n"
                + PREFIX + "§7Das Plugin §bNobody §7existiert nicht§8.\n"));
        config("ES", true, "");
        assertTrue(server.run("pl enable Nobody").startsWith("§7Se §acargó §7el complemento §bPluginManager §7de §egarvevex§8.\n"
                + PREFIX + "§7El complemento §bNobody §7no existe§8.\n"));
    }
}
