package com.zaldetra.arsys.domain.properties;

import com.zaldetra.arsys.domain.value.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 * Property names keyed by a numeric storage id, each carrying the DataType its value must have and
 * a display name. Ids from SMOPROP_MIN to SMOPROP_MAX (90000-119999) form the server-managed
 * range. Other ids, including -1 for UNKNOWN, are regular properties. Constants are not declared
 * in id order, so ordinal() does not follow id.
 */
public enum ObjectPropertyName implements PropertyName {
	// @formatter:off
	/** Undefined symbol (default value of the enum) */
	UNKNOWN                      		( -1                                     , DataType.NULL       , "Unknown Property"                          ),
	/** Reserved */
	RESERVED                     		( 60000                                  , DataType.CHAR       , "Reserved"                                  ),
	/** Name of the Vendor Application */
	VENDOR_NAME                  		( 60001                                  , DataType.CHAR       , "Vendor Name"                               ),
	/** Name of a vendor form's application */
	VENDOR_PRODUCT               		( 60002                                  , DataType.CHAR       , "Vendor Product"                            ),
	/** Version of the application on a vendor form */
	VENDOR_VERSION               		( 60003                                  , DataType.CHAR       , "Vendor Version"                            ),
	/** Global unique identifier (GUID) */
	GUID                         		( 60004                                  , DataType.CHAR       , "GUID"                                      ),
	/** Copyright string */
	COPYRIGHT                    		( 60005                                  , DataType.CHAR       , "Copyright"                                 ),
	/** User name who locks the object */
	SCC_LOCKED_BY                		( 60006                                  , DataType.CHAR       , "SCC Locked By"                             ),
	/** Version number of the object in source control system */
	SCC_VERSION                  		( 60007                                  , DataType.CHAR       , "SCC Version"                               ),
	/** Last Saved time of the object */
	SCC_TIMESTAMP                		( 60008                                  , DataType.ULONG      , "SCC Timestamp"                             ),
	/** User name who modifies the object the last */
	SCC_USER                     		( 60009                                  , DataType.CHAR       , "SCC User"                                  ),
	/** The location(host name or ip) where modifies the object the last */
	SCC_LOCATION                 		( 60010                                  , DataType.CHAR       , "SCC Location"                              ),
	/** locked by authentication on the current application  */
	SCC_DATA_LOCKED_BY           		( 60011                                  , DataType.CHAR       , "SCC Data Locked By"                        ),
	/** the latest version authentication of the current application */
	SCC_DATA_VERSION             		( 60012                                  , DataType.CHAR       , "SCC Data Version"                          ),
	/** last modification timestamp of the current application */
	SCC_DATA_TIMESTAMP           		( 60013                                  , DataType.TIME       , "SCC Data Timestamp"                        ),
	/** the latest modification user of the current application */
	SCC_DATA_USER                		( 60014                                  , DataType.CHAR       , "SCC Data User"                             ),
	/** location(host name or ip address) of the latest version modification of the current application */
	SCC_DATA_LOCATION            		( 60015                                  , DataType.CHAR       , "SCC Data Location"                         ),
	/** schema for a notify listerner */
	WINDOW_OPEN_IF_SAMPLE_SERVER_SCHEMA ( 60016                                  , DataType.CHAR       , "Window-Open If Sample Server Form"         ),
	/** schema for a notify listerner */
	WINDOW_OPEN_ELSE_SAMPLE_SERVER_SCHEMA( 60017                                 , DataType.CHAR       , "Window-Open Else Sample Server Form"       ),
	/** Name of a form's web interface application */
	FORM_NAME_WEB_ALIAS          		( 60018                                  , DataType.CHAR       , "Form Name Web Alias"                       ),
	/** view lable of a form */
	VIEW_LABEL_WEB_ALIAS         		( 60019                                  , DataType.CHAR       , "View Label Web Alias"                      ),
	/** Name of a active links web interface application */
	APP_WEB_ALIAS                		( 60020                                  , DataType.CHAR       , "App Web Alias"                             ),
	/** time interval value */
	INTERVAL_VALUE                		( 60021                                  , DataType.INTEGER    , "Interval Value"                            ),
	/** Integrity Key string */
	INTEGRITY_KEY                		( 60022                                  , DataType.CHAR       , "Integrity Key"                             ),
	/** Next ID block size */
	NEXT_ID_BLOCK_SIZE           		( 60023                                  , DataType.INTEGER    , "Next ID Block Size"                        ),
	/** Pool number */
	POOL_NUMBER                  		( 60024                                  , DataType.INTEGER    , "Pool Number"                               ),
	/** Core Fields Option Mask */
	CORE_FIELDS_OPTION_MASK      		( 60025                                  , DataType.INTEGER    , "Core Fields Option Mask"                   ),
	/** day of the month bitmask */
	FT_SCAN_MONTH_MASK           		( 60030                                  , DataType.INTEGER    , "day of the month bitmask"                  ),
	/** weekday bitmask */
	FT_SCAN_WEEKDAY_MASK         		( 60031                                  , DataType.INTEGER    , "weekday bitmask"                           ),
	/** hour bitmask */
	FT_SCAN_HOUR_MASK            		( 60032                                  , DataType.INTEGER    , "hour bitmask"                              ),
	/** minut bitmask */
	FT_SCAN_MINUTE               		( 60033                                  , DataType.INTEGER    , "minut bitmask"                             ),
	/** interval in seconds */
	FT_SCAN_INTERVAL             		( 60034                                  , DataType.ULONG      , "interval in seconds"                       ),
	/** fts char field strip tag option */
	FT_STRIP_TAGS                		( 60063                                  , DataType.INTEGER    , "fts char field strip tag option"           ),
	/** fts filter search option */
	FT_FILTER_SEARCH             		( 60065                                  , DataType.INTEGER    , "fts filter search option"                  ),
	/** guide parameters */
	GUIDE_PARAMETERS             		( 60035                                  , DataType.CHAR       , "Guide Parameters"                          ),
	/** Cache Display Prop Mask bitmask */
	CACHE_DISP_PROP              		( 60036                                  , DataType.INTEGER    , "Cache Display Prop Mask"                   ),
	/** max temp tables count to be generated for a vendor form */
	MAX_VENDOR_TEMP_TABLES       		( 60038                                  , DataType.INTEGER    , "Max Temp Tables Count For Vendor Form"     ),
	/** Static permission Enabled or not */
	STATIC_HG_PERM               		( 60039                                  , DataType.INTEGER    , "Static permission Enabled or not"          ),
	/** Dynamic permission to ancestor Enabled or not */
	DYNAMIC_HG_PERM_INHERITED    		( 60040                                  , DataType.CHAR       , "Dynamic permission to ancestor Enabled or not"),
	/** Dynamic permission to decendant Enabled or not */
	DYNAMIC_HG_PERM_DESCENDED    		( 60041                                  , DataType.CHAR       , "Dynamic permission to decendant Enabled or not"),
	/** Non admin delete entry allowed or not */
	FORM_ALLOW_DELETE            		( 60046                                  , DataType.INTEGER    , "Non Admin Delete Entry Allowed or not"     ),
	/** Persisting Dirty Table Rows Enabled or not */
	TABLE_PERSIST_DIRTY_ROWS     		( 60047                                  , DataType.INTEGER    , "Persisting Dirty Table Rows Allowed or not"),
	/**
	 * Shares id 60045 with MFS_OPTION_MASK on the next line. The lookup map keeps the later
	 * constant, so id lookups for 60045 never return this one.
	 */
	MULTI_FORM_SEARCH            		( 60045                                  , DataType.INTEGER    , "multi form search"                         ),
	/**
	 * Being declared after MULTI_FORM_SEARCH with the same id, this is the constant id lookups
	 * return for 60045. Swapping the two lines changes that result.
	 */
	MFS_OPTION_MASK              		( 60045                                  , DataType.INTEGER    , "multi-form search options for a form"      ),
	MFS_WEIGHTED_RELEVANCY_FIELDS		( 60048                                  , DataType.CHAR       , "weighted relevancy fields of multi-form fts search"),
	/** Id of Field to Be displayed in presentation when used in association */
	DISPLAY_FIELD_ID_IN_ASSOCIATION     (60118                                   , DataType.INTEGER    , "Id of Field to be displayed when used in association"),
	CATEGORY_NAME_MULTI_FORM_SEARCH		( 60055                                  , DataType.CHAR       , "Category name for the field"),
	INDEX_TABLE_FIELD_MULTI_FORM_SEARCH		( 60056                                  , DataType.INTEGER  , "1 to index, 0 to not index"),
	/** field ids of changed display instances*/
	VUI_OVERLAY_CHANGED_FIELD_LIST		( 60067                                  , DataType.CHAR       , "field ids of changed display instances"),
	/** encrption propety */
	ENCRYPT_DATA_AT_REST		        ( 60076                                  , DataType.INTEGER    , "1 to encrypt, 0 not to encrypt" ),
	/** max attachment size limit */
	FORM_MAX_ATTACHMENT_SIZE               ( 60079                                , DataType.INTEGER   , "Max attachment size limit" ),
	/** association guid for field which is foreign key of direct association */
    FIELD_ASSOCIATION_GUID               ( 60117                                  , DataType.CHAR       , "Association guid if this field is foreign key of direct association" ),
	/** max entries specified on form */
	MAX_ENTRIES_FORM                       ( 60072                                , DataType.INTEGER   , "Max Entries specified on Form" ),
	/** defer metadata creation 1 to defer, 0 to process now*/
	DEFER_METADATA_CREATION              ( 60115                                  , DataType.INTEGER    , "Defer metadata creation. 1 to defer, 0 to process now."),
	SKIP_TENANT_DATA_PROPAGATION         ( 60116                                  , DataType.INTEGER    , "Skip data propagation. 1 to skip, 0 to process"),
	/**
	 * Typed BITMASK, unlike the INTEGER masks above. PropertyMap.setProperty therefore accepts
	 * only BITMASK values for it and drops INTEGER ones without error.
	 */
	OVERLAY_EXTEND_MASK                     ( 60069                                  , DataType.BITMASK    , "overlay extend mask"),
	OVERLAY_INHERIT_MASK		            ( 60070                                  , DataType.BITMASK    , "overlay inherit mask"),
	GRANULAR_OVERLAY_MODE		            ( 60068                                  , DataType.INTEGER    , "granular overlay mode"),
	RLS_FIELD_ID_ORDER                      ( 60077                                  , DataType.CHAR       , "Field ID order for row level security qualification"),
	RLS_QUAL_ALGORITHM                      ( 60078                                  , DataType.INTEGER    , "Algorithm to use for row level security qualification"),
	RLS_ENABLE_SECURITY_TABLE               ( 60080                                  , DataType.INTEGER    , "Store RLS data in S table"),
	RLS_PK_FIELDS                           (60081                                   , DataType.CHAR       , "PK fields for view form to be used in RLS subquery qualification"),
	/** Row Security Propagation List */
	ROW_SECURITY_PROPAGATION_LIST        ( 60092                                  , DataType.CHAR       , "security group propagation list"),
	
