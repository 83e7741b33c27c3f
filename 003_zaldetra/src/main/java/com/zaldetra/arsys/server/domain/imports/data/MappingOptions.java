package com.zaldetra.arsys.server.domain.imports.data;

import java.util.HashMap;
import java.util.Map;

/** Contains all of the information required for data mapping between a source and a destination.
 */
public class MappingOptions {	
	/**
	 * Optional label for this mapping set; nothing in this class reads it.
	 */
	private String mappingName;
	
	/** The currently loaded fallback mappings to use if a regular mapping fails. */
	private Map<Integer, Mapping> fallbacks = new HashMap<Integer, Mapping>();
	
	/** The currently loaded field mappings. */
	private Map<Integer, Mapping> mappings = new HashMap<Integer, Mapping>();

	private String baseDirectory;
	
	private String mappingFile;
	
	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public void addFallback(int fieldId, Mapping fieldMapping) {
		// Keyed by field id, so adding again for the same field replaces the earlier fallback.
		fallbacks.put(fieldId, fieldMapping);
	}

	/**
	 * Adds a base mapping
	 * 
	 * @param fieldId
	 * @param fieldMapping
	 */
	public void addMapping(int fieldId, Mapping fieldMapping) {
		// Keyed by field id, so the last mapping added for a field wins.
		mappings.put(fieldId, fieldMapping);
	}

	/**
	 * @return the fallbacks
	 */
	public Map<Integer, Mapping> getFallbacks() {
		return fallbacks;
	}

	/**
	 * @return the mappings
	 */
	public Map<Integer, Mapping> getMappings() {
		// Returns the live map, so changes made by the caller change this object.
		return mappings;
	}

	/**
	 * @param fallbacks the fallbacks to set
	 */
	public void setFallbacks(Map<Integer, Mapping> fallbacks) {
		this.fallbacks = fallbacks;
	}

	/**
	 * @param mappings the mappings to set
	 */
	public void setMappings(Map<Integer, Mapping> mappings) {
		this.mappings = mappings;
	}

	public void logMappings() {
	}

	/**
	 * @param baseDirectory the baseDirectory to set
	 */
	public void setBaseDirectory(String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}
	
	public String getMappingFile() {
		return mappingFile;
	}

	public void setMappingFile(String mappingFile) {
		this.mappingFile = mappingFile;
	}

	/**
	 * @return the baseDirectory
	 */
	public String getBaseDirectory() {
		return baseDirectory;
	}

	/**
	 * This method tests whether any mapping has been specified.
	 * 
	 * @return true if there is no mapping info, false otherwise
	 */
	public boolean isEmpty() {
		// setMappings can install null, so null counts as empty. Fallbacks are not considered
		// here.
		if (mappings == null) {
			return true;
		}
		
		return mappings.isEmpty();
	}
}
