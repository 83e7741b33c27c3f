/*
 * Holds one index request: the form, a comma-separated list of field ids, and whether the index is
 * unique; requestId and appGuid are only stored and returned here. getFieldIdsArray splits on
 * commas without trimming, so "1, 7" gives "1" and " 7", and it returns null when fieldIds is
 * unset.
 */
package com.zaldetra.arsys.artools.mtutility;

public class  IndexBean {
	
	private String formName;
	private String fieldIds;
	private boolean isUnique;
	private String requestId;
	private String appGuid;
	
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getAppGuid() {
		return appGuid;
	}
	public void setAppGuid(String appGuid) {
		this.appGuid = appGuid;
	}
	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public String getFieldIds() {
		return fieldIds;
	}
	public void setFieldIds(String fieldIds) {
		this.fieldIds = fieldIds;
	}
	public String[] getFieldIdsArray() {
		if(null!=fieldIds) {
			return fieldIds.split(",");
		}
		return null;
	}
	public boolean isUnique() {
		return isUnique;
	}
	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}
	
	
}
