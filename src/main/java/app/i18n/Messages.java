/*
 * Holds one shared resource bundle and serves translated strings and MessageFormat patterns from
 * it. setLanguage turns a locale description into a Locale and calls loadBundle, which also sets
 * the JVM default locale and clears the format cache. getString falls back to the key itself when
 * no translation is found, including before any language is chosen. format keeps one MessageFormat
 * per key until the next successful load.
 */
package app.i18n;

import app.address.AddressTree;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public final class Messages {

	private static String bundleName = "etc.languages.language";
	private static ResourceBundle bundle = null;
	private static Locale locale = null;
	private static Map formatCache = new Hashtable(1);

	public final static void setBundleName(String s) {
		bundleName = s;
	}

	/**
	 * Selecciona el archivo con mensajes a utilizar.
	 * @param desc descripcion del locale, en la forma idioma_pais_variante
	 * @return true si el idioma quedo seleccionado
	 */
	public final static boolean setLanguage(String desc) {
		Locale newLocale = null;

		if (desc == null) {
			app.log.DebugLog.error("Null language desc");
			return false;
		}

		// When AddressTree.isEmpty does not report desc as empty, "es_AR" gives language es,
		// country AR and an empty variant; otherwise newLocale stays null.
		if (!AddressTree.isEmpty(desc)) {
			StringTokenizer tokenizer = new StringTokenizer(desc, "_");
			String lang = tokenizer.nextToken();
			String country = tokenizer.hasMoreTokens() ? 
					tokenizer.nextToken() : "";
			String variant = tokenizer.hasMoreTokens() ? 
					tokenizer.nextToken() : "";
			newLocale = new Locale(lang, country, variant);
		}
		// Choosing the locale already loaded returns true without reloading.
		if (locale != null && locale.equals(newLocale))
			return true;
		app.log.DebugLog.debug("language = " + desc);
		return loadBundle(newLocale);
	}

	private synchronized static boolean loadBundle(Locale newLocale) {
		Locale previousLocale = Locale.getDefault();
		try {
			Locale.setDefault(newLocale);
			bundle = ResourceBundle.getBundle(bundleName, newLocale);
		} catch (MissingResourceException mre) {
			app.log.DebugLog.error("Selected language does not exist");
			// Restores the earlier default so a failed load leaves the locale unchanged.
			Locale.setDefault(previousLocale);
			return false;
		}
		locale = newLocale;
		// Cached formats hold patterns from the old bundle, so they are dropped.
		formatCache.clear();
		return true;
	}

	public synchronized static String findString(String key) {
		if (key == null) {
			app.log.DebugLog.error("Null key");
		} else if (bundle != null) {
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
			}
		} else {
			app.log.DebugLog.error("Language not selected yet?");
		}
		return null;
	}


	public static String getString(String key) {
		String result = findString(key);
		if (result == null) {
			app.log.DebugLog.error("Missing translation for " + key);
			return key;
		}
		return result;
	}

	private static synchronized MessageFormat getFormat(String key) {
		// Ver documentacion de MessageFormat, para ver como lo usa
		MessageFormat format = (MessageFormat) formatCache.get(key);
		if (format == null) {
			format = new MessageFormat(getString(key));
			formatCache.put(key, format);
		}
		return format;
	}

	public static synchronized String format(String key, Object... args) {
		MessageFormat format = getFormat(key);
		return format.format(args);
	}



}
