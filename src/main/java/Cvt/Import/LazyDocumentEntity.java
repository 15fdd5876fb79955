/*
 * DataReaderXML marks an entity not imported when its element starts, and both loaded and imported
 * when it ends; isLazy decides per provider.
 */
package Cvt.Import;

/**
 * An object of a document whose data (files) are stored apart from the document's XML, in its
 * container. The data may be imported while the document is read, or later.
 */
public interface LazyDocumentEntity {

	/** @return true when the data are to be imported after the document is open */
	boolean isLazy(DocumentProvider provider);

	boolean isImported();

	void setImported(boolean imported);

	void setLoaded(boolean loaded);
}