	/**
	 * Typed ENUM, so setProperty accepts only ENUM values for this property.
	 */
	PROCESS_RUN_AS_USER          		( 60107                                  , DataType.ENUM       , "process runs as the current user"),
	/** SaaS admin only */
	SAAS_ADMIN_ONLY				( 60091                                  , DataType.INTEGER    , "SaaS admin only"),
	VALID_FOR_UNION_VIEW			( 60097                                  , DataType.INTEGER    , "Valid for Union View"),
	RESTRICT_OVERLAYS                   ( 60098                              , DataType.INTEGER    , "Restrict all overlay operations except the one specified in allow overlays properties"),
	/**
	 * The allow masks here are BITMASK, while RESTRICT_CUSTOM_DEFINITIONS is INTEGER despite its
	 * mask label. Each value must match its own constant's type to be stored.
	 */
	ALLOW_ADDITIVE_OVERLAYS             ( 60099                              , DataType.BITMASK    , "Allow additive overlays mask"),
	ALLOW_OVERWRITE_OVERLAYS            ( 60100                              , DataType.BITMASK    , "Allow overwrite overlays mask"),
	RESTRICT_CUSTOM_DEFINITIONS             ( 60101                              , DataType.INTEGER       , "Restrict custom definition operations mask"),
	RESTRICT_OVERLAYS_ALLOWED_TAGS        ( 60102                  , DataType.CHAR       , "Allowed tag to operate on overlay"),
	RESTRICT_OPERATIONS        ( 60103                  , DataType.INTEGER       , "Restrict all operations except the one specified in allow operation property"),
	ALLOW_GRANULAR_SECTION_OPERATIONS        ( 60104                  , DataType.BITMASK       , "Allow sections specified here to be updated"),
	RESTRICT_CHILD_DEFINITIONS_OPERATIONS   ( 60105                  , DataType.BITMASK    , "Restrict child definition operations mask"),
	RESTRICT_OPERATIONS_ALLOWED_TAGS        ( 60106                  , DataType.CHAR       , "Allowed tag to operate on restricted object"),

