/*
 * Carries one search term's target: schema and field ids as strings, the full-text option bits, an
 * optional table-field operand and a boosted-field setting.
 */
package com.zaldetra.arsys.server.fts.impl;

import com.zaldetra.arsys.domain.qual.impl.FieldJoinOperand;
import com.zaldetra.arsys.fts.FTSService;

import java.util.BitSet;

public class FTSSearchCriteria {
	private String schemaId;	
	private String fieldId;
	/**
	 * The BitSet reference is stored as given, so changes the caller makes to it show here.
	 */
	private BitSet fullTextOption;
	private FieldJoinOperand fieldJoinOperand; // Represents table field
	/**
	 * Set only by the constructor; no setter exists.
	 */
	private FTSService.BoostedField boostedField;

	public FTSSearchCriteria(String schemaId, String fieldId, BitSet fullTextOption, FTSService.BoostedField bf) {
		this.schemaId = schemaId;
		this.fieldId = fieldId;
		this.fullTextOption = fullTextOption;
		this.boostedField = bf;
	}

	public String getFieldId() {
		return fieldId;
	}
	
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public BitSet getFullTestOption() {
		return fullTextOption;
	}

	public void setFullTestOption(BitSet fullTextOption) {
		this.fullTextOption = fullTextOption;
	}

	public void setSchemaId(String schemaId) {
		this.schemaId = schemaId;
	}

	public String getSchemaId() {
		return this.schemaId;
	}
	
	public void setFieldJoinOperand(FieldJoinOperand fieldJoinOperand) {
		this.fieldJoinOperand = fieldJoinOperand;
	}

	public FieldJoinOperand getFieldJoinOperand() {
		return this.fieldJoinOperand;
	}
	
	public FTSService.BoostedField getBoostedField() {
		return boostedField;
	}
	
}
