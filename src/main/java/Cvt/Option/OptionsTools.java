/*
 * Keeps a set of option values, each stored under the text key + "/" + id in definition order, and
 * tells registered listeners when values change. setProperty and removeProperty notify;
 * defineProperty, and copy without notify, change values silently. Each change puts a new Option
 * object in the map, so listeners receive the old and new Option side by side. Values also have a
 * text form, a type name plus text, used to write and read them as XML Option elements.
 */
package Cvt.Option;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Bean.CvtCloneable;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A set of options: each value is found by its key (the group) and its ID inside the key. The
 * listeners are told of every change of value.
 */
public class OptionsTools implements OptionsToolsInterface, DigitsFormaterProvider, Iterable<OptionsTools.Option> {

	/** One option of the set */
	public static class Option implements OptionToolsInterface {
		private final String _key, _id;
		private Object _value;

		public Option(String key, String id, Object value) {
			_key = key;
			_id = id;
			_value = value;
		}

		@Override
		public String getKey() {
			return _key;
		}

		@Override
		public String getID() {
			return _id;
		}

		@Override
		public Object getProperty() {
			return _value;
		}
	}

	/** Options by full ID, in definition order */
	private final Map<String, Option> _options = new LinkedHashMap<String, Option>();

	private final List<OptionsToolsListener> _listeners = new ArrayList<OptionsToolsListener>();

	/** Change counter, raised by {@link #changeIndice()} */
	private int _indice = 0;

	/** @return the full ID of an option: its key and ID */
	public static String getfullID(String key, String id) {
		// Example: key "Digits" and id "Format" give "Digits/Format".
		return key + "/" + id;
	}

	@Override
	public Object getProperty(String key, String id) {
		Option opt = _options.get(getfullID(key, id));
		return opt == null ? null : opt._value;
	}

	/** @return the value of the option of the full ID, or null */
	public Object get(String fullID) {
		Option opt = _options.get(fullID);
		return opt == null ? null : opt._value;
	}

	@Override
	public boolean isProperty(String key, String id) {
		// Only Boolean.TRUE counts as set; a missing option, null or the string "true" all give
		// false.
		return Boolean.TRUE.equals(getProperty(key, id));
	}

	/** @return the number held by the option (a number or its text), 0 without one */
	private Number getNumber(String key, String id) {
		// Example: the string " 12 " gives 12.0, so getIntProperty returns 12; a missing option
		// gives 0, and text that is not a number makes Double.valueOf throw NumberFormatException.
		Object value = getProperty(key, id);
		if (value instanceof Number)
			return (Number) value;
		if (value != null)
			return Double.valueOf(value.toString().trim());
		return 0;
	}

	@Override
	public long getLongProperty(String key, String id) {
		// longValue drops the fraction: a stored 2.9 gives 2.
		return getNumber(key, id).longValue();
	}

	public int getIntProperty(String key, String id) {
		return getNumber(key, id).intValue();
	}

	public double getFloatProperty(String key, String id) {
		return getNumber(key, id).doubleValue();
	}

	/** @return the number format of the "Digits"/"Format" option, a default one without it */
	@Override
	public DigitsFormater getFormater() {
		Object value = getProperty("Digits", "Format");
		return value instanceof DigitsFormater ? (DigitsFormater) value : new DigitsFormater();
	}

	/**
	 * Sets the value of the option, creating it if needed; the listeners are told of a change.
	 */
	@Override
	public void setProperty(String key, String id, Object value) {
		String fullID = getfullID(key, id);
		Option old = _options.get(fullID);
		// An equal value, compared with Objects.equals, neither replaces the Option nor notifies;
		// a new option is always announced, with a null old Option.
		if (old != null && Objects.equals(old._value, value))
			return;
		// Making a new Option, rather than changing the old one, keeps the old value readable by
		// listeners; LinkedHashMap.put on an existing key keeps the option's place in the order.
		Option opt = new Option(key, id, value);
		_options.put(fullID, opt);
		fireOptionChanged(old, opt);
	}

