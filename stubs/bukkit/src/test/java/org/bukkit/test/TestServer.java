package org.bukkit.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Test helper of both parts: the stand-in server in a process of its own, started on a folder as an
 * admin starts it, with the part's packaged PluginManager.jar and other plugins in its plugins folder.
 */
public final class TestServer {

    private final Path folder;
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private Process process;
    private Writer console;
    private Thread reader;

    /** Run from a part's folder, after package. */
    public TestServer(Path folder) throws IOException {
        this.folder = folder;
        Files.createDirectories(folder.resolve("plugins"));
        Files.copy(Path.of("target/PluginManager.jar"), folder.resolve("plugins/PluginManager.jar"));
    }

    /** A plugin with no code of its own: its plugin.yml holds its name and version, then the lines given. */
    public TestServer plugin(String name, String yaml) throws IOException {
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(folder.resolve("plugins/" + name + ".jar")))) {
            jar.putNextEntry(new JarEntry("plugin.yml"));
            jar.write(("name: " + name + "\nversion: '1.0'\nmain: org.bukkit.plugin.java.JavaPlugin\n" + yaml).getBytes(StandardCharsets.UTF_8));
        }
        return this;
    }

    /** A file in the PluginManager data folder, read or written in UTF-8. */
    public Path data(String name) {
        return folder.resolve("plugins/PluginManager/" + name);
    }

    public String read(String name) throws IOException {
        return Files.readString(data(name));
    }

    public TestServer write(String name, String text) throws IOException {
        Files.createDirectories(data(name).getParent());
        Files.writeString(data(name), text);
        return this;
    }

    public TestServer start() throws IOException {
        output.clear();
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar",
                "../stubs/bukkit/target/bukkit-stand-in.jar", folder.toString()).redirectErrorStream(true).start();
        console = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    output.add(line);
                }
            } catch (IOException e) {
                output.add(e.toString());
            }
        });
        reader.setDaemon(true);
        reader.start();
        return this;
    }

    public TestServer send(String... lines) throws IOException {
        for (String line : lines) {
            console.write(line + "\n");
        }
        console.flush();
        return this;
    }

    /** Waits for a line that contains the text. */
    public TestServer await(String text) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            synchronized (output) {
                if (output.stream().anyMatch(line -> line.contains(text))) {
                    return this;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no line with " + text + " in:\n" + String.join("\n", output));
    }

    /** Ends the input, as "stop" does, and returns all that the server printed since it started. */
    public String stop() throws IOException, InterruptedException {
        console.close();
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the server did not stop:\n" + String.join("\n", output));
        }
        reader.join(5000);
        synchronized (output) {
            return String.join("\n", output);
        }
    }

    /** Starts the server, types the lines at its console and stops it. */
    public String run(String... lines) throws IOException, InterruptedException {
        return start().send(lines).stop();
    }
}
