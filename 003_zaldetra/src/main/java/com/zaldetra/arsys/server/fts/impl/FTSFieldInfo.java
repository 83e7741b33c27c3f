/*
 * Describes how one form field takes part in full-text search: its identity and type, option bits,
 * category, tag stripping and weighted role. The indexing flag is the only state read and written
 * under the instance lock. Per-overlay-group option overrides are resolved by
 * getFTSOptionOfOverlayField, falling back to the cumulative option.
 */
package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DataType;

import java.util.Map;

/**
 * Class to hold FTS field level information on ARS server
 */
public class FTSFieldInfo implements Cloneable
{
	private int             fieldId;
	private DataType        fieldDataType;
	/**
	 * Returned by getFullTextOption and used as the last fallback for overlay lookups; set by the
	 * constructor and setFullTextOption.
	 */
	private int				cumulativeFullTextOption;
	private String			category;
	private boolean			stripTags;
	/**
	 * Accessed only through synchronized methods, so a value set by one thread is seen by another
	 * that reads it.
	 */
	private boolean         isBeingIndexed;
	/**
	 * Starts at DEFAULT; only the package-private setter changes it, which FTSFormInfo calls when
	 * weighted fields are assigned.
	 */
	private WeightedFieldType weightedFieldType = WeightedFieldType.DEFAULT;
	private Qualification tableFieldQual;
	/**
	 * Maps an overlay group id to a full-text option, with key 0 as the fallback entry; may be
	 * null.
	 */
	private Map<Integer, Integer> overlayFullTextOptionMap;

	public FTSFieldInfo() {}

	public FTSFieldInfo(int fieldId, DataType fieldDataType, int fullTextOption, String category, boolean stripTags) {
		this.fieldId = fieldId;
		this.fieldDataType = fieldDataType;
		this.cumulativeFullTextOption = fullTextOption;
		this.category = category;
		this.stripTags = stripTags;
		this.isBeingIndexed = false;
	}

	public int getFieldId() {
		return fieldId;
	}

	public DataType getFieldDataType() {
		return fieldDataType;
	}

	public int getFullTextOption() {
		return cumulativeFullTextOption;
	}

	public boolean isStripTags() {
		return stripTags;
	}
	
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

	public void setFieldDataType(DataType fieldDataType) {
		this.fieldDataType = fieldDataType;
	}

    public void setFullTextOption(int fullTextOption) {
        this.cumulativeFullTextOption = fullTextOption;
    }
    
	public void setStripTags(boolean stripTags) {
		this.stripTags = stripTags;
	}
	
	public synchronized void setBeingIndexed(boolean isBeingIndexed) {
	    this.isBeingIndexed = isBeingIndexed;
	}
	
	public synchronized boolean isBeingIndexed() {
	    return isBeingIndexed;
	}
	
	void setWeightFieldType(WeightedFieldType weightFieldType) {
	    this.weightedFieldType = weightFieldType;
	}

	public WeightedFieldType getWeightedFieldType() {
		return this.weightedFieldType;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return this.category;
	}

	@Override
	public FTSFieldInfo clone() throws CloneNotSupportedException {
		return (FTSFieldInfo) super.clone();
	}
	
	public void setOverlayFullTextOptionMap(Map<Integer, Integer> overlayFullTextOptionMap) {
        this.overlayFullTextOptionMap = overlayFullTextOptionMap;
    }
    
    public Map<Integer, Integer> getOverlayFullTextOptionMap() {
        return overlayFullTextOptionMap;
    }

	/**
	 * Resolves the option in three steps: the exact group entry, then the key-0 entry, then the
	 * cumulative option. Example with map {0:5, 3:7} and cumulative option 1: group 3 gives 7 and
	 * group 4 gives 5. With map {3:7}, group 4 gives 1. With a null map every group gives 1.
	 */
	public int getFTSOptionOfOverlayField(int overlayGroupId) {
        int fullTextOptionInt = cumulativeFullTextOption;
        if (overlayFullTextOptionMap != null) {
            Integer fullTextOption = overlayFullTextOptionMap.get(overlayGroupId);
            if (fullTextOption == null) {
                fullTextOption = overlayFullTextOptionMap.get(0);
                if (fullTextOption != null) {
                    fullTextOptionInt = fullTextOption;
                }
            } else {
                fullTextOptionInt = fullTextOption;
            }
        }
        return fullTextOptionInt;
    }

    public void setTableFieldQual(Qualification tableFieldQual) {
        this.tableFieldQual = tableFieldQual;
    }

    public Qualification getTableFieldQual() {
        return tableFieldQual;
    }
}