	/** Rule qualification name */
	RULE_QUAL_NAME             ( 60096                                       , DataType.CHAR       , "Rule qualification name"),
	/** Rule action names */
	RULE_ACTION_NAMES             ( 60095                                       , DataType.CHAR       , "Rule action names"),
	IS_CREATE_ENTRY_ALLOWED				(60108                                   , DataType.INTEGER    , "Is create entry allowed"),
	IS_INHERITABLE			(60109                                   , DataType.INTEGER    , "Is inheritable"),
	IS_DATA_SHARED				(60110					 , DataType.INTEGER        , "Is data shared"),
	CORE_FIELD_FORM_NAME			(60111					, DataType.CHAR 	, "Core field form name"),
	FIELD_INHERITANCE_CHARACTERSTICS	(60112				, DataType.CHAR		, "Field inheritance characterstics"),
	FIELD_INHERITANCE_FIELD_SOURCE_SCHEMA_NAME(60113		, DataType.CHAR		, "Field inheritance field source schema name"),
	PROCESS_CONTEXT_KEY_PARAMETER(60114, DataType.INTEGER,"Process Context Key Parameter"),
	/** Associated Developer Id to track created definition in form **/
	DEVELOPER_ID(60093, DataType.CHAR, "Developer Id"),
	
	INTERNAL_DEF(60122, DataType.INTEGER, "Internal Def"),
	CONFIDENTIIAL_DATA_INFO(60123, DataType.CHAR, "ConfidentialDataInfo"),
	SECONDARY_CONFIDENTIIAL_DATA_INFO(60124, DataType.CHAR, "SecondaryConfidentialDataInfo"),
	/**
	 * Properties defined by server manager
	 */
	SMOPROP_NONE                          ( 90000                                  , DataType.NULL       , "Unknown Property"                          ),
	/** Server Managed Prop: Object Version */
	SMOPROP_OBJECT_VERSION                ( 90001                                  , DataType.CHAR       , "Server Managed Prop: Object Version"        ),
	/** Server Managed Prop: App Owner */
	SMOPROP_APP_OWNER                     ( 90002                                  , DataType.CHAR       , "Server Managed Prop: App Owner"            ),
	/** Server Managed Prop: Lock Type */
	SMOPROP_LOCK_TYPE                     ( 90003                                  , DataType.INTEGER    , "Server Managed Prop: Lock Type"            ),
	/** Server Managed Prop: Lock Key */
	SMOPROP_LOCK_KEY                      ( 90004                                  , DataType.CHAR       , "Server Managed Prop: Lock Key"              ),
	/** Server Managed Prop: Entrypoint Default New Order */
	SMOPROP_ENTRYPOINT_DEFAULT_NEW_ORDER  ( 90005                                 , DataType.INTEGER   , "Server Managed Prop: Entrypoint Default New Order"),
	/** Server Managed Prop: Entrypoint Default Search Order */
	SMOPROP_ENTRYPOINT_DEFAULT_SEARCH_ORDER( 90006                                 , DataType.INTEGER   , "Server Managed Prop: Entrypoint Default Search Order"),
	/** Server Managed Prop: App Stats Logging */
	SMOPROP_NO_APP_STATS_LOGGING          ( 90007                                , DataType.INTEGER     , "Server Managed Prop: App Stats Logging"      ),
	/** Server Managed Prop: App License Version */
	SMOPROP_APP_LIC_VERSION               ( 90008                                , DataType.CHAR        , "Server Managed Prop: App License Version"    ),
	/** Server Managed Prop: App License Descriptor */
	SMOPROP_APP_LIC_DESCRIPTOR            ( 90009                                , DataType.CHAR        , "Server Managed Prop: App License Descriptor"  ),
	/** Server Managed Prop: App User Licensable */
	SMOPROP_APP_LIC_USER_LICENSABLE       ( 90010                                , DataType.INTEGER     , "Server Managed Prop: App User Licensable"     ),
	/** Server Managed Prop: App Platform License Descriptor */
	SMOPROP_APP_PLATFORM_LIC_DESCRIPTOR   ( 90028                                , DataType.CHAR        , "Server Managed Prop: App Platform License Descriptor" ),
	/** Server Managed Prop: App Author Type */
	SMOPROP_APP_AUTHOR_TYPE               ( 90027                                , DataType.INTEGER     , "Server Managed Prop: App Author Type"         ),
	/** Server Managed Prop: Enforce End User Licensing */
	SMOPROP_ENFORCE_END_USER_LICENCES     ( 90029                                , DataType.CHAR        , "Server Managed Prop: Enforce End User Licences"	 	),
	/** Server Managed Prop: Enforce Container Permissions */
	SMOPROP_ENFORCE_CONTAINER_PERM_CHECK  ( 90032                                , DataType.CHAR        , "Server Managed Prop: Enforce Container Permission Check" ),
	/** Server Managed Prop: App Access Point */
	SMOPROP_APP_ACCESS_POINT              ( 90011                                , DataType.INTEGER     , "Server Managed Prop: App Access Point"        ),
	/** Server Managed Prop: App BSM Tag */
	SMOPROP_APP_BSM_TAG                   ( 90012                                , DataType.CHAR        , "Server Managed Prop: App BSM Tag"             ),
	/** Server Managed Prop: Primary Fieldset */
	SMOPROP_PRIMARY_FIELDSET              ( 90013                                , DataType.CHAR        , "Server Managed Prop: Primary Fieldset"        ),
	/** Server Managed Prop: Overlay Property */
	SMOPROP_OVERLAY_PROPERTY              ( 90015                                , DataType.INTEGER     , "Overlay Property"                            ),
	/** Server Managed Prop: Overlay Group */
	SMOPROP_OVERLAY_GROUP                 ( 90016                                , DataType.CHAR        , "Overlay Group"                               ),

