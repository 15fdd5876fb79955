/*
 * Implemented by the importer run by DocumentEntityImporter, which reports an IOException from
 * init and calls close even after it fails.
 */
package Cvt.Import;

import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * Imports, after the document is open, the data of the entities read lazily: init, importEntity
 * for each entity, then close.
 */
public interface DataImporter {

	void init() throws IOException;

	void importEntity(LazyDocumentEntity entity, GRIFMessages msgs);

	void close();
}
