// Stand-in for the Bukkit API (no Bukkit is served here): only what the plug-in and standin.Server use.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file read and written through SnakeYAML; a path such as "MySQL.port" names nested keys.
 */
public class FileConfiguration {
	private final Map<String, Object> values;
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

	private FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	public static FileConfiguration load(File file) {
		Map<String, Object> values = null;
		if(file.exists()) {
			try(Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				values = new Yaml().load(in);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return new FileConfiguration(values != null ? values : new LinkedHashMap<String, Object>());
	}

	/**
	 * Unlike Bukkit's save, which throws IOException, this one prints the stack trace and returns
	 * normally.
	 */
	public void save(File file) {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	public Options options() {
		return new Options();
	}

	public Object get(String path) {
		Object value = lookup(path);
		return value != null ? value : defaults.get(path);
	}

	private Object lookup(String path) {
		Object at = values;
		for(String key : path.split("\\.")) {
			at = at instanceof Map ? ((Map<?, ?>) at).get(key) : null;
		}
		return at;
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	@SuppressWarnings("unchecked")
	private void set(String path, Object value) {
		Map<String, Object> at = values;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length-1; i++) {
			if(!(at.get(keys[i]) instanceof Map)) at.put(keys[i], new LinkedHashMap<String, Object>());
			at = (Map<String, Object>) at.get(keys[i]);
		}
		at.put(keys[keys.length-1], value);
	}

	public class Options {
		/**
		 * With true, every default that the file lacks is put into it, to be written by save.
		 */
		public Options copyDefaults(boolean copy) {
			// Defaults are copied once, at this call, and false does nothing; in Bukkit
			// copyDefaults is a flag that applies whenever the values are written, so defaults
			// added after the call are also saved.
			if(copy) {
				for(Map.Entry<String, Object> d : defaults.entrySet()) {
					if(lookup(d.getKey()) == null) set(d.getKey(), d.getValue());
				}
			}
			return this;
		}
	}
}
