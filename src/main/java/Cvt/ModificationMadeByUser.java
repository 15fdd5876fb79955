/*
 * Plain mutable record of one user modification; every field has a setter and a non-null default.
 */
package Cvt;

/**
 * A modification of the document recorded by its user: date, user, version and description.
 */
public class ModificationMadeByUser {

	/**
	 * Defaults to the creation time in milliseconds since the epoch, so a record built without
	 * setDate carries when it was made.
	 */
	private long _date = System.currentTimeMillis();

	private String _userName = "";

	private String _version = "";

	private String _desc = "";

	public long getDate() {
		return _date;
	}

	public void setDate(long date) {
		_date = date;
	}

	public String getUserName() {
		return _userName;
	}

	public void setUserName(String userName) {
		_userName = userName;
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion(String version) {
		_version = version;
	}

	public String getDesc() {
		return _desc;
	}

	public void setDesc(String desc) {
		_desc = desc;
	}
}
