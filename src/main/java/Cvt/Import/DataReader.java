/*
 * DocumentProviderXML's implementation reads no data: it registers each entity and marks it loaded
 * and imported at its end.
 */
package Cvt.Import;

import java.io.IOException;

/**
 * Receives the entities and their data met while the document XML is read. For each entity:
 * startEntity, readData for each of its data, then endEntity.
 */
public interface DataReader {

	void startEntity(LazyDocumentEntity entity);

	void readData(LazyDocumentData data) throws IOException;

	void endEntity(LazyDocumentEntity entity);
}
