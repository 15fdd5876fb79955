/*
 * Registers printable items by their full option ID. Each default is stored in the document
 * options, and the item and its printer object are kept in two maps under that same ID. Lookups
 * must use the same key and ID as the definition, since both go through getfullID. iterator reads
 * the current document value of each item.
 */
package Cvt.Export.Pdf;

import Cvt.Document;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionsTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Items a document may print or export, each with its option (a check box whose value is kept
 * in the document options) and the object printing it (null for a setting).
 */
public class PrintableOptions {

	private final Document _doc;
	/**
	 * Insertion order is kept, so iterator returns the items in the order they were defined;
	 * defining the same ID again replaces the item but keeps its place.
	 */
	private final Map<String, OptionItem> _items = new LinkedHashMap<String, OptionItem>();
	private final Map<String, Object> _printables = new LinkedHashMap<String, Object>();

	public PrintableOptions(Document doc) {
		_doc = doc;
	}

	/**
	 * Adds an item.
	 * @param item option of the item (its key and ID name the option)
	 * @param printable what prints the item, null for a setting
	 * @param defaultValue value of the option when the document has none
	 */
	public void defineProperty(OptionItem item, Object printable, Object defaultValue) {
		String id = OptionsTools.getfullID(item.getKey(), item.getID());
		// Only the default goes to the document options; the value itself is always read back from
		// there, never kept here.
		_doc.getDocOptions().defineProperty(item.getKey(), item.getID(), defaultValue);
		_items.put(id, item);
		_printables.put(id, printable);
	}

	/** @return the option of an item, null if not defined */
	public OptionItem getOptionItem(String key, String id) {
		return _items.get(OptionsTools.getfullID(key, id));
	}

	/** @return what prints an item, null if none */
	public Object getPrintable(String key, String id) {
		return _printables.get(OptionsTools.getfullID(key, id));
	}

	/**
	 * @return the options of the items, with their values in the document
	 */
	public Iterator<OptionsTools.Option> iterator() {
		// A fresh list on each call, with the values read now; later changes to the options do not
		// reach it.
		List<OptionsTools.Option> opts = new ArrayList<OptionsTools.Option>();
		for (OptionItem item : _items.values())
			opts.add(new OptionsTools.Option(item.getKey(), item.getID(), _doc.getDocOptions().getProperty(item.getKey(), item.getID())));
		return opts.iterator();
	}
}
