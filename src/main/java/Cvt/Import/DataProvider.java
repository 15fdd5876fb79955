/*
 * Records, in reading order, the entities met while a document is read and the deferred data of
 * each; DocumentEntityImporter later walks these entities.
 */
package Cvt.Import;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The entities of a document read so far, with the data of each one whose import is deferred.
 * Data are recorded for the entity added last.
 */
public class DataProvider {

	private final Map<LazyDocumentEntity, List<LazyDocumentData>> _datas = new LinkedHashMap<LazyDocumentEntity, List<LazyDocumentData>>();

	private LazyDocumentEntity _current;

	public void addEntity(LazyDocumentEntity entity) {
		_current = entity;
		// An entity added twice keeps its existing list of data.
		if (!_datas.containsKey(entity))
			_datas.put(entity, new ArrayList<LazyDocumentData>());
	}

	public void addLazyDocumentData(LazyDocumentData data) {
		// addEntity must have come first: the data go to the list of _current.
		_datas.get(_current).add(data);
	}

	/** @return the deferred data of the entity, null for an unknown entity */
	public List<LazyDocumentData> getDatas(LazyDocumentEntity entity) {
		return _datas.get(entity);
	}

	public List<LazyDocumentEntity> getEntities() {
		// A copy, in the order the entities were first added.
		return new ArrayList<LazyDocumentEntity>(_datas.keySet());
	}
}
