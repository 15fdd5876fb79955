/*
 * Wraps an insertion-ordered map so that it can be cloned together with the logical that holds it.
 */
package Util.Bean;

import java.util.LinkedHashMap;

/**
 * An ordered map held as a property of a logical, copied with it.
 */
public class CvtLinkedHashMap<K, V> extends LinkedHashMap<K, V> implements CvtCloneable {
	@SuppressWarnings("unchecked")
	@Override
	public CvtLinkedHashMap<K, V> clone() {
		// HashMap's clone is shallow, so the copy keeps the same key and value objects in the same
		// iteration order.
		return (CvtLinkedHashMap<K, V>) super.clone();
	}
}
