package com.zaldetra.arsys.apiext.definition;

import java.util.Set;
import java.util.TreeMap;

/**
 * A collection of related objects.
 */
public class RelatedObjects extends TreeMap<DefinitionItemType, Set<String>>{

	private static final long serialVersionUID = 4762084950661516382L;

	/**
	 * Add related item names to the collection.  It is possible for the same item to
	 * appear twice, so we'll only add names that aren't already in the collection.
	 * @param key The type of item we're adding related names for
	 * @param value Set of related names for this type
	 */
	public void addAll(DefinitionItemType key, Set<String> value){
		// With no entry yet, the caller's set itself is stored, not a copy, so later adds for this
		// type also change the caller's set.
		if(get(key) == null){
			put(key, value);
		} else {
			Set<String> tempSet = get(key);
			for(String str : value){
				if(!tempSet.contains(str)){
					tempSet.add(str);
				}
			}
			put(key, tempSet);
		}
	}

	/**
	 * Add a DefinitionItemData's related objects to the collection.
	 * @param relObjects A collection of related objects
	 */
	@SuppressWarnings("hiding")
	public void addAll(RelatedObjects relObjects){
		// A null collection is ignored.
		if(relObjects == null){
			return;
		}
		for(DefinitionItemType type : relObjects.keySet()){
			addAll(type, relObjects.get(type));
		}
	}

	/** 
	 * Return the collection in string format, one item type per line.
	 */
	@Override
	public String toString() {
		StringBuffer toStringBuf = new StringBuffer();
		// Types come out in the TreeMap's sorted key order, one per line, each ending with the
		// platform line separator.
		for(DefinitionItemType type : keySet()){
			toStringBuf.append(type);
			toStringBuf.append(" : ");
			toStringBuf.append(get(type).toString());
			toStringBuf.append(System.getProperty("line.separator"));
		}
		return toStringBuf.toString();
	}
}
