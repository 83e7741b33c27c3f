package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A menu definition. The Menu superclass is abstract and cannot be
 * instantiated directly. Use one of its subclasses to implement a specific
 * menu type.
 */
public abstract class Menu extends ObjectBase implements Cloneable {
	private static final long	serialVersionUID	= -8163368685419565407L;

	private int					m_refreshCode;
	private ObjectPropertyMap	m_objPropList;
	private List<MenuItem>		content;

	/**
	 * Class Constructor. Construct a Menu object with default values. Use the
	 * getXXX and setXXX methods to modify individual fields.
	 */
	public Menu() {
		createChangeFlags();
		// Eleven slots are needed because content and properties use slots 9 and 7; the array must
		// exist before calculateHashCode writes to it.
		hashValues = new Integer[11];
		this.content = new ArrayList<MenuItem>();
		calculateHashCode();
	}

	/**
	 * Class Constructor. Construct a Menu object with default values and set
	 * its name. Use the getXXX and setXXX methods to modify individual fields.
	 * 
	 * @param name
	 *            Name of the Menu object.
	 */
	public Menu(final String name) {
		this();
		this.setName(name);
	}

	@Override
	protected void createChangeFlags() {
		m_changeFlags = new MenuCriteria();
	}

	/**
	 * Set the refresh code of the menu.
	 * 
	 * @param refreshCode
	 *            Refresh Code.
	 */
	public void setRefreshCode(final int refreshCode) {
		this.m_refreshCode = refreshCode;
		// Flag index 8 marks the refresh code; properties use 7 and content 9, matching the
		// hashValues slots.
		m_changeFlags.setParameter(8L, true);
	}

	/**
	 * Return the refresh code of the menu.
	 * 
	 * @return Refresh Code.
	 */
	public int getRefreshCode() {
		return this.m_refreshCode;
	}

	/**
	 * Return the object properties associated with the menu.
	 * 
	 * @return List of Object Properties
	 */
	public ObjectPropertyMap getProperties() {
		return this.m_objPropList;
	}

	/**
	 * Associate all the object properties for an object.
	 * 
	 * @param objPropList
	 *            List of Object Properties
	 */
	public void setProperties(final ObjectPropertyMap objPropList) {
		this.m_objPropList = objPropList;
		m_changeFlags.setParameter(7L, true);
	}

	/**
	 * Mapping key, which is the menu name.
	 * 
	 * @return Mapping key.
	 */
	public String getKey() {
		return this.getName();
	}

	/**
	 * Mapping key, which is the menu name.
	 * 
	 * @param key
	 *            Mapping key.
	 */
	public void setKey(final String key) {
		this.setName(key);
	}

	/**
	 * Return the menu's options.
	 * 
	 * @return List of menu options.
	 */
	public List<MenuItem> getContent() {
		return this.content;
	}

	/**
	 * Set the menu's option list.
	 * <p>
	 * <b>Note:</b> the setter associates the given list without making a copy,
	 * so modifying the list reference you have passed you'll have modified your
	 * object.
	 * 
	 * @param content
	 *            List of menu options.
	 */
	public void setContent(final List<MenuItem> content) {
		// getContent returns this live list, so edits made through it call no setter and are only
		// detected by calculateChangeFlagsOnSet.
		this.content = content;
		m_changeFlags.setParameter(9L, true);
	}

