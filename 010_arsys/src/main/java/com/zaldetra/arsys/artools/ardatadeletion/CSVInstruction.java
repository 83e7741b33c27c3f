/*
 * Holds one instruction row: the ARX file name, a list of alternate field IDs and a data tag.
 */
package com.zaldetra.arsys.artools.ardatadeletion;

import java.util.ArrayList;
import java.util.List;

/**
 * A bean class to hold a csv instruction: the ARX file name, the alternate
 * field IDs and the data tag.
 */
public class CSVInstruction {
	private String arxFileName = null;
	private List<String> altfids = null;

	private String dataTag = null;

	/**
	 * Copies the given IDs into a new list, so later changes to the caller's list do not reach
	 * this object; a null list gives an empty list.
	 */
	public CSVInstruction(final String arxFileName, final List<String> altfids, final String dataTag) {
		this.arxFileName = arxFileName;
		this.altfids = new ArrayList<String>();

		if (altfids != null)
			this.altfids.addAll(altfids);

		this.dataTag = dataTag;
	}

	public CSVInstruction(final String arxFileName, final String altfids, final String dataTag) {
		this.arxFileName = arxFileName;
		this.altfids = new ArrayList<String>();
		String[] keys = null;

		if (altfids != null) {
			// Splits the IDs on semicolons, so "101;102" gives the entries "101" and "102"; a null
			// string gives an empty list.
			keys = altfids.split(";");
			for (String key : keys) {
				this.altfids.add(key);
			}
		}
		this.dataTag = dataTag;
	}

	public String getArxFileName() {
		return arxFileName;
	}

	public void setArxFileName(final String arxFileName) {
		this.arxFileName = arxFileName;
	}

	public List<String> getAltfids() {
		return altfids;
	}

	/**
	 * Stores the given list itself, not a copy, and accepts null.
	 */
	public void setAltfids(final List<String> altfids) {
		this.altfids = altfids;
	}

	public String getDataTag() {
		return dataTag;
	}

	public void setDataTag(final String dataTag) {
		this.dataTag = dataTag;
	}
}
