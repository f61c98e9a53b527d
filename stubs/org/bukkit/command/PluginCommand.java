// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.command;

/**
 * A command of plugin.yml with its usage line, which the server sends when the executor returns
 * false.
 */
public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
