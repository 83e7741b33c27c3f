/*
 * Gathers the full-text settings of one form: its identity, scan time and MFS flag, plus the
 * FTSFieldInfo objects of its indexed fields and its cognitive-search fields, each map keyed by
 * field id. A third map links each WeightedFieldType to the one field id holding that type. Field
 * maps are created lazily on first add and stay null until then, so every reader null-checks them.
 * Weighted assignments are written both into the weighted map and onto the matching FTSFieldInfo
 * objects, so the two must be kept in step through the weighting setters.
 */
package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.domain.form.Form;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Class to store FTS form level information (including field level information) on ARS server.
 */
public class FTSFormInfo implements Cloneable {
	
	private int							 formId;
	private String						 formName;
	private Form.FormType					formType;
	private int                             lastFtsScanTime;
	/**
	 * One field id per weighted type: the type is the key, so giving a type to a new field
	 * replaces the old id.
	 */
	private Map<WeightedFieldType, Integer> weightedFieldsMap;
	/**
	 * ConcurrentSkipListMap keeps entries sorted by field id and lets readers iterate while other
	 * threads add or remove fields.
	 */
	private Map<Integer, FTSFieldInfo>      ftsFieldInfoMap;
	/**
	 * Same layout as ftsFieldInfoMap but for cognitive-search fields; a field id may appear in
	 * both maps.
	 */
	private Map<Integer, FTSFieldInfo>      cognitiveSearchFieldInfoMap;
	private boolean                         isMFSAllowed;
	
	public FTSFormInfo(int formId) {
		this.formId = formId;
	}

	/**
	 * A later add with the same field id replaces the earlier info.
	 */
	public void addCognitiveSearchFieldInfo(FTSFieldInfo ftsFieldInfo) {
		if (null == this.cognitiveSearchFieldInfoMap) {
			this.cognitiveSearchFieldInfoMap = new ConcurrentSkipListMap<Integer, FTSFieldInfo>();
		}
		this.cognitiveSearchFieldInfoMap.put(ftsFieldInfo.getFieldId(), ftsFieldInfo);
	}

	public FTSFieldInfo getCognitiveSearchFieldInfo(int fieldId) {
		return (null != cognitiveSearchFieldInfoMap ? cognitiveSearchFieldInfoMap.get(fieldId) : null);
	}

	public void removeCognitiveSearchFieldInfo  (int fieldId) {
		if (null != cognitiveSearchFieldInfoMap) {
			cognitiveSearchFieldInfoMap.remove(fieldId);
		}
	}

	/**
	 * The given map is stored as is, not copied, so later changes made by the caller show through.
	 */
	public void setCognitiveSearchFieldInfoMap(ConcurrentSkipListMap<Integer, FTSFieldInfo> CognitiveSearchFieldInfoMap) {
		this.cognitiveSearchFieldInfoMap = CognitiveSearchFieldInfoMap;
	}
	
	public void deleteCognitiveSearchFieldInfo(FTSFieldInfo ftsFieldInfo) {
		if (null != this.cognitiveSearchFieldInfoMap) {
			cognitiveSearchFieldInfoMap.remove(ftsFieldInfo.getFieldId());
		}
	}
	
	/**
	 * Returns the live map, or null when no cognitive-search field was ever added or set.
	 */
	public Map<Integer, FTSFieldInfo> getCognitiveSearchFieldInfoMap() {
		return this.cognitiveSearchFieldInfoMap;
	}
	
	public boolean containsAnyCognitiveSearchField() {
		return (null != this.cognitiveSearchFieldInfoMap && !this.cognitiveSearchFieldInfoMap.isEmpty());
	}

	public void addFTSFieldInfo(FTSFieldInfo ftsFieldInfo) {
		if (null == this.ftsFieldInfoMap) {
			this.ftsFieldInfoMap = new ConcurrentSkipListMap<Integer, FTSFieldInfo>();
		}
		this.ftsFieldInfoMap.put(ftsFieldInfo.getFieldId(), ftsFieldInfo);
	}

