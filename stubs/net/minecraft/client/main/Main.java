// Stand-in for the game's launcher (Minecraft's client main class with Fabric Loader): starts the mod in a
// server and a client in this process and runs typed commands from standard input, one a line.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path world = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("rallato-world");
        try (Session session = new Session(world, System.out)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                session.run(line);
            }
        }
    }
}
