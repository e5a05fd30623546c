// Stand-in for the ta test-automation framework (not served by any registry), written from its callers.
package ta.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Settings: a System property of the same name wins, then resources/configuration.properties
 * (relative to the working directory), then the caller's default.
 */
public class Configuration {

	private static final String LOCATION = "resources/configuration.properties";
	private static Properties file;

	private static synchronized Properties file() {
		if (file == null) {
			file = new Properties();
			try (InputStream in = new FileInputStream(LOCATION)) {
				file.load(in);
			} catch (IOException e) {
				// no settings file: only System properties and defaults apply
			}
		}
		return file;
	}

	public static String get(String key, String defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			value = file().getProperty(key);
		}
		return value == null ? defaultValue : value.trim();
	}

	/**
	 * Every setting whose name starts with the prefix, keyed by the rest of its name.
	 */
	public static Map<String, String> withPrefix(String prefix) {
		Map<String, String> found = new TreeMap<>();
		for (String key : file().stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				found.put(key.substring(prefix.length()), get(key, null));
			}
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				found.put(key.substring(prefix.length()), System.getProperty(key));
			}
		}
		return found;
	}
}
