// Stand-in for the Bukkit API, which no registry serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Parses YAML into the root map; on read failure this stub throws UncheckedIOException, unlike
 * Bukkit, which logs it.
 */
public class YamlConfiguration extends FileConfiguration {

	public static YamlConfiguration loadConfiguration(File file) {
		try {
			return loadConfiguration(file.exists() ? Files.newInputStream(file.toPath()) : InputStream.nullInputStream());
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		try (in) {
			Map<String, Object> root = new Yaml().load(in);
			if (root != null) {
				config.root = root;
			}
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return config;
	}
}
