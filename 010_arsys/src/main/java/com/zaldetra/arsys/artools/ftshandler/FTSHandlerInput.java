/*
 * Holds one form name and the field IDs to process for it, parsed from a comma-separated string.
 */
package com.zaldetra.arsys.artools.ftshandler;

import java.util.StringTokenizer;

public class FTSHandlerInput
{
	private String formName = null;
	private int[] fieldIds = null;
	
	public String getFormName() {
		return formName;
	}
	public void setFormName(String form) {
		this.formName = form;
	}
	public int[] getFieldIds() {
		return fieldIds;
	}
	public void setFieldIds(int[] fieldIds) {
		this.fieldIds = fieldIds;
	}
	/**
	 * A null or empty string leaves fieldIds unchanged; otherwise each token is trimmed and
	 * parsed, so "1, 8" gives {1, 8}.
	 */
	public void setFieldIds(String fields) {
		if((fields == null) || (fields.equals("")))
			return;
		
		StringTokenizer st = new StringTokenizer(fields, ",");
		int count = st.countTokens();
		
		if(count > 0) {
			fieldIds = new int[count];
			int i = 0;
			
			while(st.hasMoreTokens()) {
				try {
					fieldIds[i] = Integer.parseInt(st.nextToken().trim());
				}
				catch(Exception e) {
					// A token that fails to parse becomes 0, which keeps positions aligned: "1,x"
					// gives {1, 0}.
					fieldIds[i] = 0;
				}
				i++;
			}
		}
	}
	
	public FTSHandlerInput(String formName, String fieldIds) {
		this.formName = formName;
		setFieldIds(fieldIds);
	}
}
