/*
 * Holds one constant read from a database. Every field is final and set once by the constructor,
 * so a record never changes after it is built.
 */
package Plugins.DBCst;

import Util.Math.CvtDimension;
import Util.Math.CvtUnit;

/**
 * A record of a database of constants: the value of a named constant with its description,
 * dimension and unit, in the database of the identifier.
 */
public class BDDRecord {
	/** The record of no database: every field empty. */
	public static final BDDRecord EMPTYRECORD = new BDDRecord(null, null, null, null, null, null);

	/**
	 * The identifier of the database the record came from; DBLogProps stores it together with the
	 * name to find the record again.
	 */
	private final String _database;
	private final String _name;
	/**
	 * Boxed so that a record may have no value; DBLogProps then sets the logical's value to null.
	 */
	private final Double _value;
	private final String _desc;
	private final CvtDimension _dimension;
	private final CvtUnit _unit;

	public BDDRecord(String database, String name, Double value, String desc, CvtDimension dimension, CvtUnit unit) {
		_database = database;
		_name = name;
		_value = value;
		_desc = desc;
		_dimension = dimension;
		_unit = unit;
	}

	public String getDatabase() {
		return _database;
	}

	public String getName() {
		return _name;
	}

	public Double getValue() {
		return _value;
	}

	public String getDesc() {
		return _desc;
	}

	public CvtDimension getDimension() {
		return _dimension;
	}

	public CvtUnit getUnit() {
		return _unit;
	}
}
