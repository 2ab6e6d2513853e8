/*
 * Shared lookup tables for configuration values, each an array of Option pairs linking a
 * program-side key to the text written out. findText maps a key to its text and findValue maps
 * text back to a key. Both scan in array order, take the first match and throw
 * IllegalArgumentException when nothing matches. Subclasses use these tables and the two date and
 * time formats when reading and writing options.
 */
package app.xml;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ConfigOptions {

	/**
	 * Day/month/four-digit-year date pattern and 24-hour time pattern, shared by every subclass.
	 */
	protected static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	protected static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	protected static final Option[] trueFalse = new Option[]{new Option(Boolean.TRUE, "true"), new Option(Boolean.FALSE, "false")};
	/**
	 * Inverted mapping: Boolean.TRUE is written as "false" and FALSE as "true".
	 * findValue(falseTrue, "true") returns Boolean.FALSE.
	 */
	protected static final Option[] falseTrue = new Option[]{new Option(Boolean.TRUE, "false"), new Option(Boolean.FALSE, "true")};
	/**
	 * Key "0" is written as an empty string, and the other levels are written as their own digit.
	 */
	protected static final Option[] levels0to4 = new Option[]{new Option("0", ""), new Option("1", "1"), new Option("2", "2"), new Option("3", "3"), new Option("4", "4")};
	protected static final Option[] delayOptions = new Option[]{new Option("never", "0"), new Option("1minute", "60"), new Option("1hour", "3600"), new Option("1day", "86400")};
	protected static final Option[] intervalOptions = new Option[]{new Option("never", "0"), new Option("1minute", "60"), new Option("1hour", "3600"), new Option("1day", "86400")};
	protected static final Option[] yesNo = new Option[]{new Option("no", "false"), new Option("yes", "true")};
	protected static final Option[] zeroOne = new Option[]{new Option("0", "0"), new Option("1", "1")};
	protected static final Option[] noneZeroOne = new Option[]{new Option("none", "none"), new Option("0", "0"), new Option("1", "1")};
	protected static final Option[] optionalZeroOne = new Option[]{new Option("none", "none"), new Option("0", "0"), new Option("1", "1")};
	protected static final Option[] delayMinutes = new Option[]{new Option("never", "0"), new Option("30sec", "300"), new Option("1min", "600"), new Option("5min", "3000"), new Option("15min", "9000"), new Option("30min", "18000"), new Option("1hour", "36000")};
	protected static final Option[] logicGates = new Option[]{new Option("not", "not"), new Option("and", "and"), new Option("or", "or"), new Option("xor", "xor"), new Option("nand", "nand"), new Option("nor", "nor"), new Option("xnor", "xnor"), new Option("identity", "identity")};
	protected static final Option[] noneOneZero = new Option[]{new Option("none", "none"), new Option("1", "1"), new Option("0", "0")};
	protected static final Option[] comparisons = new Option[]{new Option("gt", "gt"), new Option("ge", "ge"), new Option("eq", "eq"), new Option("le", "le"), new Option("lt", "lt")};
	protected static final Option[] edgeOptions = new Option[]{new Option("none", "none"), new Option("1", "1"), new Option("0", "0")};
	protected static final Option[] muxModes = new Option[]{new Option("mux2", "mux2"), new Option("mux4", "mux4"), new Option("demux2", "demux2"), new Option("demux4", "demux4")};
	protected static final Option[] timeSteps = new Option[]{new Option("100msec", "100"), new Option("1sec", "1000"), new Option("1min", "60000")};
	protected static final Option[] cancelIgnore = new Option[]{new Option("cancel", "true"), new Option("ignore", "false")};
	protected static final Option[] oneZero = new Option[]{new Option("1", "1"), new Option("0", "0")};
	/**
	 * Both "free" and the null key map to "". findText(percentOptions, null) gives "", but
	 * findValue(percentOptions, "") returns "free" because it is the first match.
	 */
	protected static final Option[] percentOptions = new Option[]{new Option("100", "100"), new Option("255", "255"), new Option("360", "360"), new Option("free", ""), new Option(null, "")};
	protected static final Option[] controlModes = new Option[]{new Option("commObj", "commObj"), new Option("scene", "scene")};
	/**
	 * Keys repeat, so findText("hc") always gives "hc" and findText("standard") always gives
	 * "standard". The texts "fancoil" and "mitsubishi" can only be read back through findValue,
	 * which yields "hc" and "standard".
	 */
	protected static final Option[] hvacModes = new Option[]{new Option("standard", "standard"), new Option("hc", "hc"), new Option("hc", "fancoil"), new Option("standard", "mitsubishi"), new Option("irsc", "irsc"), new Option("intesis", "intesis")};
	protected static final Option[] noneBitByte = new Option[]{new Option("none", "none"), new Option("1bit", "1bit"), new Option("1byte", "1byte")};
	protected static final Option[] noneBitByteHc = new Option[]{new Option("none", "none"), new Option("1bit", "1bit"), new Option("1byte", "1byte"), new Option("1bit_hc", "1bit_hc")};
	protected static final Option[] textIcon = new Option[]{new Option("text", "text"), new Option("icon", "icon")};
	protected static final Option[] toggleModes = new Option[]{new Option("last", "toggleLast"), new Option("state", "toggleState")};
	protected static final Option[] eventChange = new Option[]{new Option("event", "event"), new Option("change", "change")};


	/**
	 * Keys are compared with equals, so the String "1" does not match an Integer 1. A null value
	 * matches only a null key.
	 */
	protected static String findText(Option[] options, Object value) {
		for(int i = 0; i < options.length; i++) {
			if((options[i].key == null ? value == null : options[i].key.equals(value))) {
				return options[i].text;
			}
		}

		throw new IllegalArgumentException("No mapping for " + value);
	}

	/**
	 * Compares each entry's text with equals, so a null argument matches nothing and throws. For
	 * example, findValue(trueFalse, "true") returns Boolean.TRUE.
	 */
	protected static Object findValue(Option[] options, String text) {
		for(int i = 0; i < options.length; i++) {
			if(options[i].text.equals(text)) {
				return options[i].key;
			}
		}

		throw new IllegalArgumentException("No inverse mapping for " + text);
	}
}
