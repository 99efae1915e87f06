package welvovex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WelvoVex's jobs, through the plug-in's jar loaded by the stand-in server. */
class WelvoVexIT {
    @TempDir
    Path folder;

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty strings, so n matches always give n + 1 pieces, even
        // when a match ends the text: "aXa" split on "a" gives 3 pieces, so the count is 2. part
        // is a regex.
        return text.split(part, -1).length - 1;
    }

    @Test
    void enablesWritesItsFilesHooksTheEconomyAndDisables() throws Exception {
        // No lines, only a start and a stop, so the output holds the enable and disable messages.
        String out = Console.run(folder);
        assertTrue(out.contains("Enabling WelvoVex v" + System.getProperty("plugin.version")), out);
        assertTrue(out.contains("WelvoVex has been enabled!"), out);
        assertTrue(out.contains("WelvoVex has found Vault, hooking for economy support."), out);
        assertTrue(out.contains("WelvoVex has been disabled!"), out);
        // level_100: appears only if the default config was written out.
        assertTrue(Files.readString(folder.resolve("plugins/WelvoVex/config.yml")).contains("level_100:"));
        assertTrue(Files.exists(folder.resolve("plugins/WelvoVex/rewards.yml")));
    }

    @Test
    void claimsGiveTheLowestUnclaimedTiersOnceEach() throws Exception {
        // Level 12 reaches the tiers at 5 and 10, so two claims succeed and the third finds
        // nothing; the balance of 150 is the 50 from level_5 plus the 100 from level_10.
        String out = Console.run(folder, "level Steve 12", "as Steve welvovex claim", "as Steve welvovex claim",
                "as Steve welvovex claim", "show Steve");
        assertTrue(out.contains("[to Steve] §aYou have successfully claimed your rewards for reaching level 5!\n"
                + "[to Steve] §aYou have successfully claimed your rewards for reaching level 10!\n"
                + "[to Steve] §cYou do not have any available rewards to claim!"), out);
        // level_5: 263, 297, 265 and 50; level_10: 266, 364, 262 and 100, in config.yml
        assertTrue(out.contains("Steve: level 12, items {COAL=1, BREAD=1, IRON_INGOT=1, GOLD_INGOT=1, COOKED_BEEF=1,"
                + " ARROW=1}, balance 150.0"), out);

        // The claims are kept in rewards.yml across a restart; another player's are his own.
        out = Console.run(folder, "level Steve 12", "as Steve welvovex claim", "level Alex 5", "as Alex welvovex claim");
        // Steve's claim finds nothing because his tiers were already claimed in the first run,
        // while Alex, never seen before, still gets level 5.
        assertTrue(out.contains("[to Steve] §cYou do not have any available rewards to claim!"), out);
        assertTrue(out.contains("[to Alex] §aYou have successfully claimed your rewards for reaching level 5!"), out);
    }

    @Test
    void aPlayerAtATierLevelIsToldOnlyWhileItIsUnclaimed() throws Exception {
        String out = Console.run(folder, "level Steve 5", "exp Steve", "as Steve welvovex claim", "exp Steve",
                "level Steve 7", "exp Steve");
        // Exactly one notice: the first exp at level 5 prints it, the exp after the claim does
        // not, and level 7 is no tier.
        assertEquals(1, count(out, "You are level 5! Type /WelvoVex claim to claim your reward!"), out);
        assertFalse(out.contains("You are level 7"), out);
    }

    @Test
    void playersKeepTheirLevelOnDeathAndDropNoExperience() throws Exception {
        // Level 7 is set before the death and is still 7 afterwards, and no experience is dropped.
        assertTrue(Console.run(folder, "level Steve 7", "die Steve").contains("Steve died; dropped 0 exp; level after: 7"));
    }

    @Test
    void consoleReloadReadsTheEditedConfig() throws Exception {
        // Waiting for the enable message ensures config.yml exists before the test edits it.
        Console console = new Console(folder, folder.toUri() + "feed/").await("WelvoVex has been enabled!");
        Path config = folder.resolve("plugins/WelvoVex/config.yml");
        Files.writeString(config, Files.readString(config).replace("Item1: 263", "Item1: 264")
                .replace("Use_Auto_Updater: true", "Use_Auto_Updater: false"));
        String out = console.type("welvovex reload", "level Steve 5", "as Steve welvovex claim", "show Steve",
                "welvovex update").stop();
        assertTrue(out.contains("Console reloaded the WelvoVex Configuration!"), out);
        assertTrue(out.contains("items {DIAMOND=1, BREAD=1, IRON_INGOT=1}"), out);
        // The same reload read Use_Auto_Updater: false, so the update command refuses to run.
        assertTrue(out.contains("Sorry, AutoUpdater is currently disabled."), out);
    }

    @Test
    void refusesPlayersWithoutPermissionAndSuggestsOnAMissingOrUnknownArgument() throws Exception {
        // Steve is no operator, so his reload is refused. welvovex from the console with no
        // argument, and fly from Steve, each get the suggestions.
        String out = Console.run(folder, "as Steve welvovex reload", "welvovex", "as Steve welvovex fly");
        assertTrue(out.contains("[to Steve] §cYou don't have permission to do that!\n"
                + "[to Steve] Usage: /welvovex <claim|reload|update>"), out);
        // The leading newline matches only the console's copy, which has no [to ...] prefix.
        assertTrue(out.contains("\n§cSugggestions: /WelvoVex reload, /WelvoVex update\nUsage: /welvovex"), out);
        assertTrue(out.contains("[to Steve] §cSugggestions: /WelvoVex reload, /WelvoVex update"), out);
        // None of the three lines may reload the configuration.
        assertFalse(out.contains("Configuration Reloaded!"), out);
    }

    @Test
    void withoutAnEconomyItWarnsAndClaimsStillGiveTheItems() throws Exception {
        String out = new Console(folder, folder.toUri() + "feed/", "--no-economy")
                .type("level Steve 5", "as Steve welvovex claim", "show Steve").stop();
        assertTrue(out.contains("WelvoVex did not find Vault, please download it for economy support."), out);
        // The tier-5 items arrive even without an economy; "balance none" is what show prints when
        // there is none.
        assertTrue(out.contains("items {COAL=1, BREAD=1, IRON_INGOT=1}, balance none"), out);
    }
}
