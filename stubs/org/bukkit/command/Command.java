// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.command;

public abstract class Command {
	private final String name;

	protected Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
