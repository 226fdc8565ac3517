package dev.waterdog.waterdogpe;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the stand-in proxy with the plugins on the classpath and types console lines into it, as a user does. */
public class TestProxy implements AutoCloseable {

    private static final PrintStream ORIGINAL = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public final ProxyServer proxy;

    public TestProxy() throws Exception {
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        proxy = new ProxyServer(new File("plugins"));
    }

    public static void assertHas(String out, String... expected) {
        for (String text : expected) assertTrue(out.contains(text), "expected '" + text + "' in:\n" + out);
    }

    /** Types the lines, each after the last one's async work; returns what was printed since the last call. */
    public String run(String... lines) throws Exception {
        for (String line : lines) {
            proxy.handleLine(line);
            proxy.getScheduler().awaitAsync();
        }
        return printed();
    }

    /** Lets ticks of 50 ms pass; returns what was printed since the last call. */
    public String ticks(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            proxy.getScheduler().tick();
            proxy.getScheduler().awaitAsync();
        }
        return printed();
    }

    private synchronized String printed() {
        String printed = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return printed;
    }

    @Override
    public void close() {
        System.setOut(ORIGINAL);
    }
}
