/*
 * Holds one report row (overlay kind, object type, name, ID and parent) as plain strings set
 * through setters. It renders the row as a comma-joined line whose column order matches the header
 * that CSVWriter writes.
 */
package com.zaldetra.arsys.artools.overlayfinder;

public class ObjectInfoModel {

	private String overlayProperty = null;
	private String objectType = null;
	private String objectName = null;
	private String objectID = null;
	private String objectParent = null;

	public ObjectInfoModel() {
	}
	
	/**
	 * Joins the five fields in header order with commas, and any field never set prints as the
	 * text null: a model with only the name Foo set gives null,null,Foo,null,null.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(overlayProperty).append(",");
		sb.append(objectType).append(",");
		sb.append(objectName).append(",");
		sb.append(objectID).append(",");
		sb.append(objectParent);
		return sb.toString();
	}

	public String getOverlayProperty() {
		return overlayProperty;
	}

	public void setOverlayProperty(String overlayProperty) {
		this.overlayProperty = overlayProperty;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getObjectID() {
		return objectID;
	}

	public String getObjectParent() {
		return objectParent;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public void setObjectParent(String objectParent) {
		this.objectParent = objectParent;
	}
	
}
