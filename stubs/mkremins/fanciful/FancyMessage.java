// Stand-in for the fanciful chat library: builds Minecraft's chat JSON and sends it to the player.
package mkremins.fanciful;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class FancyMessage {
	private final List<StringBuilder> parts = new ArrayList<StringBuilder>();

	public FancyMessage(String text) {
		then(text);
	}

	public FancyMessage then(String text) {
		parts.add(new StringBuilder("{\"text\":"+quote(text)));
		return this;
	}

	private FancyMessage add(String key, String value) {
		parts.get(parts.size()-1).append(",\""+key+"\":"+value);
		return this;
	}

	public FancyMessage color(ChatColor color) {
		return add("color", quote(color.name().toLowerCase()));
	}

	public FancyMessage command(String command) {
		return add("clickEvent", "{\"action\":\"run_command\",\"value\":"+quote(command)+"}");
	}

	/**
	 * Each message is a line of the hover text.
	 */
	public FancyMessage formattedTooltip(FancyMessage... lines) {
		List<String> extra = new ArrayList<String>();
		for(FancyMessage line : lines) {
			if(!extra.isEmpty()) extra.add("{\"text\":\"\\n\"}");
			extra.add(line.toJSONString());
		}
		return add("hoverEvent", "{\"action\":\"show_text\",\"value\":"+join(extra)+"}");
	}

	public String toJSONString() {
		List<String> extra = new ArrayList<String>();
		for(StringBuilder part : parts) extra.add(part+"}");
		return join(extra);
	}

	/**
	 * One chat component made of the given ones.
	 */
	private static String join(List<String> extra) {
		return "{\"text\":\"\",\"extra\":["+String.join(",", extra)+"]}";
	}

	/**
	 * This stub sends the JSON as plain chat text, unlike fanciful, which delivers it as a
	 * formatted chat component.
	 */
	public void send(Player player) {
		player.sendMessage(toJSONString());
	}

	private static String quote(String text) {
		return "\""+text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")+"\"";
	}
}
