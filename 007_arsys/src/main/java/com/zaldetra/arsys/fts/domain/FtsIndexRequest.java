/*
 * Holds the data for one full-text index request in a mutable bean: a sequence number, schema id,
 * entry id, a document boost, arrays of field names, values, option bit sets and field boosts, an
 * int commit setting and a set of boosted fields. Each field has a plain getter and setter, and
 * nothing is checked or derived.
 */
package com.zaldetra.arsys.fts.domain;

import com.zaldetra.arsys.fts.FTSService;

import java.util.BitSet;
import java.util.Set;

public class FtsIndexRequest {
	
	private int                             seqNumber;
	private int                             schemaId;
	private String                          entryId;
	private float                           docBoost;
	/**
	 * The four arrays are stored side by side with no check that their lengths match, so any
	 * pairing by index is up to the code that reads them.
	 */
	private String[]                        fieldNames;
	private String[]                        values;
	private BitSet[]                        fullTextOptions;
	private float[]                   		fieldBoost;
	private int                             doCommit;
	private Set<FTSService.BoostedField>    boostedFields;

	/**
	 * Keeps each array, BitSet and Set by reference without copying, so later changes the caller
	 * makes to them show through this request; null is accepted for every object argument.
	 */
	public FtsIndexRequest(int seqNumber, int schemaId, String entryId, float docBoost, String[] fieldNames,
			               String[] values, BitSet[] fullTextOptions, float[] fieldBoost,
			               int doCommit, Set<FTSService.BoostedField> boostedFields) {
		this.seqNumber       = seqNumber;
		this.schemaId        = schemaId;
		this.entryId         = entryId;
		this.docBoost        = docBoost;
		this.fieldNames      = fieldNames;
		this.values          = values;
		this.fullTextOptions = fullTextOptions;
		this.fieldBoost      = fieldBoost;
		this.doCommit        = doCommit;
		this.boostedFields = boostedFields;
	}
	
	public int getSeqNumber() {
		return seqNumber;
	}

	public void setSeqNumber(int seqNumber) {
		this.seqNumber = seqNumber;
	}

	public int getSchemaId() {
		return schemaId;
	}

	public void setSchemaId(int schemaId) {
		this.schemaId = schemaId;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	/**
	 * Returns the held array itself, so writing into it changes this request.
	 */
	public String[] getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(String[] fieldNames) {
		this.fieldNames = fieldNames;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public BitSet[] getFullTextOptions() {
		return fullTextOptions;
	}

	public void setFullTextOptions(BitSet[] fullTextOptions) {
		this.fullTextOptions = fullTextOptions;
	}

	
	public int getDoCommit() {
		return doCommit;
	}

	/**
	 * Kept as a plain int with no range enforced.
	 */
	public void setDoCommit(int doCommit) {
		this.doCommit = doCommit;
	}

	public float getDocBoost() {
		return docBoost;
	}

	public void setDocBoost(float docBoost) {
		this.docBoost = docBoost;
	}

	public float[] getFieldBoost() {
		return fieldBoost;
	}

	public void setFieldBoost(float[] fieldBoost) {
		this.fieldBoost = fieldBoost;
	}

	public Set<FTSService.BoostedField> getBoostedFields() {
		return boostedFields;
	}

	/**
	 * Replaces the set reference; the earlier set is neither cleared nor merged.
	 */
	public void setBoostedFields(Set<FTSService.BoostedField> boostedFields) {
		this.boostedFields = boostedFields;
	}
}