	/** Server managed prop: Filter get data as current user. */
	SMOPROP_FILTER_GET_DATA_AS_USER       ( 90014                                , DataType.ENUM        , "Server Managed prop: Filter get data as current user."),
	/** Server managed prop: Escalation get data as group member. */
	SMOPROP_ESCAL_GET_DATA_AS_GROUP_MEMBER ( 90017                               , DataType.CHAR        , "Server Managed prop: Escalation get data as group member."),
	/** Server managed prop: Record Type */
	SMOPROP_RECORD_TYPE                   ( 90018                                , DataType.INTEGER     , "Server Managed prop: Record Type." 			),
	/** Server managed prop: the metaddata of the JSON content of the character field */
	SMOPROP_FIELD_JSON_METADATA           ( 90024                                , DataType.CHAR        , "Server Managed prop: The metaddata of the JSON content of the character field"),
	/** Server managed prop: Record Definition Type */
	SMOPROP_RX_DEFINITION_TYPE       	  ( 90019                                , DataType.INTEGER     , "Server Managed prop: Rx Definition Type" 			),
	/** Server managed prop: Process Parameter Type */
	SMOPROP_PROCESS_PARAMETER_TYPE        ( 90020                                , DataType.INTEGER     , "Server Managed prop: Process Parameter Type" 			),
	/** Server managed prop: Process List Variable Sub Type */
	SMOPROP_PROCESS_LIST_VARIABLE_SUBTYPE     ( 90035                                , DataType.INTEGER     , "Server Managed prop: Process List Variable Sub Type" 			),
	/** Server managed prop: Property used to associate definitions with a specific bundle which is dynamically loaded/unloaded */
	SMOPROP_BUNDLE_SCOPE           	      ( 90021                                , DataType.CHAR     	  , "Server Managed prop: Property used to associate definitions with a specific bundle which is dynamically loaded/unloaded." 			),
	/** Server managed prop: which contains the tenantless RX RecordDefinition type class name */
	SMOPROP_RX_TYPE_CLASSNAME             ( 90022                                , DataType.CHAR        , "Server Managed prop: RX Type Class Name" 											),
	/** Server managed prop: which contains the tenantless RX RecordDefinition composite type name */
	SMOPROP_RX_COMPOSITE_TYPE_NAME        ( 90025                                , DataType.CHAR        , "Server Managed prop: RX composite Type Name"                                        ),

