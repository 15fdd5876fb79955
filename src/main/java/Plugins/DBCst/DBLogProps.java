/*
 * Stores, as plug-in properties, the database identifier and the record name that define a
 * logical's value. They are resolved against DBPlugin's loaded databases on every call rather than
 * keeping the record. isCorrect and updateValues report a missing record as a severe message on
 * the logical. Otherwise updateValues gathers a change command for each property that differs from
 * the record.
 */
package Plugins.DBCst;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Plugins.DBCst.Res.ResDBPlugin;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.logging.Level;

/**
 * The value of a constant given by a database: the record of that name in the database of that
 * identifier. The record is looked up in the databases loaded, so it follows their reloads.
 */
public class DBLogProps extends PluginLogPropsValue {
	public static final String PROP_DATABASE = "database";
	public static final String PROP_RECORD = "record";

	/**
	 * Starts with empty database and record names, which isUsed treats as unused.
	 */
	public DBLogProps() {
		setProperty(PROP_PLUGIN_ID, DBPlugin.PLUGIN_ID);
		setProperty(PROP_PLUGIN_VERSION, DBPlugin.VERSION);
		setProperty(PROP_DATABASE, "");
		setProperty(PROP_RECORD, "");
	}

	/** The value given by this record. */
	public DBLogProps(BDDRecord rec) {
		this();
		setProperty(PROP_DATABASE, rec.getDatabase());
		setProperty(PROP_RECORD, rec.getName());
	}

	/** @return the record, null when its database does not hold it */
	public BDDRecord getBDDRecord() {
		// The casts rely on both properties holding strings, as both constructors here set them.
		return DBPlugin.getInstance().getRecord((String) getProperty(PROP_DATABASE), (String) getProperty(PROP_RECORD));
	}

	@Override
	protected void writeContentsXML(IndentWriter out) throws IOException {
		XMLUtils.writeLogPropertyXML(out, PROP_DATABASE, getProperty(PROP_DATABASE), "");
		XMLUtils.writeLogPropertyXML(out, PROP_RECORD, getProperty(PROP_RECORD), "");
	}

	/** The value is used once a record is named. */
	@Override
	public boolean isUsed(Logical log, String propKeyDefined) {
		// Only the record name is tested, so a named record whose database name is empty still
		// counts as used, and isCorrect then reports it.
		return !((String) getProperty(PROP_RECORD)).isEmpty();
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeyPlugin) {
		if (getBDDRecord() != null)
			return true;
		mess.addMessage(new GRIFMessageLog(log, Level.SEVERE, getNotFoundMessage()));
		return false;
	}

	private String getNotFoundMessage() {
		return ResDBPlugin.msgFormat("DB_PLUGIN_ERR_NO_RECORD", getProperty(PROP_RECORD), getProperty(PROP_DATABASE));
	}

	/**
	 * @return the command giving the logical the record's value (as the first property), description,
	 *         dimension and unit; null when the record is missing (an error in msgs)
	 */
	@Override
	public Command updateValues(Logical log, GRIFMessages msgs, String propKeyDefined, String[] properties, Object... params) {
		// Without a document no command is built: nothing changes and no message is added.
		Document doc = log.getDoc();
		if (doc == null)
			return null;
		BDDRecord rec = getBDDRecord();
		if (rec == null) {
			// msgs may be null; then the missing record is signalled only by the null return.
			if (msgs != null)
				msgs.addMessage(new GRIFMessageLog(log, Level.SEVERE, getNotFoundMessage()));
			return null;
		}
		CmdArray cmds = new CmdArray(doc);
		// properties[0] is the key of the value being defined. A record with value 2.5 sets it to
		// a CvtFloat of 2.5, and a record without a value sets it to null.
		cmds.add(change(doc, log, properties[0], rec.getValue() == null ? null : new CvtFloat(rec.getValue())));
		// Description, dimension and unit are copied under fixed keys, so the logical follows the
		// record's other fields as well as its value.
		cmds.add(change(doc, log, "Desc", rec.getDesc()));
		cmds.add(change(doc, log, "Dimension", rec.getDimension()));
		cmds.add(change(doc, log, LogCst.PROP_UNIT, rec.getUnit()));
		return cmds;
	}

	/** @return the change of the property, null when it already has the value */
	private static Command change(Document doc, Logical log, String key, Object value) {
		return CvtProperties.equals(log.getProperty(key), value) ? null : new CmdLogChgDataProperty(doc, log, key, value, true);
	}

	@Override
	public String getUserDisplayInformation(OptionsToolsInterface options, Document doc) {
		// Shown as "record (database)", for example "g (consts)", whether or not the record
		// exists, so a missing record still shows its names.
		return getProperty(PROP_RECORD) + " (" + getProperty(PROP_DATABASE) + ")";
	}
}
