// Stand-in for the game server's API, not the real server (see README.md).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Hands each event to the @EventHandler methods that take its type, in the order they were registered. */
public class PluginManager {

    private record Handler(Listener listener, Method method, Class<?> type, boolean ignoreCancelled) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    /**
     * The plugin argument is ignored, and no priorities exist, only registration order.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, method.getParameterTypes()[0], annotation.ignoreCancelled()));
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.type().isInstance(event) || handler.ignoreCancelled() && event.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                // A handler's exception propagates and stops dispatch; Bukkit logs it and calls
                // the remaining handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener().getClass().getName(), exception);
            }
        }
    }

    public List<Listener> getListeners() {
        return handlers.stream().map(Handler::listener).distinct().toList();
    }
}