	/** Server managed prop: whether the RX RecordDefinition exports its data */
	SMOPROP_RX_SHOULD_EXPORT_DATA         ( 90026                                , DataType.INTEGER     , "Server Managed prop: RX Record Definition Exporting Data Property"),
	/* Source association field info. */
	AUDIT_ASSOCIATION_FIELD_INFO		  ( 90030			   				     , DataType.CHAR        , "Source association field info for an audit field"),
	/* Source association Form info. */
	AUDIT_ASSOCIATION_FORM_INFO 	          ( 90031			   				     , DataType.CHAR        , "Source association field info for an audit field"),
	/**
	 * Id 60119 lies outside the server-managed range. getPropertyNameForId resolves it even though
	 * it sits among the 900xx constants.
	 */
	PERSIST_DATA_HASHED		          	(60119							   , DataType.CHAR		, "Persist value of the field hashed."),
	WEBHOOK_ENABLED                            ( 60120                           , DataType.INTEGER     , "Webhook Definition enabled"),
    SMOPROP_RX_ENABLE_COGNITIVE_SEARCH    (90033                                 , DataType.INTEGER     , "Server Managed prop: RX Record Definition Search Is Cognitive"),
    /**
     * Id 90034 falls inside the server-managed range even without the SMOPROP prefix.
     * getPropertyNameForId returns null for it; only getSMPropertyNameForId and getNameForId find
     * it.
     */
    EVENT_STATISTICS_RECORD               ( 90034                                , DataType.INTEGER     , "Event Statistics object property: Mapped record def guid"),
	/** Is field ID used for is identity*/
    IS_IDENTITY_FIELD(60121, DataType.INTEGER, "IS field identity field"),
    /**
     * Ends the constant list. A new constant whose id is already used replaces the earlier one in
     * the lookup map.
     */
    ;
	// @formatter:on

