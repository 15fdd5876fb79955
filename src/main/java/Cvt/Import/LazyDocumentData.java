/*
 * Immutable value recorded in DataProvider for an entity while the document is read; both parts
 * are fixed at construction.
 */
package Cvt.Import;

/**
 * One data of an entity: its path in the document container and the local object (a File) that
 * receives it.
 */
public class LazyDocumentData {

	private final String _uri;

	private final Object _localData;

	public LazyDocumentData(String uri, Object localData) {
		_uri = uri;
		_localData = localData;
	}

	/** @return the path of the data in the document container */
	public String getURI() {
		return _uri;
	}

	/** @return where the data go once imported */
	public Object getLocalData() {
		return _localData;
	}
}