	/**
	 * Defines the option with this value, replacing the one it had, without telling the listeners.
	 */
	@Override
	public void defineProperty(String key, String id, Object value) {
		_options.put(getfullID(key, id), new Option(key, id, value));
	}

	@Override
	public void removeProperty(String key, String id) {
		// Listeners get the removed Option and null; removing an unknown option is silent.
		Option old = _options.remove(getfullID(key, id));
		if (old != null)
			fireOptionChanged(old, null);
	}

	/** @return the full IDs of the options */
	public Set<String> getKeys() {
		// This is the map's live key view, so removing through it drops options without telling
		// the listeners.
		return _options.keySet();
	}

	@Override
	public Iterator<Option> iterator() {
		return _options.values().iterator();
	}

	/** Marks the set as changed, for the users keeping values computed from it. */
	public void changeIndice() {
		_indice++;
	}

	public int getIndice() {
		return _indice;
	}

	public void addOptionsToolsListener(OptionsToolsListener listener) {
		// A listener is registered once, however many times it is added.
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}

	public void removeOptionsToolsListener(OptionsToolsListener listener) {
		_listeners.remove(listener);
	}

	private void fireOptionChanged(Option oldOpt, Option newOpt) {
		// Iterates over a copy so a listener may add or remove listeners while it is being told.
		for (OptionsToolsListener l : new ArrayList<OptionsToolsListener>(_listeners))
			l.optionChanged(oldOpt, newOpt);
	}

	private static Object cloneValue(Object value) {
		// CvtCloneable and DigitsFormater values are copied; any other value is shared by both
		// sets.
		if (value instanceof CvtCloneable)
			return ((CvtCloneable) value).clone();
		if (value instanceof DigitsFormater)
			return ((DigitsFormater) value).clone();
		return value;
	}

	/** @return a copy of the set, without its listeners */
	@Override
	public OptionsTools clone() {
		OptionsTools res = new OptionsTools();
		for (Option opt : _options.values())
			res._options.put(getfullID(opt._key, opt._id), new Option(opt._key, opt._id, cloneValue(opt._value)));
		// The copy carries the change counter over, while cloneKey's copy starts at 0.
		res._indice = _indice;
		return res;
	}

	/** @return a copy of the options of one key */
	public OptionsTools cloneKey(String key) {
		OptionsTools res = new OptionsTools();
		for (Option opt : _options.values())
			if (opt._key.equals(key))
				res._options.put(getfullID(opt._key, opt._id), new Option(opt._key, opt._id, cloneValue(opt._value)));
		return res;
	}

	/** @return true if both sets hold the same options with equal values */
	public boolean sameValues(OptionsTools other) {
		// Order is not compared: the same full IDs with equal values match in any order.
		if (other == null || other._options.size() != _options.size())
			return false;
		for (Map.Entry<String, Option> e : _options.entrySet()) {
			Option opt = other._options.get(e.getKey());
			if (opt == null || !Objects.equals(opt._value, e.getValue()._value))
				return false;
		}
		return true;
	}

	/** Copies every option of src into this set, telling the listeners. */
	public void copy(OptionsTools src, boolean all) {
		copy(src, all, true);
	}

	public void copy(OptionsTools src, boolean all, boolean notify) {
		copy(src, all, notify, false);
	}

	/**
	 * Copies the options of src into this set.
	 * @param all true to copy every option, false for the options this set already has
	 * @param notify true to tell the listeners of the changes
	 * @param cloneValues true to copy the values themselves
	 */
	public void copy(OptionsTools src, boolean all, boolean notify, boolean cloneValues) {
		for (Option opt : src._options.values()) {
			String fullID = getfullID(opt._key, opt._id);
			// With all false only options already in this set are updated; options new in src are
			// skipped.
			if (!all && !_options.containsKey(fullID))
				continue;
			Object value = cloneValues ? cloneValue(opt._value) : opt._value;
			// Through setProperty only values that really differ notify; the silent path replaces
			// the Option even when the value is equal.
			if (notify)
				setProperty(opt._key, opt._id, value);
			else
				_options.put(fullID, new Option(opt._key, opt._id, value));
		}
		// The counter rises once per call even when nothing was copied, and optionsChanged follows
		// the single changes only when notifying.
		_indice++;
		if (notify)
			for (OptionsToolsListener l : new ArrayList<OptionsToolsListener>(_listeners))
				l.optionsChanged();
	}

