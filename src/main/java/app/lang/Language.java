/*
 * Lists the interface languages and tracks the current one, which is read lazily from the
 * ui.language setting and written back to it by setCurrent.
 */
package app.lang;

import app.config.AppConfig;

public enum Language {
	
    SPANISH  ("es", "Español"),
    ENGLISH  ("en", "Inglés");

    public static Language[] getAll() {
        return Language.values().clone();
    }

    private String code;
    private String displayName;

    Language(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }
    
    public String getCode() {
        return code;
    }

    public String toString() {
        return displayName;
    }    

    /**
     * The first declared constant, SPANISH; getCurrent uses it when the stored code matches no
     * language.
     */
    public static final Language DEFAULT = getAll()[0];

    private static Language current = null;

    /**
     * The first call fixes current until setCurrent replaces it.
     */
    public static Language getCurrent() {
        if (current == null) {
            String code = AppConfig.getProperty("ui.language");
            current = DEFAULT;
            for (Language language : getAll()) {
                if (language.code.equals(code)) {
                    current = language;
                    break;
                }
            }
        }
        return current;
    }

    public static void setCurrent(Language language) {
        current = language;
        AppConfig.setProperty("ui.language", language.code);
    }

    
    public static void applyLanguage() {
    	Package _package = Language.class.getPackage();
    	// Points Messages at this package's language bundle, such as app.lang.language, before
    	// selecting the current code.
    	app.i18n.Messages.setBundleName(_package.getName() + ".language");
		app.i18n.Messages.setLanguage(getCurrent().code);
	}
    
    
    
}
