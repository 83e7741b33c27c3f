package com.zaldetra.arsys.artools.arobjectremover;

/**
 * 
 * ARServerObject class to store Object Name, object Type and parent name
 */

public class ARServerObject {

	/**
	 * Public fields: the readers set and read them directly as well as through the accessors.
	 */
	public String objectName, parentName, objectType;	
	
	public ARServerObject() {
	}
	
	public ARServerObject(String objName, String objType) {
		this.objectName = objName;
		this.objectType = objType;		
	}
	
	/**
	 * Only name, type and parent name are stored from these arguments.
	 */
	public ARServerObject(String objName, String objType,String objectBaseName, int objsize, int overlayGroup) {
		this.objectName = objName;
		this.objectType = objType;
		this.parentName = objectBaseName;
	}
	
	
	/**
	 * @return the objectName
	 */
	public String getObjectName() {
		return objectName;
	}
	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	/**
	 * @return the parentName
	 */
	public String getParentName() {
		return parentName;
	}
	/**
	 * @param parentName the parentName to set
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}
	/**
	 * @param objectType the objectType to set
	 */
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	

	/**
	 * function which validates if the object type is correct.
	 * argument is string which needs to be tested.
	 */
	public boolean checkObjectType(String test)
	{
		// Case-insensitive match against the eight supported type names. TextDataReader maps
		// guide, application, packing list and web service to "container" before calling this. A
		// null argument throws NullPointerException.
		if(test.equalsIgnoreCase(ARObjectType.AR_OBJECT_ACTIVELINK.toObjectName()) ||
		   test.equalsIgnoreCase(ARObjectType.AR_OBJECT_CONTAINER.toObjectName()) ||
		   test.equalsIgnoreCase(ARObjectType.AR_OBJECT_FIELD.toObjectName()) ||  
		   test.equalsIgnoreCase(ARObjectType.AR_OBJECT_FILTER.toObjectName()) ||
		   test.equalsIgnoreCase(ARObjectType.AR_OBJECT_ESCALATION.toObjectName()) ||
		   test.equalsIgnoreCase(ARObjectType.AR_OBJECT_MENU.toObjectName()) ||
		   test.equalsIgnoreCase(ARObjectType.AR_OBJECT_VUI.toObjectName()) ||
		   test.equalsIgnoreCase(ARObjectType.AR_OBJECT_FORM.toObjectName()))
			return true;
		else
			return false;
	}	
	
}