	/**
	 * Get the menu type.
	 * 
	 * @return Menu type.
	 */
	public int getMenuType() {
		// ListMenu maps to 1, matching the list type that createInstance and BuildExpMenuResponse
		// read.
		if (this instanceof ListMenu) {
			return 1; // AR_MENU_TYPE_VALUE;
		}

		if (this instanceof QueryMenu) {
			return 2; // AR_MENU_TYPE_QUERY;
		}

		if (this instanceof FileMenu) {
			return 3; // AR_MENU_TYPE_FILE;
		}

		if (this instanceof SqlMenu) {
			return 4; // AR_MENU_TYPE_SQL;
		}

		if (this instanceof FormDataDictionaryMenu) {
			return 6; // AR_MENU_DD;
		}

		if (this instanceof FieldDataDictionaryMenu) {
			return 6; // AR_MENU_DD;
		}

		if (this instanceof ServerSideMenu) {
			return 5; // AR_MENU_TYPE_SERVER;
		}

		return 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Object destObject = null;
		Menu destMenu = (Menu) super.clone();
		// Properties and items are cloned one by one, so the copy shares no Value or MenuItem with
		// this menu.
		if (this.m_objPropList != null) {
			destMenu.m_objPropList = new ObjectPropertyMap();
			Set<Integer> keys = this.m_objPropList.keySet();
			for (Integer key : keys) {
				Value value = this.m_objPropList.get(key);
				destMenu.m_objPropList.put(key, (Value) value.clone());
			}
		}
		if (this.content != null) {
			destMenu.content = new ArrayList<MenuItem>(this.content.size());
			for (int index = 0; index < this.content.size(); index++) {
				MenuItem containerInfo = this.content.get(index);
				destMenu.content.add((MenuItem) containerInfo.clone());
			}
		}
		// The clone keeps this menu's pending change flags.
		if (this.m_changeFlags != null)
			destMenu.m_changeFlags = (MenuCriteria) this.m_changeFlags.clone();
		destMenu.calculateHashCode();
		return destMenu;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Menu))
			return false;
		if (this == obj)
			return true;
		Menu rhs = (Menu) obj;
		// Content is compared as an ordered list, so the same items in a different order are
		// unequal.
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(
				this.m_refreshCode, rhs.m_refreshCode).append(
				this.m_objPropList, rhs.m_objPropList).append(this.content,
				rhs.content).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(
				this.m_refreshCode).append(this.m_objPropList).append(
				this.content).toHashCode();
	}

	/**
	 * Only a list response (type 1 at index 0) yields items; any other type or a non-array gives
	 * an empty list. Each item is {label, type, payload}.
	 */
	protected static List<MenuItem> BuildExpMenuResponse(
			final Object responseValue) {
		List<MenuItem> returnList = new ArrayList<MenuItem>();
		if (responseValue instanceof Object[]) {
			int menuType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(
					responseValue, 0));
			if (menuType == 1) {
				Object[] valueArray = (Object[]) ARTypeMgr.GetAt(responseValue,
						1);
				int numItems = 0;
				if (valueArray != null)
					numItems = valueArray.length;
				for (int i = 0; i < numItems; i++) {
					Object[] item = (Object[]) valueArray[i];
					MenuItem container;
					// Type 1 is a leaf whose payload is the value; any other type treats the
					// payload as a nested response of the same {type, items} shape, which
					// MenuItem.toVariant writes as {1, items}.
					if (ConversionUtil.getIntValue(ARTypeMgr.GetAt(item, 1)) == 1)
						container = new MenuItem(ConversionUtil.getStringValue(ARTypeMgr
								.GetAt(item, 0)), ConversionUtil
								.getStringValue(ARTypeMgr.GetAt(item, 2)));
					else
						container = new MenuItem(ConversionUtil.getStringValue(ARTypeMgr
								.GetAt(item, 0)),
								Menu.BuildExpMenuResponse(ARTypeMgr.GetAt(item, 2)));
					returnList.add(container);
				}
			}
		}
		return returnList;
	}

	/**
	 * Set fields from the given Value array
	 * 
	 * @param gourmetArray
	 *            Array list to convert to an object.
	 */
	private void setFieldsFromVariant(final Object[] gourmetArray,
			final ARServerUser context) {
		if (gourmetArray == null)
			return;
		// Index 5 holds the definition sub-array that createInstance reads for the type; it is not
		// read here, so content and type-specific fields keep their defaults.
		this.setName(ConversionUtil.getStringValue(ARTypeMgr.GetAt(gourmetArray, 3))); // name
		this.setRefreshCode(ConversionUtil.getIntValue(ARTypeMgr.GetAt(gourmetArray, 4))); // refresh code
		this.setHelpText(ConversionUtil.getStringValue(ARTypeMgr.GetAt(gourmetArray, 6))); // help text
		this.setLastUpdateTime(ConversionUtil.getIntValue(ARTypeMgr.GetAt(gourmetArray,
				7))); // last update time
		this.setOwner(ConversionUtil.getStringValue(ARTypeMgr.GetAt(gourmetArray, 8))); // owner
		this.setLastChangedBy(ConversionUtil.getStringValue(ARTypeMgr.GetAt(gourmetArray,
				9))); // last changed by
		this.setDiary(ConversionUtil.getStringValue(ARTypeMgr.GetAt(gourmetArray, 10))); // diary
		// Properties come last and go through setProperties, which raises change flag 7.
		Object valProps = ARTypeMgr.GetAt(gourmetArray, 11);
		ObjectPropertyMap objPropertyMap = ARTypeMgr.getInstance().ObjectFromVariant(
				ObjectPropertyMap.class, valProps, context);
		this.setProperties(objPropertyMap); // set object property list
	}

	/**
	 * Populate this menu from the given variant array.
	 * 
	 * @param gourmetArray
	 *            Array list to convert to an object.
	 */
	void fromVariant(final Object[] gourmetArray, final ARServerUser context) {
		if (gourmetArray == null)
			return;

		// Fields are filled only for the ARGetCharMenu operation; for any other operation the menu
		// is left unchanged.
		if (context.getCurrentOp().equals("ARGetCharMenu")) { // get menu
			this.setFieldsFromVariant(gourmetArray, context);
			return;
		}
	}

	/**
	 * Convert the menu definition object to an object variant.
	 * 
	 */
	Object menuDefnToVariant(final ARServerUser context, Entry dynamicEntry,
			final Entry staticEntry) throws ARException {
		Object valueProperty;
		Integer valueType;
		// The result is always {type, definition}; a subclass matched by none of the branches
		// yields {null, null}.
		Object[] defnParameters = new Object[2];
		if (this instanceof ListMenu) {
			valueType = 1;
			valueProperty = ARTypeMgr.getInstance().ObjectToVariant(
					this.getContent(), context);
		} else if (this instanceof FileMenu) {
			FileMenu fileMenu = (FileMenu) this;
			valueType = 3;
			valueProperty = new Object[] { fileMenu.getLocation(),
					fileMenu.getFileName() };
		} else if (this instanceof QueryMenu) {
			QueryMenu queryMenu = (QueryMenu) this;
			valueType = 2;
			// The processed qualification is held in a local variable and is not set back on the
			// menu.
			QualifierInfo qualification = queryMenu.getQualification();
			QualifierProcessor processor = new QualifierProcessor(
					qualification, dynamicEntry, staticEntry);
			qualification = processor.getQualInfo();
			valueProperty = new Object[] {
					queryMenu.getForm(),
					queryMenu.getServer(),
					ARTypeMgr.getInstance().ObjectToVariant(qualification,
							context),
					ARTypeMgr.getInstance().ObjectToVariant(
							queryMenu.getLabelField(), context),
					queryMenu.getValueField(), queryMenu.isSortOnLabel(),
					queryMenu.getSampleForm(), queryMenu.getSampleServer() };
		} else if (this instanceof SqlMenu) {
			SqlMenu sqlMenu = (SqlMenu) this;
			// SQL and server-side menus are both sent as type 5 with the same five-slot layout
			// ending in null.
			valueType = 5;
			valueProperty = new Object[] {
					sqlMenu.getName(),
					ARTypeMgr.getInstance().ObjectToVariant(dynamicEntry,
							context),
					ARTypeMgr.getInstance().ObjectToVariant(staticEntry,
							context), sqlMenu.getServer(), null };
		} else if (this instanceof DataDictionaryMenu) {
			DataDictionaryMenu datadictionaryMenu = (DataDictionaryMenu) this;
			valueType = 6;
			// Slot 3 is 1 for form menus and 2 for field menus; createInstance reads it back at
			// [5][1][3] to pick the subclass.
			valueProperty = new Object[] {
					datadictionaryMenu.getServer(),
					datadictionaryMenu.getNameType(),
					datadictionaryMenu.getValueFormat(),
					this instanceof FormDataDictionaryMenu ? 1 : 2,
					new Object[2] };
			// the trailing two-element array holds the type-specific options
			Object[] typeOptions = (Object[]) ARTypeMgr.GetAt(valueProperty, 4);
			if (this instanceof FormDataDictionaryMenu) {
				FormDataDictionaryMenu formDatadictionaryMenu = (FormDataDictionaryMenu) this;
				typeOptions[0] = formDatadictionaryMenu.getFormType();
				typeOptions[1] = formDatadictionaryMenu.isIncludeHidden();
			} else if (this instanceof FieldDataDictionaryMenu) {
				FieldDataDictionaryMenu fieldDatadictionaryMenu = (FieldDataDictionaryMenu) this;
				typeOptions[0] = fieldDatadictionaryMenu.getFieldType();
				typeOptions[1] = fieldDatadictionaryMenu.getForm();
			}
		} else if (this instanceof ServerSideMenu) {
			ServerSideMenu serversideMenu = (ServerSideMenu) this;
			valueType = 5; // AR_MENU_TYPE_SERVER;
			valueProperty = new Object[] {
					serversideMenu.getMenuName(),
					ARTypeMgr.getInstance().ObjectToVariant(
							serversideMenu.getKeywordList(), context),
					ARTypeMgr.getInstance().ObjectToVariant(
							serversideMenu.getParameterList(), context),
					serversideMenu.getServer(), null };
		} else {
			valueType = null;
			valueProperty = null;
		}
		defnParameters[0] = valueType;
		defnParameters[1] = valueProperty;
		return defnParameters;
	}

	/**
	 * Create the Menu subclass instance matching the menu type held in the
	 * given variant array, and populate it.
	 * 
	 */
	static Menu createInstance(final Object[] gourmetArray,
			final ARServerUser context) {
		if (gourmetArray == null)
			return null;
		Menu obj = null;
		int menuType;
		// The type is the first element of the definition sub-array at index 5.
		menuType = ConversionUtil.getIntValue(ARTypeMgr.GetAt(gourmetArray, new int[] { 5,
				0 }));
		switch (menuType) {
		case 1:
			obj = ARTypeMgr.getInstance().NewObject(ListMenu.class, context);
			break;
		case 2:
			obj = ARTypeMgr.getInstance().NewObject(QueryMenu.class, context);
			break;
		case 3:
			obj = ARTypeMgr.getInstance().NewObject(FileMenu.class, context);
			break;
		case 6:
			// Any value other than 1 selects the field data dictionary menu.
			boolean fieldDD = (ConversionUtil.getIntValue(ARTypeMgr.GetAt(
					gourmetArray, new int[] { 5, 1, 3 })) != 1);
			if (!fieldDD)
				obj = ARTypeMgr.getInstance().NewObject(
						FormDataDictionaryMenu.class, context);
			else
				obj = ARTypeMgr.getInstance().NewObject(
						FieldDataDictionaryMenu.class, context);
			break;
		case 4:
			obj = ARTypeMgr.getInstance().NewObject(SqlMenu.class, context);
			break;
		// Unlisted types, including 0 and 5, fall back to a ListMenu.
		default:
			obj = ARTypeMgr.getInstance().NewObject(ListMenu.class, context);
		}
		obj.fromVariant(gourmetArray, context);
		return obj;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(
				super.toString()).append("Refresh Code", this.m_refreshCode)
				.append("Obj Prop List", this.m_objPropList).append("Content",
						this.content).toString();
	}
	
	@Override
	void calculateHashCode() {
		if (this.hashValues == null) this.hashValues = new Integer[11];
		super.calculateHashCode();
		// Null and empty are both stored as null, so replacing an empty list with null, or null
		// with an empty list, is not treated as a change.
		this.hashValues[9] = (this.content != null  &&  !this.content.isEmpty()) ? this.content.hashCode() : null;
		this.hashValues[7] = (this.m_objPropList != null  &&  !this.m_objPropList.isEmpty()) ? this.m_objPropList.hashCode() : null;
	}

	@Override
	void calculateHashCodeOnGet(ObjectBaseCriteria inputChangeFlags) {
		super.calculateHashCodeOnGet((inputChangeFlags == null) ? new MenuCriteria() : inputChangeFlags);
	}
	
	@Override
	void calculateChangeFlagsOnSet() {
		if (this.hashValues == null) this.hashValues = new Integer[11];
		super.calculateChangeFlagsOnSet();
		boolean[] changedLocal = this.m_changeFlags.getParameters();
		// Slots already flagged by a setter are skipped; otherwise the current hash is compared
		// with the last snapshot, the flag is raised on a difference, and the snapshot is
		// refreshed.
		if (!changedLocal[9]) {
			
			if (this.content != null  &&  !this.content.isEmpty()){
				int contentHC = this.content.hashCode();
				if (this.hashValues[9] == null  ||  contentHC != this.hashValues[9]) {
					this.m_changeFlags.setParameter(9L, true);
				}
				this.hashValues[9] = (this.content != null  &&  !this.content.isEmpty()) ? contentHC : null;
			} else if (this.hashValues[9] != null) {
				this.m_changeFlags.setParameter(9L, true);
				this.hashValues[9] = null;
			}
		}

		if (!changedLocal[7]) {
			
			if (this.m_objPropList != null  &&  !this.m_objPropList.isEmpty()){
				int objListHC = this.m_objPropList.hashCode();
				if (this.hashValues[7] == null  ||  objListHC != this.hashValues[7]) {
					this.m_changeFlags.setParameter(7L, true);
				}
				this.hashValues[7] = (this.m_objPropList != null  &&  !this.m_objPropList.isEmpty()) ? objListHC : null;
			} else if (this.hashValues[7] != null) {
				this.m_changeFlags.setParameter(7L, true);
				this.hashValues[7] = null;
			}
		}
	}
}
