// Part of the stand-in game launcher: one play session on a world folder. Each start (and each restart)
// loads the game and the mod in a class loader of their own, as a new game process would, and reads the
// world folder back.
package net.minecraft.client.main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Runs the game inside this process, loading it through a new URLClassLoader on each start, where
 * Minecraft would begin a new process; a restart line has the game save, closes the old loader and
 * starts again on the same world folder, and other lines go to the game with their output both
 * printed and returned.
 */
public final class Session implements AutoCloseable {
    private final Path world;
    private final PrintStream out;
    private final UUID playerUuid;
    private URLClassLoader loader;
    private Consumer<String> game;
    /** Where the game's output goes now: the session's output, or a tee of it for one command. */
    private PrintStream current;

    public Session(Path world, PrintStream out) {
        this.world = world;
        this.out = out;
        // The player's UUID comes from the world folder's path, not from a login account as in
        // Minecraft.
        this.playerUuid = UUID.nameUUIDFromBytes(("player:" + world.toAbsolutePath()).getBytes(StandardCharsets.UTF_8));
        start(out);
    }

    /** Runs one command line; returns what it printed (also written to the session's output). */
    public String run(String line) {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream tee = new PrintStream(new TeeStream(captured, out), true, StandardCharsets.UTF_8);
        String trimmed = line.strip();
        if (trimmed.equals("restart")) {
            game.accept("save");
            close();
            tee.println("restarting on " + world);
            start(tee);
        } else {
            current = tee;
            game.accept(line);
        }
        current = out;
        tee.flush();
        return captured.toString(StandardCharsets.UTF_8);
    }

    private void start(PrintStream output) {
        current = output;
        try {
            loader = new URLClassLoader("rallato-game", classpath(), ClassLoader.getPlatformClassLoader());
            Class<?> gameClass = Class.forName("net.minecraft.client.main.StandInGame", true, loader);
            Constructor<?> constructor = gameClass.getConstructor(Path.class, UUID.class, Consumer.class);
            @SuppressWarnings("unchecked")
            Consumer<String> commands = (Consumer<String>) constructor.newInstance(world, playerUuid,
                    (Consumer<String>) text -> current.print(text));
            game = commands;
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("The game failed to start: " + cause, cause);
        }
    }

    private static URL[] classpath() {
        List<URL> urls = new ArrayList<>();
        ClassLoader own = Session.class.getClassLoader();
        if (own instanceof URLClassLoader urlLoader) {
            urls.addAll(List.of(urlLoader.getURLs()));
        }
        if (urls.isEmpty()) {
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                try {
                    urls.add(Path.of(entry).toUri().toURL());
                } catch (MalformedURLException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return urls.toArray(new URL[0]);
    }

    @Override
    public void close() {
        try {
            if (loader != null) {
                loader.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] bytes, int off, int len) throws IOException {
            a.write(bytes, off, len);
            b.write(bytes, off, len);
        }

        @Override
        public void flush() throws IOException {
            a.flush();
            b.flush();
        }
    }
}
