package com.cydetia.view.support;

import com.google.gson.Gson;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.StubServer;

/** Starts the server stand-in on a free loopback port and points the app's host setting at it. */
public class ServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0, new File(System.getProperty("server.data", "stubs/server/data.json")));
        System.setProperty("cydetia.host", "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        awaitBackgroundWork();
        System.clearProperty("cydetia.host");
        System.clearProperty("server.data");
        server.stop();
    }

    /**
     * Points the rule at a copy of the stand-in's data that change alters; called before the rule
     * starts (from a field initializer). The test after goes back to the plain data.
     */
    @SuppressWarnings("unchecked")
    public static String dataWith(Consumer<Map<String, Object>> change) {
        try {
            Gson gson = new Gson();
            Map<String, Object> data = gson.fromJson(new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()),
                    StandardCharsets.UTF_8), Map.class);
            change.accept(data);
            File file = File.createTempFile("data", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), gson.toJson(data).getBytes(StandardCharsets.UTF_8));
            System.setProperty("server.data", file.getPath());
            return file.getPath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits (at most 5 seconds) until no other thread runs the app's code, so that work a test
     * started can't open the database of the next test's application.
     */
    private static void awaitBackgroundWork() {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            boolean busy = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) continue;
                for (StackTraceElement frame : thread.getValue()) busy |= frame.getClassName().startsWith("com.cydetia.");
            }
            if (!busy) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