	public FTSFieldInfo getFtsFieldInfo(int fieldId) {
		return (null != ftsFieldInfoMap ? ftsFieldInfoMap.get(fieldId) : null);
	}

	public void removeFtsFieldInfo (int fieldId) {
		if (null != ftsFieldInfoMap) {
			ftsFieldInfoMap.remove(fieldId);
		}
	}

	public void setFtsFieldInfoMap(ConcurrentSkipListMap<Integer, FTSFieldInfo> ftsFieldInfoMap) {
		this.ftsFieldInfoMap = ftsFieldInfoMap;
	}
	
	public void deleteFTSFieldInfo(FTSFieldInfo ftsFieldInfo) {
		if (null != this.ftsFieldInfoMap) {
			ftsFieldInfoMap.remove(ftsFieldInfo.getFieldId());
		}
	}
	
	public Map<Integer, FTSFieldInfo> getFtsFieldInfoMap() {
		return this.ftsFieldInfoMap;
	}
	
	public boolean containsAnyFTSField() {
		return (null != this.ftsFieldInfoMap && !this.ftsFieldInfoMap.isEmpty());
	}

    public int getFormId() {
        return formId;
    }

    /** The form is the schema the index knows it by: its schema id is its form id. */
    public int getSchemaId() {
        return formId;
    }
	
	public void setLastFtsScanTime(int ftsScanTime) {
		this.lastFtsScanTime = ftsScanTime;
	}
	
