package app.config;

import app.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The user's settings, kept in a properties file in the home folder. Every change is written at
 * once, because Exit ends the program straight away.
 */
public final class AppConfig {
	/** "WIDTHxHEIGHT" of the main window, or null; read from the "ui.geometry" setting. */
	public static String geometry;

	private static final String FEATURE_PREFIX = "features.";

	private static Properties properties;
	/** The settings as they were loaded: a feature takes effect at the next start. */
	private static Properties loaded;
	private static File file;

	private AppConfig() {
	}

	/**
	 * (Re)reads the settings file. The system property "app.config.file" names another file.
	 */
	public static synchronized void load() {
		String name = System.getProperty("app.config.file");
		file = name != null ? new File(name) : new File(System.getProperty("user.home"), ".knxviewconfig.properties");
		properties = new Properties();
		if (file.isFile()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			}
			catch (IOException e) {
				DebugLog.error("Cannot read settings " + file + ": " + e);
			}
			finally {
				try { in.close(); } catch (Exception ex) { }
			}
		}
		loaded = (Properties) properties.clone();
		geometry = properties.getProperty("ui.geometry");
	}

	private static Properties props() {
		if (properties == null) {
			load();
		}
		return properties;
	}

	private static void store() {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			properties.store(out, null);
		}
		catch (IOException e) {
			DebugLog.error("Cannot write settings " + file + ": " + e);
		}
		finally {
			try { out.close(); } catch (Exception ex) { }
		}
	}

	public static synchronized String getProperty(String key) {
		return props().getProperty(key);
	}

	/**
	 * A null value removes the setting.
	 */
	public static synchronized void setProperty(String key, String value) {
		if (value == null) {
			props().remove(key);
		}
		else {
			props().setProperty(key, value);
		}
		store();
	}

	public static void setProperty(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}

	public static boolean getBoolean(String key) {
		return Boolean.parseBoolean(getProperty(key));
	}

	/**
	 * A feature ("features.name") is answered as it was when the settings were loaded.
	 */
	public static synchronized boolean isSet(String key) {
		props();
		String value = (key.startsWith(FEATURE_PREFIX) ? loaded : properties).getProperty(key);
		return value != null && value.length() > 0;
	}

	/**
	 * The keys of the features that were set when the settings were loaded ("features.name").
	 */
	public static synchronized Iterable<String> featureKeys() {
		List<String> keys = new ArrayList<String>();
		props();
		for (String key : loaded.stringPropertyNames()) {
			if (key.startsWith(FEATURE_PREFIX) && isSet(key)) {
				keys.add(key);
			}
		}
		return keys;
	}

	/**
	 * Sets a feature, or clears it when the value is null. The name may come with or without the
	 * "features." prefix that the readers use.
	 */
	public static void setFeature(String name, String value) {
		setProperty(name.startsWith(FEATURE_PREFIX) ? name : FEATURE_PREFIX + name, value);
	}
}
