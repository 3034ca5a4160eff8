package org.melvotro.nickmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ConsoleHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the console host of stubs/ as a user does, in a fresh JVM, feeds it lines and returns what it
 * printed; or runs lines on a host started in this JVM. Game directories go under target/.
 */
final class Play {
    static Path gameDir() throws IOException {
        return Files.createTempDirectory(Files.createDirectories(Path.of("target", "test-runs")), "game");
    }

    static String run(String args, String... lines) throws Exception {
        return run(gameDir(), args, lines);
    }

    static String run(Path gameDir, String args, String... lines) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.ConsoleHost", "--gameDir", gameDir.toString()));
        command.addAll(List.of(args.split(" ")));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        process.getOutputStream().write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    static String config(Path gameDir) throws IOException {
        return Files.readString(gameDir.resolve("config/nickname-manager.json"));
    }

    /** What a host started in this JVM printed while it ran the lines. */
    static String capture(ConsoleHost host, String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) host.run(line);
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