	/** Lookup map for the names */
	private static final Map<Integer, ObjectPropertyName> idToNameMap = new HashMap<Integer, ObjectPropertyName>();

	static {
		// The map is filled here rather than in the constructor because enum constants are built
		// before the static map exists. values() runs in declaration order, so for a repeated id
		// the last constant declared overwrites the earlier entry.
		for (ObjectPropertyName n : ObjectPropertyName.values())
			idToNameMap.put(n.id, n);
	}

	/**
	 * Returns the ObjectPropertyName for the given id
	 * 
	 * @param id
	 * @return the object property name
	 */
	public static ObjectPropertyName getPropertyNameForId(int id) {

		// Both bounds are inclusive, so 90000 (SMOPROP_NONE) and 119999 give null. Ids outside the
		// range that no constant uses also give null, and -1 gives UNKNOWN.
		if (id <= SMOPROP_MAX && id >= SMOPROP_MIN)
			return null;
		else
			return idToNameMap.get(id);
	}

	/**
	 * Returns the ObjectPropertyName for the given id only if it is
	 * server-reserved
	 *
	 * @param id
	 * @return the object property name
	 */
	public static ObjectPropertyName getSMPropertyNameForId(int id) {

		// Mirror of getPropertyNameForId: only ids 90000-119999 are looked up. An id in range with
		// no constant still gives null.
		if (id >= SMOPROP_MIN && id <= SMOPROP_MAX)
			return idToNameMap.get(id);
		else
			return null;
	}

	/**
	 * Returns the ObjectPropertyName for the given id
	 * 
	 * @param id
	 * @return the object property name
	 */
	public static ObjectPropertyName getNameForId(int id) {
		// No range filter: resolves both regular and server-managed ids, and gives null when no
		// constant has the id.
		return idToNameMap.get(id);
	}

	/**
	 * Not unique across constants; repeated ids resolve to the last declared constant.
	 */
	private final int id;
	private final String name;
	private final DataType valueType;

	/**
	 * Inclusive lower bound of the server-managed range, equal to the id of SMOPROP_NONE.
	 */
	public static final int SMOPROP_MIN = 90000;

	/**
	 * Inclusive upper bound. The range reaches well past the highest server-managed id declared
	 * here, 90035.
	 */
	public static final int SMOPROP_MAX = 119999;

	/**
	 * Argument order follows the constant lists (id, value type, display name), not the field
	 * order.
	 */
	private ObjectPropertyName(int storageValue, DataType type, String name) {
		this.id = storageValue;
		this.name = name;
		this.valueType = type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.domain.properties.PropertyName#id()
	 */
	@Override
	public int id() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.arsys.domain.properties.PropertyName#type()
	 */
	@Override
	public DataType type() {
		return valueType;
	}

	/**
	 * Returns the native commonly used name of the property.
	 * 
	 * @return Name of the property.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Every constant requires validation. The interface allows false only for properties defined
	 * externally.
	 */
	@Override
	public boolean isValidationRequired() {
		return true;
	}

}
