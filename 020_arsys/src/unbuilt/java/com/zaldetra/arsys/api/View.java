package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The View class represents a Remedy View object, which stores properties for a
 * single VUI.
 */
public class View extends ObjectBase implements IARPersistentObject,
		Cloneable, Serializable {

	private static final long serialVersionUID = -2175031042298723322L;

	/**
	 * Field to hold Display Properties
	 */
	private ViewDisplayPropertyMap m_dProps;

	/**
	 * Field to hold Locale information
	 */
	private String m_locale = null;

	/**
	 * Field to hold VUI type information
	 */
	private int m_vuiType = 0;

	/**
	 * Field to hold the view key
	 */
	private ViewKey m_key;

	/**
	 * Default Constructor
	 */
	public View() {
		// The base constructor may already have created change flags, so they are created here
		// only if still missing.
		super();
		// A key always exists after this constructor, so getFormName and getVUIId never meet a
		// null key.
		m_key = new ViewKey(null, 0);
		if (m_changeFlags == null) {
			createChangeFlags();
		}
		hashValues = new Integer[10];
	}

	/**
	 * Constructor
	 * 
	 * @param form_name
	 *            Name of form to which the VUI is linked
	 * @param vui_name
	 *            Name of the VUI
	 * @param vui_id
	 *            VUI ID
	 * @param dprops
	 *            Display Properties
	 * @param locale
	 *            Locale information
	 * @param vui_type
	 *            VUI display type (BROWSER/MOBILE)
	 */
	public View(String form_name, String vui_name, int vui_id,
			ViewDisplayPropertyMap dprops, String locale, int vui_type) {
		// setName below records the change in m_changeFlags, so the flags must exist first.
		if (m_changeFlags == null) {
			createChangeFlags();
		}
		setName(vui_name);
		m_key = new ViewKey(form_name, vui_id);
		if (dprops != null && !dprops.isEmpty()) {
			setDisplayProperties(dprops);
		} else {
			m_dProps = dprops;
		}
		m_locale = locale;
		m_vuiType = vui_type;
		// The snapshot slots must exist before calculateHashCode fills them; later edits are
		// detected against this snapshot.
		hashValues = new Integer[10];
		calculateHashCode();
	}

	/**
	 * Constructor
	 * 
	 * @param form_name
	 *            Name of form to which the VUI is linked
	 * @param vui_name
	 *            Name of the VUI
	 * @param vui_id
	 *            VUI ID
	 * @param dprops
	 *            Display Properties
	 */
	public View(String form_name, String vui_name, int vui_id,
			ViewDisplayPropertyMap dprops) {
		if (m_changeFlags == null) {
			createChangeFlags();
		}
		setName(vui_name);
		m_key = new ViewKey(form_name, vui_id);
		if (dprops != null && !dprops.isEmpty()) {
			setDisplayProperties(dprops);
		} else {
			m_dProps = dprops;
		}
		hashValues = new Integer[10];
		calculateHashCode();
	}

	/**
	 * Constructor
	 * 
	 * @param form_name
	 *            Name of form to which the VUI is linked
	 * @param vui_id
	 *            VUI ID
	 */
	public View(String form_name, int vui_id) {
		// No name is set and no hash snapshot is taken here, so calculateHashCode is left to the
		// caller.
		m_key = new ViewKey(form_name, vui_id);
		if (m_changeFlags == null) {
			createChangeFlags();
		}
		hashValues = new Integer[10];
	}

	/**
	 * Protected Constructor
	 * 
	 * @param owner
	 *            Name of the object owner
	 * @param permissions
	 *            Permission List
	 * @param name
	 *            Name of the VUI
	 * @param lastUpdateTime
	 *            Last update time
	 * @param helpText
	 *            Help description
	 * @param lastChangedBy
	 *            User who changed this last
	 * @param diary
	 *            Diary object
	 */
	protected View(String owner, List<PermissionInfo> permissions, String name,
			long lastUpdateTime, String helpText, String lastChangedBy,
			String diary) {
		super(owner, null, name, lastUpdateTime, helpText, lastChangedBy, diary);
		if (m_changeFlags == null) {
			createChangeFlags();
		}
		m_key = new ViewKey(null, 0);
		// A non-empty list is copied and marks flag 1; a null or empty list is stored as given
		// without marking it.
		if (permissions != null && !permissions.isEmpty()){
			setPermissions(permissions);
		} else {
			m_permissionList = permissions;
		}
		hashValues = new Integer[10];
		calculateHashCode();
	}

	/**
	 * Method to initialize the change flags
	 */
	@Override
	protected void createChangeFlags() {
		m_changeFlags = new ViewCriteria();
	}

	/**
	 * Method to set the permissionList information
	 * 
	 * @param value
	 *            PermissionList
	 */
	@Override
	public void setPermissions(List<PermissionInfo> value) {
		if (value == null) {
			m_permissionList = null;
		} else {
			// Each entry is rebuilt from its group ID and permission value, so later edits to the
			// caller's entries do not reach this view.
			m_permissionList = new ArrayList<PermissionInfo>(value.size());
			for (int i = 0; i < value.size(); i++) {
				int groupId = value.get(i).getGroupID();
				m_permissionList.add(new PermissionInfo(groupId, value.get(i)
						.getPermissionValue()));
			}
		}
		// Flag 1 is the permissions change flag; it is set even when the list is cleared to null.
		m_changeFlags.setParameter(1L, true);
	}

	/**
	 * Method to set associated Form name
	 * 
	 * @param f_name
	 *            Name of the Form
	 */
	public void setFormName(String f_name) {
		// Edits the key in place and sets no change flag.
		m_key.setFormName(f_name);
	}

	/**
	 * Method to set the VUI ID
	 * 
	 * @param vui_id
	 *            VUI ID
	 */
	public void setVUIId(int vui_id) {
		m_key.setVUIId(vui_id);
	}

	/**
	 * Method to set the Display Properties
	 * 
	 * @param dprops
	 *            Display Properties
	 */
	public void setDisplayProperties(ViewDisplayPropertyMap dprops) {
		m_dProps = dprops;
		// Flag 7 matches slot 7 of hashValues, which holds the display properties hash.
		m_changeFlags.setParameter(7L, true);
	}

	/**
	 * Get name of the Form associated with this View
	 * 
	 * @return Associated form name
	 */
	public String getFormName() {
		return m_key.getFormName();
	}

	/**
	 * Get ID of VUI
	 * 
	 * @return VUI ID
	 */
	public int getVUIId() {
		return m_key.getVUIId();
	}

	/**
	 * Get Display Properties for this VUI
	 * 
	 * @return VUI Display Properties
	 */
	public ViewDisplayPropertyMap getDisplayProperties() {
		return m_dProps;
	}

	/**
	 * Get Locale information of this VUI
	 * 
	 * @return Locale information
	 */
	public String getLocale() {
		return m_locale;
	}

	/**
	 * Set Locale information of this VUI
	 * 
	 * @param locale
	 *            Locale information
	 */
	public void setLocale(String locale) {
		m_locale = locale;
		m_changeFlags.setParameter(ViewCriteria.LOCALE_INDEX, true);
	}

	/**
	 * Get display type of VUI
	 * 
	 * @return display type (BROWSER/MOBILE)
	 */
	public int getVUIType() {
		return m_vuiType;
	}

	/**
	 * Set display type of VUI
	 * 
	 * @param vui_type
	 *            display type(BROWSER/MOBILE)
	 */
	public void setVUIType(int vui_type) {
		m_vuiType = vui_type;
		m_changeFlags.setParameter(ViewCriteria.VUI_TYPE_INDEX, true);
	}

	/**
	 * Get ViewKey class
	 * 
	 * @return ViewKey object
	 */
	public ViewKey getKey() {
		return m_key;
	}

	/**
	 * Set view key information
	 * 
	 * @param key
	 *            View Key object
	 */
	public void setKey(ViewKey key) {
		// Copies the fields into the existing key instead of keeping the given object; a null key
		// throws.
		setFormName(key.getFormName());
		setVUIId(key.getVUIId());
	}

	/**
	 * Override clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		View newView = null;
		// The rest of the body replaces the shared references left by the shallow copy with copies
		// of their own.
		newView = (View) super.clone();
		if (m_key != null) {
			newView.m_key = (ViewKey) m_key.clone();
		}
		if (m_dProps != null) {
			newView.m_dProps = new ViewDisplayPropertyMap();
			Set<Integer> keys = m_dProps.keySet();
			for (Integer entry : keys) {
				// Each Value is cloned so that edits to the copy's properties do not reach the
				// original; a null value in the map would throw here.
				newView.m_dProps.put(entry, (Value) m_dProps.get(entry).clone());
			}
		}
		newView.m_locale = m_locale;
		newView.m_vuiType = m_vuiType;
		if (this.m_changeFlags != null) {
			// The copy gets its own change flags, so marking changes on one view does not mark the
			// other.
			newView.m_changeFlags = (ViewCriteria) m_changeFlags.clone();
		}
		newView.calculateHashCode();
		return newView;
	}

	/**
	 * Populates this view from the values returned by ARGetVUI.
	 */
	private void populateFields(Object[] fieldList, ARServerUser context) {
		// A null result leaves the view unchanged.
		if (fieldList == null) {
			return;
		}
		ARTypeMgr arTypeMgr = ARTypeMgr.getInstance();
		// Slots 3 to 13 of the ARGetVUI result are read in this fixed order; slots 0 to 2 are not
		// used here.
		setFormName(ConversionUtil.getStringValue(arTypeMgr.GetAt(fieldList, 3)));
		setVUIId(ConversionUtil.getIntValue(arTypeMgr.GetAt(fieldList, 4)));
		setName(ConversionUtil.getStringValue(arTypeMgr.GetAt(fieldList, 5)));
		// setLocale, setVUIType and setDisplayProperties also mark change flags 8, 9 and 7.
		setLocale(ConversionUtil.getStringValue(arTypeMgr.GetAt(fieldList, 6)));
		setVUIType(ConversionUtil
				.getIntValue(arTypeMgr.GetAt(fieldList, 7)));
		setDisplayProperties(arTypeMgr.ObjectFromVariant(
				ViewDisplayPropertyMap.class, arTypeMgr.GetAt(fieldList, 8),
				context));
		setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(fieldList, 9)));
		// The update time is read as an int and widened to long.
		setLastUpdateTime((ConversionUtil.getIntValue(ARTypeMgr.GetAt(
				fieldList, 10))));
		setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(
				fieldList, 11)));
		setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(
				fieldList, 12)));
		setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(
				fieldList, 13)));
	}

	/**
	 * Method to populate the fields based on the specified API method
	 */
	void fromVariant(Object[] valueList, ARServerUser context) {
		if (valueList == null) {
			return;
		}
		// The context must be non-null and have a current operation; for any operation other than
		// ARGetVUI the view is left unchanged.
		String curOp = context.getCurrentOp();
		if (curOp.equals( "ARGetVUI")) {// ARGetVUI method
			populateFields(valueList, context);
		}
	}

	/**
	 * Override toString() method to print the object in human readable form
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
				.appendSuper(super.toString())
				.append("DProps", m_dProps)
				.append("Locale", m_locale)
				.append("Vui Type", m_vuiType)
				.append("Key", m_key)
				.toString();
	}

	/**
	 * Overriding hashCode() method to support object comparison
	 * 
	 * @return hash code value
	 */
	@Override
	public int hashCode() {
		HashCodeBuilder hashcodeBuilder = new HashCodeBuilder(17, 37);
		// Uses the same fields as equals, so equal views give equal hash codes.
		hashcodeBuilder.appendSuper(super.hashCode()).append(m_dProps).append(
				m_locale).append(m_vuiType).append(m_key);
		return hashcodeBuilder.toHashCode();
	}

	/**
	 * Overriding equals() method to support object comparison
	 */
	@Override
	public boolean equals(Object obj) {
		// Also returns false for null before the cast.
		if (!(obj instanceof View)) {
			return false;
		} else if (this == obj) {
			return true;
		}
		View rhs = (View) obj;
		EqualsBuilder equalsBuilder = new EqualsBuilder();
		equalsBuilder.appendSuper(super.equals(obj)).append(m_dProps,
				rhs.m_dProps).append(m_locale, rhs.m_locale).append(m_vuiType,
				rhs.m_vuiType).append(m_key, rhs.m_key);
		return equalsBuilder.isEquals();
	}

	/**
	 * Method to set the initial value of hashcode
	 */
	@Override
	void calculateHashCode() {
		if (hashValues == null) {
			hashValues = new Integer[10];
		}
		super.calculateHashCode();
		// An empty map is stored as null, so a change between null and empty is not counted as an
		// edit.
		hashValues[7] = (m_dProps == null || m_dProps.isEmpty()) ? null
				: m_dProps.hashCode();
	}

	/**
	 * Special handling is needed if the caller didn't use a criteria
	 */
	@Override
	void calculateHashCodeOnGet(ObjectBaseCriteria c) {
		// With no criteria given, a ViewCriteria gives the base class the ten-parameter layout,
		// including the locale and VUI type bits.
		if (c == null) {
			c = new ViewCriteria();
		}
		super.calculateHashCodeOnGet(c);
	}

	/**
	 * Method to test if any field has been modified by user so that
	 * setChangeFlag can be set for those field.
	 */
	@Override
	void calculateChangeFlagsOnSet() {
		int new_hash;
		if (hashValues == null) {
			hashValues = new Integer[10];
		}
		super.calculateChangeFlagsOnSet();
		// Once flag 7 is set it stays set, so the hash is not checked again.
		if (!m_changeFlags.getParameters()[7]) {
			if (m_dProps != null && !m_dProps.isEmpty()) {
				new_hash = m_dProps.hashCode();
				// A change is recorded when there is no earlier snapshot or the hash differs; two
				// different maps with equal hashes count as unchanged.
				if (hashValues[7] == null || new_hash != hashValues[7]) {
					m_changeFlags.setParameter(7L,
							true);
				}
				hashValues[7] = (m_dProps == null || m_dProps.isEmpty()) ? null
						: new_hash;
			} else {
				// Going from non-empty to null or empty marks the change and clears the snapshot.
				if (hashValues[7] != null) {
					m_changeFlags
							.setParameter(7L, true);
					hashValues[7] = null;
				}
			}
		}
	}

}