	public int getLastFtsScanTime() {
		return lastFtsScanTime;
	}

	
	/**
	 * Stores the map, then copies each type onto the info for its field id in both field maps.
	 * Nothing is marked while ftsFieldInfoMap is null, and fields left out of the new map keep the
	 * type they had. Example: an entry mapping type T to field 8 sets T on field 8's info, and on
	 * its cognitive info if one exists.
	 */
	public void setWeightedTypeFieldsMap(EnumMap<WeightedFieldType, Integer> weightedFieldsMap) {
		this.weightedFieldsMap = weightedFieldsMap;

		if (null != weightedFieldsMap && null != ftsFieldInfoMap) {
			Set<Map.Entry<WeightedFieldType, Integer>> entrySet = weightedFieldsMap.entrySet();
			for (Map.Entry<WeightedFieldType, Integer> entry : entrySet){
				FTSFieldInfo ftsFieldInfo = this.ftsFieldInfoMap.get(entry.getValue());
				if (null != ftsFieldInfo) {
					ftsFieldInfo.setWeightFieldType(entry.getKey());
				}
				// isCognitiveSearchEnabled also guards against a null cognitive map before the
				// get.
				if (isCognitiveSearchEnabled()) {
					FTSFieldInfo cognitiveSearchFieldInfo = cognitiveSearchFieldInfoMap.get(entry.getValue());
					if (null != cognitiveSearchFieldInfo) {
						cognitiveSearchFieldInfo.setWeightFieldType(entry.getKey());
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing at all, not even recording the map entry, while ftsFieldInfoMap is null. If the
	 * type pointed to another field before, only the map entry moves; that field's info keeps the
	 * old type.
	 */
	public void setWeightedTypeField(WeightedFieldType weightedFieldType, int fieldId) {
		if (ftsFieldInfoMap != null) {
			if (null == this.weightedFieldsMap) {
				this.weightedFieldsMap = new EnumMap<WeightedFieldType, Integer>(WeightedFieldType.class);
			}
			this.weightedFieldsMap.put(weightedFieldType, fieldId);

			FTSFieldInfo ftsFieldInfo = ftsFieldInfoMap.get(fieldId);
			if (null != ftsFieldInfo) {
				ftsFieldInfo.setWeightFieldType(weightedFieldType);
			}
			if (isCognitiveSearchEnabled()) {
				FTSFieldInfo cognitiveSearchFieldInfo = cognitiveSearchFieldInfoMap.get(fieldId);
				if (null != cognitiveSearchFieldInfo) {
					cognitiveSearchFieldInfo.setWeightFieldType(weightedFieldType);
				}
			}
		}
	}
	
	  /**
     * Returns a boolean indicating if the form has FTS enabled on at least one field.
     * 
     * @return A boolean indicating if form has FTS enabled on at least one field.
     */
	public boolean hasAnyFTSField() {
		return (null != ftsFieldInfoMap && !ftsFieldInfoMap.isEmpty());
	}
	
	/**
	 * Only the map entry goes; the FTSFieldInfo that held the type keeps it.
	 */
	public void removeWeightedTypeField(WeightedFieldType weightedFieldType) {
		if (null != weightedFieldsMap) {
			this.weightedFieldsMap.remove(weightedFieldType);
		}
	}
	
	public Map<WeightedFieldType, Integer> getWeightedTypeFieldMap() {
		return this.weightedFieldsMap;
	}
	
	public void setFormName(String formName) {
		this.formName = formName;
	}


	public String getFormName() {
		return formName;
	}
	
	public void setFormType(Form.FormType formType) {
		this.formType = formType;
	}
	
	public Form.FormType getFormType() {
		return formType;
	}
	
	@Override
	public FTSFormInfo clone() throws CloneNotSupportedException {
		// super.clone copies references, so the new maps built below are what stop adds and
		// removes on the clone from reaching this instance.
		FTSFormInfo clone = (FTSFormInfo) super.clone();

		if (null != weightedFieldsMap) {
			EnumMap<WeightedFieldType, Integer> weightedFieldMapCloned = new EnumMap<WeightedFieldType, Integer>(this.weightedFieldsMap);
			// At this point the clone still refers to this instance's field maps, so the marking
			// done inside setWeightedTypeFieldsMap lands on field infos shared with this instance.
			clone.setWeightedTypeFieldsMap(weightedFieldMapCloned);
		}

		if (null != ftsFieldInfoMap) {
			// The copy holds the same FTSFieldInfo objects, so changing a field info through the
			// clone changes it here too.
			ConcurrentSkipListMap<Integer, FTSFieldInfo> ftsFieldInfoMapCloned = new ConcurrentSkipListMap<Integer, FTSFieldInfo>(this.ftsFieldInfoMap);
			clone.setFtsFieldInfoMap(ftsFieldInfoMapCloned);
		}
		
		if (null != cognitiveSearchFieldInfoMap) {
			ConcurrentSkipListMap<Integer, FTSFieldInfo> cognitiveSearchFieldInfoMapCloned = new ConcurrentSkipListMap<Integer, FTSFieldInfo>(this.cognitiveSearchFieldInfoMap);
			clone.setCognitiveSearchFieldInfoMap(cognitiveSearchFieldInfoMapCloned);
		}
		return clone;
	}

	/**
	 * Set the form MFS allowed status (specific to MFS support)
	 * 
	 * @param isMFSAllowed true - MFS has been granted for this form OR false otherwise
	 */
	public void setMFSAllowed(boolean isMFSAllowed) {
		this.isMFSAllowed = isMFSAllowed;
	}
	

	/**
	 * Provides the MFS allowed information
	 */
	public boolean isMFSAllowed() {
		return this.isMFSAllowed;
	}

	/**
	 * Checks the FTS field info set for atleast one field being FTS enabled
	 * @return true - if at least one FTS field is present - false otherwise
	 */
	public boolean isFTSEnabled() {
	  // Same test as hasAnyFTSField and containsAnyFTSField: a non-null, non-empty field map.
	  return ((null != ftsFieldInfoMap) && !ftsFieldInfoMap.isEmpty());
	}
	
	public boolean isCognitiveSearchEnabled() {
		// True only when the cognitive map exists and holds at least one field; the weighting
		// setters use it to guard their cognitive lookups.
		return ((null != cognitiveSearchFieldInfoMap) && !cognitiveSearchFieldInfoMap.isEmpty());
	}
}
