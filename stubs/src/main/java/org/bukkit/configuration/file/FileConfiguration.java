// Stand-in for the Bukkit API (no registry serves it): only what the three parts call.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A plug-in's config.yml, read with SnakeYAML; an absent file has no keys. */
public class FileConfiguration {
	private final Map<?, ?> values;

	public FileConfiguration(Path file) {
		Map<?, ?> read = null;
		if (Files.exists(file)) {
			try (Reader in = Files.newBufferedReader(file)) {
				read = new Yaml().load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		values = read == null ? Map.of() : read;
	}

	/** The number under the key, or 0 when there is none. */
	public int getInt(String path) {
		return values.get(path) instanceof Number number ? number.intValue() : 0;
	}

	/** The text under the key, or null when there is none. */
	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}
}
