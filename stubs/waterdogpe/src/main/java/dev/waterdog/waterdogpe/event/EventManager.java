// Stand-in of WaterdogPE (the host program, not rebuilt): hands each event to its subscribers.
package dev.waterdog.waterdogpe.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventManager {

    private final Map<Class<?>, List<Consumer<Event>>> handlers = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void subscribe(Class<T> event, Consumer<T> handler) {
        handlers.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>()).add((Consumer<Event>) handler);
    }

    public <T extends Event> T callEvent(T event) {
        for (Consumer<Event> handler : handlers.getOrDefault(event.getClass(), List.of())) {
            handler.accept(event);
        }
        return event;
    }
}
