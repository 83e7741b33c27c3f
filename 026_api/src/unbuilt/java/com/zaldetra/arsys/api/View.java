package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A View represents any regular view in AR System.
 * 
 */

public class View extends ObjectBase implements IARPersistentObject, Cloneable, Serializable {

	private static final long serialVersionUID = -2175031042298723322L;

	/* Key fields */
	private ViewKey m_key;

	/* Transient Fields */
	private transient ARServerUser context;

	/* Property Fields */
	private ViewDisplayPropertyMap m_dProps; 
	private String m_locale = null;  
	private int m_vuiType = 0;  
	
	/**
	 * Default constructor
	 */
	public View() {
		m_key = new ViewKey(null, 0);
		m_changeFlags = new ViewCriteria();
        hashValues = new Integer[10];
	}

	/**
	 * @param formName
	 *            The name of the form the view is associated with
	 * @param name
	 *            The name of the view
	 * @param id
	 *            The id of the view
	 * @param props
	 *            The display properties of the parts of a view
	 * @param locale
	 *            The view's locale
	 * @param vuiType
	 *            The view's type
	 */
	public View(String formName, String name, int id,
			ViewDisplayPropertyMap props, String locale, int vuiType) {
		this.setName(name);
		m_key = new ViewKey(formName, id);

		m_dProps = props;
		m_locale = locale; 
		m_vuiType = vuiType;
		m_changeFlags = new ViewCriteria();
        hashValues = new Integer[10];
	}

	/**
	 * @param formName
	 *            The name of the form the view is associated with
	 * @param name
	 *            The name of the view
	 * @param id
	 *            The id of the view
	 * @param props
	 *            The display properties of the parts of a view
	 */
	public View(String formName, String name, int id,
			ViewDisplayPropertyMap props) {

		this.setName(name);
		m_key = new ViewKey(formName, id);

		m_dProps = props;
		m_changeFlags = new ViewCriteria();
        hashValues = new Integer[10];
	}

	/**
	 * @param formName
	 *            a name of the form
	 * @param id
	 *            a unique id of the object
	 */
	public View(String formName, int id) {
		m_key = new ViewKey(formName, id);
		m_changeFlags = new ViewCriteria();
        hashValues = new Integer[10];
	}

	/**
	 * @param name
	 *            The name of the vui
	 * @param list
	 *            A list of permissions
	 * @param owner
	 * 			  The login name of the owner of the view
	 * @param lastUpdateTime
	 * 			  The time the view was last changed
	 * @param lastChangedBy
	 * 			  The name of the user that changed the view
	 * @param diary
	 * 			  The diary info for the view
	 * @param helpText
	 * 			  The help text associated with the view
	 */
	protected View(String name, java.util.List<PermissionInfo> list, String owner,
			long lastUpdateTime, String lastChangedBy, String diary, String helpText) {
		super(name, null, owner, lastUpdateTime, lastChangedBy, diary, helpText);
		/*
		 * Deep clone each object in set. this will avoid the
		 * PermissionInfo[] alias problem
		 */
		if (list == null)
			m_permissionList = null;
		else {
			m_permissionList = new java.util.ArrayList<PermissionInfo>(list.size());
			for (int a = 0; a < list.size(); a++) {
				int key = list.get(a).getGroupID();
				m_permissionList.add(new PermissionInfo(key, list.get(a).getPermissionValue()));
			}
		}
		m_key = new ViewKey(null, 0);
		m_changeFlags = new ViewCriteria();
        this.hashValues = new Integer[10];
	}

	/**
	 * Sets the permission list. Each permission is represented by an instance
	 * of PermissionInfo, which is copied into the view.
	 * 
	 * @param permissions The list of permissions to set on the object
	 */
    public void setPermissions(java.util.List<PermissionInfo> permissions) {
    	if (permissions == null)
    		m_permissionList = null;
    	else {
			m_permissionList = new java.util.ArrayList<PermissionInfo>(permissions.size());
    		for (int a = 0; a < permissions.size(); a++) {
    			int key = permissions.get(a).getGroupID();
    			m_permissionList.add(new PermissionInfo(key, permissions.get(a).getPermissionValue()));
    		}
    	}
        this.m_changeFlags.setParameter(1L, true);
    }

	/**
	 * @param formName
	 *            the name of the associated form
	 */
	public void setFormName(String formName) {
		m_key.setFormName(formName);
	}

	/**
	 * @param id
	 *            the id of the view, part of the key identifier
	 */
	public void setVUIId(int id) {
		m_key.setVUIId(id);
	}

	/**
	 * @param props
	 *            the display properties of the view
	 */
	public void setDisplayProperties(ViewDisplayPropertyMap props) {
		m_dProps = props;
        this.m_changeFlags.setParameter(7L, true);
	}

	/**
	 * @return the formName of the object
	 */
	public String getFormName() {
		return m_key.getFormName();
	}

	/**
	 * @return the id of the view
	 */
	public int getVUIId() {
		return m_key.getVUIId();
	}

	/**
	 * @return the display properties map of the view object
	 */
	public ViewDisplayPropertyMap getDisplayProperties() {
		return m_dProps;
	}

	/**
	 * @return the vuis's locale 
	 */
	public String getLocale() {
		return m_locale;
	}

	/**
	 * @param locale sets the locale value in the view
	 */
	public void setLocale(String locale) {
		m_locale = locale;
        this.m_changeFlags.setParameter(8L, true);
	}

