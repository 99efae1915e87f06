package welvovex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;

/** The stand-in server's console, started as the README says with the packaged plug-in in folder/plugins. */
final class Console {
    private final Process process;
    private final Writer input;
    private final BufferedReader output;
    private final StringBuilder seen = new StringBuilder();

    /** feed: the updater's feed address, always a file: URL on this machine. */
    Console(Path folder, String feed, String... options) throws Exception {
        Path jar = folder.resolve("plugins/WelvoVex.jar");
        // The jar is copied only on the first start in a folder, so a second run in the same
        // folder acts as a restart and keeps the files the plug-in wrote.
        if (!Files.exists(jar)) {
            Files.createDirectories(jar.getParent());
            Files.copy(Path.of(System.getProperty("plugin.jar")), jar);
        }
        Path server = Path.of(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dwelvovex.updater.feed=" + feed, "-jar", server.toString()));
        // Extra options come after the jar path, so they reach the server as program arguments and
        // not as JVM options.
        command.addAll(List.of(options));
        // The working directory is folder, so the server's relative plugins/ path resolves inside
        // the test folder.
        process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Starts the server in folder with the feed folder/feed/, types the lines and stop, and returns all it printed. */
    static String run(Path folder, String... lines) throws Exception {
        return new Console(folder, folder.toUri() + "feed/").type(lines).stop();
    }

    Console type(String... lines) throws IOException {
        for (String line : lines) {
            input.write(line + "\n");
        }
        // Without the flush the lines could stay in the writer's buffer, and the server would wait
        // forever for them.
        input.flush();
        return this;
    }

    /** Reads what the server prints up to a line that holds text. */
    Console await(String text) throws IOException {
        String line;
        // readLine blocks until the server prints; null means its output has ended, and then the
        // test fails with everything printed so far.
        while ((line = output.readLine()) != null) {
            seen.append(line).append('\n');
            if (line.contains(text)) {
                return this;
            }
        }
        throw new AssertionError("The server ended without printing \"" + text + "\":\n" + seen);
    }

    String stop() throws Exception {
        type("stop");
        // Closing stdin after stop ends the server's console input. Reading output to its end then
        // blocks until the process closes it.
        input.close();
        output.lines().forEach(line -> seen.append(line).append('\n'));
        // After the output ends, the process gets up to 60 seconds to exit before it is killed;
        // the collected text is returned either way.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return seen.toString();
    }
}
