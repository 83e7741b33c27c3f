/*
 * Defines the fixed set of built-in core fields, each with a reserved id, name, data type, field
 * option, create mode and optional default. A static block run once at class load builds lookups
 * keyed by field id: id to constant, display property templates, permission sets and the ids with
 * a not-null constraint. Accessors only read these maps, and displayProperty copies a template
 * lazily into each constant and adds the field name as its label. Nested enums hold character
 * lengths and the item numbers of the STATUS and NOTIFIER_LISTENING values.
 */
package com.zaldetra.arsys.domain.field;

import com.zaldetra.arsys.domain.accesscontrol.FieldPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum CoreField {

	/**
	 * Each constant passes its reserved id, display name, data type, field option, create mode and
	 * default value to the constructor; only STATUS and NOTIFIER_LISTENING have a non-null
	 * default, enum item 0 in both cases.
	 */
	REQUEST_ID(ReservedFieldId.CORE_ENTRY_ID, "Request ID", DataType.CHAR, Field.FieldOption.SYSTEM, Field.CreateMode.PROTECTED_AT_CREATE, null), //$NON-NLS-1
	SUBMITTER(ReservedFieldId.CORE_SUBMITTER, "Submitter", DataType.CHAR, Field.FieldOption.REQUIRED, Field.CreateMode.OPEN_AT_CREATE, null), 		 //$NON-NLS-1
	CREATE_DATE(ReservedFieldId.CORE_CREATE_DATE, "Create Date", DataType.TIME, Field.FieldOption.SYSTEM, Field.CreateMode.PROTECTED_AT_CREATE, null), //$NON-NLS-1
	ASSIGNED_TO(ReservedFieldId.CORE_ASSIGNED_TO, "Assigned To", DataType.CHAR, Field.FieldOption.OPTIONAL, Field.CreateMode.PROTECTED_AT_CREATE, null), //$NON-NLS-1
	LAST_MODIFIED_BY(ReservedFieldId.CORE_LAST_MODIFIED_BY, "Last Modified By", DataType.CHAR, Field.FieldOption.SYSTEM, Field.CreateMode.PROTECTED_AT_CREATE, null), //$NON-NLS-1
	MODIFIED_DATE(ReservedFieldId.CORE_MODIFIED_DATE, "Modified Date", DataType.TIME, Field.FieldOption.SYSTEM, Field.CreateMode.PROTECTED_AT_CREATE, null), //$NON-NLS-1
	STATUS(ReservedFieldId.CORE_STATUS, "Status", DataType.ENUM, Field.FieldOption.REQUIRED, Field.CreateMode.PROTECTED_AT_CREATE, new ValueImpl("0", DataType.ENUM)), //$NON-NLS-1
	SHORT_DESCRIPTION(ReservedFieldId.CORE_SHORT_DESCRIPTION, "Short Description", DataType.CHAR, Field.FieldOption.REQUIRED, Field.CreateMode.OPEN_AT_CREATE, null), //$NON-NLS-1

	STATUS_HISTORY(ReservedFieldId.CORE_STATUS_HISTORY, "Status History", DataType.CHAR, Field.FieldOption.SYSTEM, Field.CreateMode.PROTECTED_AT_CREATE, null), //$NON-NLS-1
	NOTIFIER_LISTENING(ReservedFieldId.CORE_NOTIFIER_LISTENING, "Notifier Listening", DataType.ENUM, Field.FieldOption.SYSTEM, Field.CreateMode.PROTECTED_AT_CREATE, new ValueImpl("0", DataType.ENUM)), //$NON-NLS-1
	/**
	 * Uses ReservedFieldId.RECORD_ID rather than a CORE_ id; as the last constant, its advance of
	 * the display row counter shifts no other field.
	 */
	RECORD_ID(ReservedFieldId.RECORD_ID, "Record ID", DataType.CHAR, Field.FieldOption.SYSTEM, Field.CreateMode.OPEN_AT_CREATE, null); 			 //$NON-NLS-1

	// initiate static variable
	private static int NUM_CORE_FIELDS = CoreField.values().length;
	public static final int MAX_CORE_FIELD_ID = 99;
	
	private final int id;
	private final String name;
	private final DataType type;
	private final Field.FieldOption fOption;
	private final Field.CreateMode createMode;
	private final Value defaultVal;

	// initiate once
	private DisplayPropertyMap dispProp;

	/**
	 * Id to constant for every core field; also backs isReservedCoreFieldId and getCoreFieldIds.
	 */
	private static final Map<Integer, CoreField> idToCoreFieldMap;
	private static final Map<Integer, CoreField> notNUllCoreFieldMap;
	/**
	 * Display templates by id; STATUS_HISTORY and RECORD_ID have no entry, so displayProperty
	 * returns null for them.
	 */
	private static final Map<Integer, DisplayPropertyMap> idToDisplayPropertiesMap;
	/**
	 * Holds a permission set for every constant, RECORD_ID included, so permission() never looks
	 * up a missing key.
	 */
	private static final Map<Integer, Collection<PermissionItem<FieldPermissionLevel>>> permMap; 


	static {
		// create integer to enum mapping
		idToCoreFieldMap = new HashMap<Integer, CoreField>();
		for (CoreField f : CoreField.values()) {
			idToCoreFieldMap.put(f.id, f);
		}

		// initialize common properties
		DisplayPropertyMap commonDispProps = new DisplayPropertyMap();		
		commonDispProps.put(DisplayPropertyName.DATA_ROWS, new ValueImpl("1", DataType.ULONG)); 												  //$NON-NLS-1
		commonDispProps.put(DisplayPropertyName.VISIBLE, new ValueImpl("1", DataType.ENUM)); 																  //$NON-NLS-1
		commonDispProps.put(DisplayPropertyName.LABEL_POS_JUSTIFY, new ValueImpl("4", DataType.ENUM)); 												  //$NON-NLS-1
		commonDispProps.put(DisplayPropertyName.LABEL_POS_ALIGN, new ValueImpl("1", DataType.ENUM)); 										  				  //$NON-NLS-1
		commonDispProps.put(DisplayPropertyName.LABEL_POS_SECTOR, new ValueImpl("16", DataType.BITMASK)); 									  			  //$NON-NLS-1

		// initialize unique properties
		int coreFieldNum = 0;
		// Every field shares x 1000 and z-order Integer.MAX_VALUE-7, while y steps by yOffset per
		// placed field: row 0 (REQUEST_ID) sits at 2500, row 7 (SHORT_DESCRIPTION) at 2500 + 7 ×
		// 2500 = 20000.
		long dataCol = 0, xCoord = 1000, yCoord = 2500, yOffset = 2500, zOrder = Integer.MAX_VALUE-7;
		idToDisplayPropertiesMap = new HashMap<Integer, DisplayPropertyMap>();
		for (CoreField f : CoreField.values()) {

			// set data column
			switch(f) {
			case REQUEST_ID : 
				dataCol = 15; 
				break;

			case CREATE_DATE : case MODIFIED_DATE : 
				dataCol = 20; 
				break;

			case SUBMITTER : case ASSIGNED_TO : case LAST_MODIFIED_BY :
				dataCol = 30; 
				break;

			case SHORT_DESCRIPTION : 
				dataCol = 50; 
				break;

			case STATUS_HISTORY :
				// Skips STATUS_HISTORY before any display map is built and before coreFieldNum
				// advances, so it gets no entry and NOTIFIER_LISTENING takes row 8, y = 22500.
				continue;

			// STATUS, NOTIFIER_LISTENING and RECORD_ID fall here with zero data columns.
			default : 
				dataCol = 0; 
				break;
			}      

			DisplayPropertyMap dispProps = new DisplayPropertyMap(commonDispProps);

			// create bounding boxes 
			List<CoordinateInfo> coords = new ArrayList<CoordinateInfo>();
			// Adds the same point twice, so the box list holds two identical points.
			for (int j=0; j < 2; j++) {
				coords.add(new CoordinateInfo(xCoord, yCoord + coreFieldNum * yOffset));
			}

			dispProps.put(DisplayPropertyName.DATA_COLS, new ValueImpl(dataCol));
			dispProps.put(DisplayPropertyName.BBOX, new ValueImpl(coords));
			dispProps.put(DisplayPropertyName.Z_ORDER, new ValueImpl(zOrder));   

			// Add radio property for status.
			if (f == STATUS) {
				dispProps.put(DisplayPropertyName.DATA_RADIO, new ValueImpl("1", DataType.ENUM)); //$NON-NLS-1 
			}        

			// Don't add record ID to the map.
			if (f.id() != RECORD_ID.id) {
				idToDisplayPropertiesMap.put(f.id, dispProps);
			}

			// Advances for RECORD_ID too, even though its map was not stored.
			coreFieldNum++;
		}      

		// create the permissions for each field
		permMap = new HashMap<Integer, Collection<PermissionItem<FieldPermissionLevel>>>();	
		// Builds each set from three independent rules: STATUS ends with group 3 VIEW and group 4
		// CHANGE, REQUEST_ID with groups 0, 3 and 4 all VIEW, and RECORD_ID with only group 0
		// VIEW.
		for(CoreField f: CoreField.values()) {

			Collection<PermissionItem<FieldPermissionLevel>> fieldPerm = new HashSet<PermissionItem<FieldPermissionLevel>>();			

			// Request id and record id get view permission for group 0
			if (f == REQUEST_ID || f == RECORD_ID) {	
				fieldPerm.add( new PermissionItemImpl<FieldPermissionLevel>(0, FieldPermissionLevel.VIEW));         
			}

			// assigned to, modified by, modified date and record id get no view permission for group 3
			if (f != ASSIGNED_TO && f != LAST_MODIFIED_BY && f != MODIFIED_DATE && f != RECORD_ID) {	          
				fieldPerm.add( new PermissionItemImpl<FieldPermissionLevel>(3, FieldPermissionLevel.VIEW));         	
			}

			// Group 4 permission for all but record id; status is changeable
	        if (f != RECORD_ID) {
	        	FieldPermissionLevel perm = (f==STATUS)? FieldPermissionLevel.CHANGE : FieldPermissionLevel.VIEW;
	        	fieldPerm.add( new PermissionItemImpl<FieldPermissionLevel>(4,perm));
	        }

	        permMap.put(f.id, fieldPerm);
		}

		// this map is used to keep track of the core fields with not null constraints
		notNUllCoreFieldMap = new HashMap<Integer, CoreField>();
		// Only these four of the eleven constants report true from isNotNullCoreField.
		notNUllCoreFieldMap.put(LAST_MODIFIED_BY.id, LAST_MODIFIED_BY);
		notNUllCoreFieldMap.put(STATUS_HISTORY.id, STATUS_HISTORY);
		notNUllCoreFieldMap.put(SHORT_DESCRIPTION.id, SHORT_DESCRIPTION);
		notNUllCoreFieldMap.put(STATUS.id, STATUS);
	}

	/**
	 * These lengths stand alone; nothing here links an entry to the CoreField constant of the same
	 * name, and the _JOIN entries have no CoreField counterpart.
	 */
	public enum CharFieldLength {

		REQUEST_ID(15),
		REQUEST_ID_JOIN(255),
		SUBMITTER(254),
		ASSIGNED_TO(254),
		LAST_MODIFIED_BY(254),
		SHORT_DESCRIPTION(254),
		RECORD_ID(128),
		RECORD_ID_JOIN(255);

		private final int length;

		CharFieldLength(int len) {
			this.length = len;
		}

		public int length() {
			return length;
		}
	}

	public enum StatusValues {

		NEW(0, "New"),
		ASSIGNED(1, "Assigned"),
		FIXED(2, "Fixed"),
		REJECTED(3, "Rejected"),
		CLOSED(4, "Closed");

		private final int itemNum;
		private final String itemName;

		private StatusValues(int itemNum, String itemName) {
			this.itemNum = itemNum;
			this.itemName = itemName;
		}

		public int enumNum() {
			return itemNum;
		}

		public String enumName() {
			return itemName;
		}

		// create integer to enum mapping
		private final static Map<Integer, StatusValues> lookup = new HashMap<Integer, StatusValues>();
		static {
			// Runs after lookup is assigned because static initializers execute in source order;
			// placed above that declaration, it would call put on null.
			for (StatusValues statusValues : EnumSet.allOf(StatusValues.class)) {
				lookup.put(statusValues.getValue(), statusValues);
			}
		}

		public Integer getValue() {
			return itemNum;
		}

		/**
		 * Returns null for numbers outside 0 to 4, such as get(5).
		 */
		public static StatusValues get(int itemNum) { 
			return lookup.get(itemNum); 
		}
	}

	public enum NotifierListeningValues {

		NOT_LISTENING(0, "Not Listening"),
		LISTENING(1, "Listening");

		private final int itemNum;
		private final String itemName;

		private NotifierListeningValues(int itemNum, String itemName) {
			this.itemNum = itemNum;
			this.itemName = itemName;
		}

		public int enumNum() {
			return itemNum;
		}

		public String enumName() {
			return itemName;
		}

		// create integer to enum mapping
		private final static Map<Integer, NotifierListeningValues> lookup = new HashMap<Integer, NotifierListeningValues>();
		static {
			for (NotifierListeningValues notifierListeningValue : EnumSet.allOf(NotifierListeningValues.class)) {
				lookup.put(notifierListeningValue.getValue(), notifierListeningValue);
			}
		}

		public Integer getValue() {
			return itemNum;
		}

		/**
		 * Returns null for any number other than 0 or 1.
		 */
		public static NotifierListeningValues get(int itemNum) { 
			return lookup.get(itemNum); 
		}
	}

	/**
	 * Unwraps the ReservedFieldId to a plain int; dispProp starts null and is filled on the first
	 * call to displayProperty.
	 */
	private CoreField(ReservedFieldId fid, String fieldName, DataType type, Field.FieldOption fOption, Field.CreateMode createMode, Value defaultVal) {
		this.id = fid.id();
		this.name = fieldName;
		this.type = type;
		this.fOption = fOption;
		this.createMode = createMode;
		this.defaultVal = defaultVal;
		this.dispProp = null;
	}

	public int id() {
		return this.id;
	}

	public DataType dataType() {
		return this.type;
	}

	public String fieldName() {
		return this.name;
	}

	public Field.FieldOption option() {
		return this.fOption;
	}

	public Field.CreateMode createMode() {
		return this.createMode;
	}

	public Value defaultValue() {
		return this.defaultVal;
	}

	public Collection<PermissionItem<FieldPermissionLevel>> permission() {		
		// Copies the shared set into a new list on each call, so callers can change the result
		// without touching permMap; item order follows the HashSet.
		final List<PermissionItem<FieldPermissionLevel>> permissions = new ArrayList<PermissionItem<FieldPermissionLevel>>(CoreField.permMap.get(Integer.valueOf(this.id())));
		return permissions;
	}

	/**
	 * Builds the map once per constant from the id's template and adds LABEL set to the field
	 * name; later calls return that same cached instance, so changes one caller makes are seen by
	 * every later caller. STATUS_HISTORY and RECORD_ID have no template, so nothing is cached and
	 * each call returns null.
	 */
	public DisplayPropertyMap displayProperty() {
		if (this.dispProp == null) {
			DisplayPropertyMap coreDispMap = CoreField.idToDisplayPropertiesMap.get(this.id);
			if (coreDispMap != null) {                
				dispProp = new DisplayPropertyMap(coreDispMap);                
				// set the label to the field name
				dispProp.put(DisplayPropertyName.LABEL, new ValueImpl(this.name));
			}
		}
		return this.dispProp;
	}

	/**
	 * Returns null for any id that is not one of the core field ids.
	 */
	public static CoreField getCoreFieldById(int id) {
		return CoreField.idToCoreFieldMap.get(id);
	}

	/**
	 * True for every CoreField id, RECORD_ID included, even though it has no display template.
	 */
	public static boolean isReservedCoreFieldId(int id) {
		return CoreField.idToCoreFieldMap.containsKey(id);
	}

	public static boolean isNotNullCoreField(int id) {
		return CoreField.notNUllCoreFieldMap.containsKey(id);
	}

	public static int getNumCoreFields() {
		return NUM_CORE_FIELDS;
	}

	/**
	 * Returns the lookup map's key set itself, a live view, so removing an id from it also drops
	 * that id from getCoreFieldById.
	 */
	public static Set<Integer> getCoreFieldIds() {
		return idToCoreFieldMap.keySet();
	}

}
