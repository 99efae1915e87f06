/*
 * Each test writes a feed file under the temporary folder, starts the server against it through
 * Console, and then checks the printed text and the plugins/update folder.
 */
package welvovex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The update job: the plug-in's Updater reading feeds that lie in files on this machine. */
class UpdaterIT {
    @TempDir
    Path folder;

    private void feed(String title, String downloadUrl) throws Exception {
        Files.createDirectories(folder.resolve("feed"));
        // An older release always comes first and the given one last, because Updater reads only
        // the final entry; 80092 is the file name the server's project id leads to.
        Files.writeString(folder.resolve("feed/80092"), "[{\"name\": \"WelvoVex v0.1\", \"downloadUrl\": \"none\"},"
                + " {\"name\": \"" + title + "\", \"downloadUrl\": \"" + downloadUrl + "\"}]");
    }

    @Test
    void downloadsANewerReleaseAndIsUpToDateWithTheSameVersion() throws Exception {
        // Any bytes will do; they are only compared with the downloaded file.
        byte[] release = {'P', 'K', 1, 2};
        Files.write(folder.resolve("release.jar"), release);
        feed("WelvoVex v1.10", folder.resolve("release.jar").toUri().toString());
        // await() returns only after the download message, so the jar is in place before it is
        // read.
        Console console = new Console(folder, folder.toUri() + "feed/").await("WelvoVex successfully download");
        assertArrayEquals(release, Files.readAllBytes(folder.resolve("plugins/update/WelvoVex.jar")));

        // Pointing the feed at the running version makes the command's second check find nothing
        // newer.
        feed("WelvoVex v" + System.getProperty("plugin.version"), "none");
        String out = console.type("welvovex update").stop();
        assertTrue(out.contains("WelvoVex is checking for updates...\n§eWelvoVex is up-to-date!"), out);
    }

    @Test
    void aFeedThatCannotBeReadOrADownloadThatFailsGivesTheErrorLine() throws Exception {
        String error = "Error download new file. Please type /WelvoVex update to try again.";
        // No feed file exists yet in this first run, so the feed cannot be read.
        assertTrue(Console.run(folder).contains(error));

        feed("WelvoVex v9.0", folder.resolve("missing.jar").toUri().toString());
        String out = Console.run(folder);
        assertTrue(out.contains(error), out);
        // A source that does not exist must leave no jar in the update folder.
        assertFalse(Files.exists(folder.resolve("plugins/update/WelvoVex.jar")), out);
    }
}