	/* ***********************
	 * Text form of the values
	 *************************/

	/** @return the type written for the value, null if it has no text form */
	public static String getTypeName(Object value) {
		if (value instanceof Enum)
			return ((Enum<?>) value).getDeclaringClass().getName();
		return value == null ? null : value.getClass().getName();
	}

	/** @return the text of the value */
	public static String toText(Object value) {
		return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
	}

	/**
	 * Rebuilds a value from its type and text: through the valueOf(String) method or the String
	 * constructor of the type.
	 * @return the value, null if the type cannot rebuild it
	 */
	public static Object fromText(String type, String text) {
		try {
			// The class is loaded without being initialised, and only text types go further.
			Class<?> cl = Class.forName(type, false, OptionsTools.class.getClassLoader());
			if (!isTextType(cl))
				return null;
			if (cl == String.class)
				return text;
			try {
				// valueOf must return the type itself: Integer.valueOf("12") gives 12, and an
				// enum's valueOf("RED") gives its RED constant; an unknown name throws inside
				// invoke and ends in the catch below.
				Method valueOf = cl.getMethod("valueOf", String.class);
				if (cl.isAssignableFrom(valueOf.getReturnType()))
					return valueOf.invoke(null, text);
			} catch (NoSuchMethodException e) {
				// try the constructor
			}
			// Without a usable valueOf, a public constructor taking one String is tried.
			Constructor<?> ctor = cl.getConstructor(String.class);
			return ctor.newInstance(text);
		} catch (Exception e) {
			// Any failure, from loading the class to a bad text, is logged and turned into null.
			Loggeur.log(Loggeur.FINE, "Option value not readable: " + type + " " + text);
			return null;
		}
	}

	/** @return true if the values of the type may be rebuilt from their text: plain values and the program's own types */
	private static boolean isTextType(Class<?> cl) {
		// Accepted: String, Boolean, enums, Number types of java packages such as
		// java.lang.Integer or java.math.BigDecimal, and any class from the same code source as
		// OptionsTools.
		return cl == String.class || cl == Boolean.class || cl.isEnum() || (Number.class.isAssignableFrom(cl) && cl.getName().startsWith("java."))
				|| Objects.equals(cl.getProtectionDomain().getCodeSource(), OptionsTools.class.getProtectionDomain().getCodeSource());
	}

	/** @return true if the text of the value rebuilds it */
	public static boolean isWritable(Object value) {
		// The rebuilt value only has to be non-null; it is not compared with the original.
		return value != null && fromText(getTypeName(value), toText(value)) != null;
	}

	/**
	 * Writes the options whose values their text rebuilds, as "Option" elements.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {
		for (Option opt : _options.values()) {
			// Options whose text does not rebuild them are left out of the output.
			if (!isWritable(opt._value))
				continue;
			out.write("<Option");
			XMLUtils.writeStringPropertyXML(out, "key", false, opt._key);
			XMLUtils.writeStringPropertyXML(out, "id", false, opt._id);
			XMLUtils.writeStringPropertyXML(out, "type", false, getTypeName(opt._value));
			XMLUtils.writeStringPropertyXML(out, "value", true, toText(opt._value));
			out.write("/>\n");
		}
	}

	/**
	 * Reads one "Option" element written by {@link #writeExternalXML(IndentWriter)}. A value that
	 * cannot be rebuilt leaves the option as it is.
	 */
	public void readExternalXML(Map attMap) {
		// A missing type is read as java.lang.String.
		String type = XMLUtils.readStringPropertyXML(attMap, null, "type", false, "java.lang.String");
		Object value = fromText(type, XMLUtils.readStringPropertyXML(attMap, null, "value", true, ""));
		// setProperty notifies listeners only when the value read differs from the one held.
		if (value != null)
			setProperty(XMLUtils.readStringPropertyXML(attMap, null, "key", false, ""),
					XMLUtils.readStringPropertyXML(attMap, null, "id", false, ""), value);
	}
}
