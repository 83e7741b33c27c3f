/*
 * Holds one named mapping setup: its name, file and base directory, plus two tables keyed by field
 * id, one of primary mappings and one of fallbacks. Callers fill the tables entry by entry with
 * addMapping and addFallback, or replace them whole with the setters. The getters return the live
 * maps, so changes made through them show up here.
 */
package com.zaldetra.arsys.apiext.data;

import java.util.HashMap;
import java.util.Map;

public class MappingOptions {
	private String mappingName;
	private String mappingFile;
	private Map<Integer, Mapping> fallbacks = new HashMap<Integer, Mapping>();
	private Map<Integer, Mapping> mappings = new HashMap<Integer, Mapping>();
	private String baseDirectory;
	/**
	 * @return the mappingName
	 */
	public String getMappingName() {
		return mappingName;
	}
	/**
	 * @param mappingName the mappingName to set
	 */
	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public void addFallback(int fieldId, Mapping mapping) {
		// HashMap.put replaces any earlier fallback for the same field id, so the last one added
		// wins.
		fallbacks.put(fieldId, mapping);
	}
	public void addMapping(int fieldId, Mapping mapping) {
		// As with fallbacks, a second mapping for the same field id overwrites the first.
		mappings.put(fieldId, mapping);
	}
	public Map<Integer, Mapping> getFallbacks() {
		return fallbacks;
	}
	public Map<Integer, Mapping> getMappings() {
		return mappings;
	}
	public void setFallbacks(Map<Integer, Mapping> fallbacks) {
		this.fallbacks = fallbacks;
	}
	public void setMappings(Map<Integer, Mapping> mappings) {
		this.mappings = mappings;
	}
	public void setBaseDirectory(String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}
	public String getMappingFile() {
		return mappingFile;
	}
	public void setMappingFile(String mappingFile) {
		this.mappingFile = mappingFile;
	}
	public String getBaseDirectory() {
		return baseDirectory;
	}
	public boolean isEmpty() {
		// setMappings can store null, so null counts as empty rather than throwing; fallbacks are
		// not looked at.
		if (mappings == null) {
			return true;
		}
		return mappings.isEmpty();
	}
	public void logMappings() {
	}
}