	/**
	 * @return The type of the vui 
	 */
	public int getVUIType() {
		return m_vuiType;
	}

	/**
	* Sets the vui type value in the view
	* @param vuiType  The type of the vui
	*/
	public void setVUIType(int vuiType) {
		m_vuiType = vuiType;
        this.m_changeFlags.setParameter(9L, true);
	}

	/**
	 * @return the local server user context
	 */
	public ARServerUser getContext() {
		return context;
	}

	/**
	 * @param context
	 *            set the local server context
	 */
	public void setContext(ARServerUser context) {
		this.context = context;
	}
	
	/**
	 * unsets the Local server context
	 */
	public void unsetContext() {
		this.context = null;
	}

	/**
	 * This method does nothing. It is specified in the interface, however it is
	 * not supported for this object
	 */
	public void clear() {
	}

	/**
	 * @return the key object of the view
	 */
	public ViewKey getKey() {
		return m_key;
	}

	/**
	 * Sets the key for the object. View objects can only have the formName
	 * (of the connected form) and the vuiId as the ViewKey.
	 * @param key The key to set.
	 */
	public void setKey(ViewKey key) {
		this.setFormName(key.getFormName());
		this.setVUIId(key.getVUIId());
	}

	/**
	 * @return a clone of the object
	 */	
	public Object clone() throws CloneNotSupportedException {
		View clone = (View) super.clone();
		if (m_key != null)
			clone.m_key = (ViewKey) m_key.clone();
		
		if (m_dProps != null)
		{
			clone.m_dProps =  new ViewDisplayPropertyMap();
			for (Integer propID : m_dProps.keySet())
			{
				clone.m_dProps.put(propID, (Value)m_dProps
						.get(propID).clone());
			}
		}
		clone.m_locale = m_locale;
		clone.m_vuiType = m_vuiType;

		return clone;
	}
	
	/*
	 * Sets the view attributes with values from the specified variant.
	 */
	private void populateFromArray (Object[] array, ARServerUser context) {
		if (array == null) return;
		
		this.setFormName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 3)));
		this.setVUIId(ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 4)));
    	this.setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 5)));
    	this.setLocale(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 6)));
		this.setVUIType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 7)));
		this.setDisplayProperties(ARTypeMgr.getInstance().ObjectFromVariant(ViewDisplayPropertyMap.class, ARTypeMgr.GetAt(array, 8), context));
    	this.setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 9)));
    	this.setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(array, 10)));
    	this.setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 11)));
    	this.setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 12)));
    	this.setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(array, 13)));
	}

    void fromVariant(Object[] array, ARServerUser context) {
    	if (array == null) return;
    	
		if (context.getCurrentOp().equals("ARGetVUI"))
		{
			populateFromArray(array, context);
		}		
    }
	
	/**
	* Returns the objects state expressed as a string.
	*/
	public String toString() {

		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
			.appendSuper(super.toString())
			.append("Context", context)
			.append("DProps", m_dProps)
			.append("Locale", m_locale)
			.append("Vui Type", m_vuiType)
			.append("Key", m_key)
			.toString();
	}
	
	/**
	 * Generates a hash code for this object. The hash code includes any
	 * local objects and calls the hashCode() method on it. It also invokes the 
	 * superclass' hashCode() method.
	 */
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
			.appendSuper(super.hashCode())
			.append(context)
			.append(m_dProps)
			.append(m_locale)
			.append(m_vuiType)
			.append(m_key)
			.toHashCode();
	}

	/**
	 * Compares this object to another object to test equality. The local
	 * objects are compared with their counterparts in the other object.
	 * This method also invokes the superclass' equals() method.
	 */
	public boolean equals(Object obj) {

		 if (!(obj instanceof View)) return false;
		 if (this == obj) return true;

		 View other = (View) obj;

		return new EqualsBuilder()
			.appendSuper(super.equals(obj))
			.append(context, other.context)
			.append(m_dProps, other.m_dProps)
			.append(m_locale, other.m_locale)
			.append(m_vuiType, other.m_vuiType)
			.append(m_key, other.m_key)
			.isEquals();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.ObjectBase#calculateHashCodeOnGet()
	 */
	void calculateHashCodeOnGet() {
		if (this.hashValues == null)
			this.hashValues = new Integer[10];
		
		super.calculateHashCodeOnGet();
		
        this.hashValues[7] = (m_dProps != null) ? Integer.valueOf(m_dProps.hashCode()) : null;
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.api.ObjectBase#calculateChangeFlagsOnSet()
	 */
	void calculateChangeFlagsOnSet() {
		if (this.hashValues == null)
			this.hashValues = new Integer[10];
		
		super.calculateChangeFlagsOnSet();
				
        // Display Properties		
		boolean pset = this.m_changeFlags.getParameters()[7];
		if (!pset) {
        	if (m_dProps != null) {
        		int hashVal = m_dProps.hashCode();
        		if (this.hashValues[7] == null 
        				|| hashVal != this.hashValues[7].intValue()) 
            	{
                    this.m_changeFlags.
                    setParameter(7L, true);
            	}
        		this.hashValues[7] = (m_dProps != null) ? Integer.valueOf(hashVal) : null;
        	}
        	else if (this.hashValues[7] != null)
        	{
                this.m_changeFlags.setParameter(7L, true);
        		this.hashValues[7] = null;
        	}
		}	
	}
}
