/*
 * The constructor runs the whole check once and keeps the outcome, so getResult() only reads it
 * back. update() parses the feed as a JSON array, takes the last entry's name and downloadUrl, and
 * passes the first dotted number in that name and the plug-in's own version to compare(), which
 * reads both through firstVersion(). Only a strictly newer release is fetched. It is streamed into
 * a .part file beside the target and then moved over it, so a transfer that fails partway never
 * replaces the jar already in the update folder.
 */
package welvovex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Checks the project's files feed for a newer release and downloads it into the server's update folder
 * (plugins/update/), from where the server puts it in place at its next start. The check runs in the
 * constructor, so the result is there when getResult() is called.
 * The feed is read from the address in the system property welvovex.updater.feed, followed by the
 * project's id; without the property, from the project page's files API.
 */
public class Updater {
    private static final String FEED = "https://api.curse.com/servermods/files?projectIds=";
    /**
     * Matches digits with optional dot-separated digit groups, so in "WelvoVex v1.10" the first
     * match is "1.10"; update() also uses it to test whether a title holds a version at all.
     */
    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

    public enum UpdateType {
        /** Check, and download what is newer. */
        DEFAULT
    }

    public enum UpdateResult {
        SUCCESS,
        NO_UPDATE,
        /** The feed could not be read, or held no release with a version in its title. */
        FAIL_FEED,
        FAIL_DOWNLOAD
    }

    /**
     * Set once in the constructor and never null, since every path through update() returns one of
     * the constants.
     */
    private final UpdateResult result;

    public Updater(Plugin plugin, int id, File file, UpdateType type, boolean announce) {
        // The property, when set, replaces the whole prefix, and the project id is appended in
        // both cases: with the prefix file:/tmp/x/feed/ and id 80092, the feed read is
        // file:/tmp/x/feed/80092.
        result = update(plugin, System.getProperty("welvovex.updater.feed", FEED) + id, file, announce);
    }

    public UpdateResult getResult() {
        return result;
    }

    private static UpdateResult update(Plugin plugin, String feed, File file, boolean announce) {
        String title;
        String downloadUrl;
        // A feed that cannot be opened or parsed, or whose entry has the wrong JSON type (a
        // ClassCastException), ends in FAIL_FEED instead of an exception leaving the constructor.
        try (Reader reader = new InputStreamReader(new URL(feed).openStream(), StandardCharsets.UTF_8)) {
            Object files = new JSONParser().parse(reader);
            // An empty array, or a top-level object instead of an array, counts as a failed feed
            // and not as "no update".
            if (!(files instanceof JSONArray) || ((JSONArray) files).isEmpty()) {
                return UpdateResult.FAIL_FEED;
            }
            // The feed lists the releases oldest first.
            JSONObject latest = (JSONObject) ((JSONArray) files).get(((JSONArray) files).size() - 1);
            // An absent key gives null, which is checked below after the reader is closed; a value
            // that is not a string throws ClassCastException and is caught above.
            title = (String) latest.get("name");
            downloadUrl = (String) latest.get("downloadUrl");
        } catch (IOException | ParseException | ClassCastException e) {
            return UpdateResult.FAIL_FEED;
        }
        // A title without digits is rejected here; otherwise firstVersion() would give it an empty
        // array, compare() would read that as all zeros, and the result would wrongly be
        // NO_UPDATE.
        if (title == null || downloadUrl == null || !VERSION.matcher(title).find()) {
            return UpdateResult.FAIL_FEED;
        }
        // Equal or older means no download. "WelvoVex v1.10" against 1.10 compares 0. A current
        // version without digits counts as 0, so any release with a nonzero number is newer.
        if (compare(title, plugin.getDescription().getVersion()) <= 0) {
            return UpdateResult.NO_UPDATE;
        }

        // The update folder is the sibling of the plug-in's data folder, and the jar keeps the
        // given file's name. With plugins/WelvoVex as the data folder and WelvoVex.jar as the
        // file, the target is plugins/update/WelvoVex.jar.
        File target = new File(new File(plugin.getDataFolder().getParentFile(), "update"), file.getName());
        // The partial download lives under another name in the same folder, so the target name
        // only ever holds a complete file.
        File part = new File(target.getPath() + ".part");
        if (announce) {
            Bukkit.getConsoleSender().sendMessage("Downloading " + title + " from " + downloadUrl);
        }
        try (InputStream in = new URL(downloadUrl).openStream()) {
            // The folder is created only after the source has opened, so a dead link leaves no
            // empty update folder; the boolean is ignored because a failed mkdirs shows up as the
            // copy's IOException.
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING overwrites a .part left behind by an earlier run.
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // This is the only step that touches the target, replacing any release that an earlier
            // check downloaded.
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Drops a half-written .part. The result is ignored, so a .part that was never created
            // is not an error.
            part.delete();
            return UpdateResult.FAIL_DOWNLOAD;
        }
        return UpdateResult.SUCCESS;
    }

    /** Compares the first version number in each text, part by part: "WelvoVex v1.10" is newer than "1.9". */
    private static int compare(String newer, String current) {
        String[] left = firstVersion(newer);
        String[] right = firstVersion(current);
        // Missing parts count as 0, so 1.2 equals 1.2.0. Parts compare as numbers: for "WelvoVex
        // v1.10" against "1.9" the first parts are 1 and 1, and the second parts are 10 and 9, so
        // the result is positive.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long a = i < left.length ? Long.parseLong(left[i]) : 0;
            long b = i < right.length ? Long.parseLong(right[i]) : 0;
            if (a != b) {
                return Long.compare(a, b);
            }
        }
        return 0;
    }

    private static String[] firstVersion(String text) {
        Matcher matcher = VERSION.matcher(text);
        // The split argument is a regex, hence the escaped dot; text without digits yields an
        // empty array.
        return matcher.find() ? matcher.group().split("\\.") : new String[0];
    }
}
