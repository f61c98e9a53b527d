// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import standin.Server;

/**
 * Each @EventHandler method gets every event of its parameter's type, in the order registered.
 */
public class PluginManager {
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final List<Method> methods = new ArrayList<Method>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for(Method m : listener.getClass().getMethods()) {
			if(m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1) {
				m.setAccessible(true);
				listeners.add(listener);
				methods.add(m);
			}
		}
	}

	/**
	 * As on a server: the plug-in is disabled, its listeners get no more events, the server goes on.
	 */
	public void disablePlugin(JavaPlugin plugin) {
		listeners.clear();
		methods.clear();
		Server.get().disable();
	}

	public void callEvent(Event event) {
		for(int i = 0; i < methods.size(); i++) {
			if(methods.get(i).getParameterTypes()[0].isInstance(event)) {
				try {
					methods.get(i).invoke(listeners.get(i), event);
				} catch(Exception ex) {
					// As on a server, a failing listener is reported and the others still run.
					System.err.println("Could not pass "+event.getClass().getSimpleName()+" to "+listeners.get(i).getClass().getName());
					(ex.getCause() != null ? ex.getCause() : ex).printStackTrace();
				}
			}
		}
	}
}
