// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: registers @EventHandler methods and calls them by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
	private static class Handler {
		Listener listener;
		Method method;
		Plugin plugin;
		EventPriority priority;
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterTypes().length == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				Handler handler = new Handler();
				handler.listener = listener;
				handler.method = method;
				handler.plugin = plugin;
				handler.priority = annotation.priority();
				handlers.add(handler);
			}
		}
	}

	/**
	 * Returns the event, where Bukkit's callEvent is void; cancelled events still reach every
	 * handler, as there is no ignoreCancelled.
	 */
	public <T extends Event> T callEvent(T event) {
		for (EventPriority priority : EventPriority.values()) {
			for (Handler handler : new ArrayList<Handler>(handlers)) {
				if (handler.priority != priority || !handler.method.getParameterTypes()[0].isInstance(event)) {
					continue;
				}
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					System.out.println("[SEVERE] Could not pass event " + event.getClass().getSimpleName() + " to "
							+ handler.plugin.getName());
					e.getCause().printStackTrace(System.out);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return event;
	}
}
