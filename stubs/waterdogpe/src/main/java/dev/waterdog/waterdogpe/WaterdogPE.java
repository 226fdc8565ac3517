// Stand-in of WaterdogPE (the host program, not rebuilt): starts the proxy with the plugins in
// plugins/, ticks every 50 ms and reads console lines from standard input (see the README).
package dev.waterdog.waterdogpe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class WaterdogPE {

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ProxyServer proxy = new ProxyServer(new File("plugins"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        int waiting = 0;
        while (true) {
            long start = System.currentTimeMillis();
            proxy.getScheduler().tick();
            while (waiting == 0 && !lines.isEmpty()) {
                String line = lines.poll().trim();
                if (line.equals("stop")) {
                    System.out.println("Proxy stopped");
                    System.exit(0);
                } else if (line.startsWith("wait ")) {
                    // A wait N line belongs to this stub alone, not to WaterdogPE: it holds back
                    // the following console lines for N ticks, while scheduled tasks keep running
                    // on each tick.
                    waiting = Integer.parseInt(line.substring(5).trim());
                } else {
                    proxy.handleLine(line);
                    proxy.getScheduler().awaitAsync();
                }
            }
            if (waiting > 0) waiting--;
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }
}
