// Stand-in of WaterdogPE (the host program, not rebuilt): a logger that prints to the console.
package dev.waterdog.waterdogpe.logger;

public class Logger {

    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void info(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
