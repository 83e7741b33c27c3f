package com.zaldetra.arsys.ararm.data;

/**
 * Holds the reserved context keys and the reserved values that go with them, as two nested enums.
 */
public interface ARArmReservedContexts {
	
	/**
	 * getName() returns the key string, which differs from the enum constant's name(). For
	 * example, ENTRY_AGG_SCOPE.getName() is "scope".
	 */
	public enum ContextNames {
		/* name of ARM instrumented entry point */ 
		NAME("name"),
		/* type of ARM instrumented entry point */
		TYPE("type"),
		/* index of ARM instrumented entry point within a request */
		INDEX("index"),
		/* Application Server Version */
		APP_VERSION("version"),
		/* Application Server OS */
		APP_OS("os"),
		/* Application Server Port */
		APP_PORT("port"),
		/* ARM_ENTRY_APPLICATION_NAME */
		ENTRY_APP_NAME("appName"),
		/* ARM_ENTRY_FORM_NAME */
		ENTRY_FORM_NAME("formName"), 
		/* ARM_ENTRY_CALL_ORIGIN */
		ENTRY_CALL_ORIGIN("callOrigin"),
		/* ARM_ENTRY_AGG_SCOPE */
		ENTRY_AGG_SCOPE("scope"),
		/* ARM_ACTION_ORDER_NUM */
		ACTION_ORDER_NUM("orderNum"),
		/* ARM_ACTION_INVOKED_BY */
		ACTION_INVOKED_BY("invokedBy"),
		/* ACCESS CONTROL context */
		ACCESS_CONTROL_USER_TYPE("userType"),
		/* PLUGIN Type context */
		PLUGIN_TYPE("pluginType"),
		/* DB SQL Type context */
		DB_SQL_TYPE("sqlType"),
		/* DB SQL Operation context */
		DB_SQL_OPERATION("sqlOperation"),	
		/* WORKFLOW IF ACTION TYPE */
		WORKFLOW_IF_ACTION("ifAction"),
		/* Name of Filter that started the workflow*/
		SOURCE_WORKFLOW("filterName"),
		/* specifies the operation being performed on the indexer */
		FTS_OPERATION_TYPE("operationType");
		
		private String name;
		
		private ContextNames(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
	}
	
	/*
	 * Reserved Context Values
	 */
	public enum ContextValues {
		/**
		 * Values are grouped by the context they belong to, as in ENTRY_CALL_ORIGIN_* for
		 * ENTRY_CALL_ORIGIN. Some strings appear in both enums: "ifAction" is the key of
		 * WORKFLOW_IF_ACTION and the value of ACTION_INVOKED_BY_IFACTION, and "index" is both
		 * INDEX and FTS_OPERATION_TYPE_INDEX. A bare string therefore does not tell which enum it
		 * came from.
		 */
		ENTRY_CALL_ORIGIN_API ("api"),
		ENTRY_CALL_ORIGIN_WORKFLOW("workflow"),
		ENTRY_CALL_ORIGIN_ESCALATION("escalation"),
		ENTRY_CALL_ORIGIN_OTHER("other"),
		
		ENTRY_AGG_SCOPE_SERVER("server"),
		ENTRY_AGG_SCOPE_APPLICATION("application"), 
		ENTRY_AGG_SCOPE_FORM("form"),
		
		ACCESS_CONTROL_USER_TYPE_ADMIN ("admin"),
		ACCESS_CONTROL_USER_TYPE_NON_ADMIN ("nonAdmin"),
		ACCESS_CONTROL_USER_TYPE_UNKOWN ("unknown"),
		
		ACTION_INVOKED_BY_IFACTION("ifAction"),
		ACTION_INVOKED_BY_ELSEACTION("elseAction"),
		
		PLUGIN_TYPE_ODBC("ODBC"),
		PLUGIN_TYPE_AREA("AREA"),
		PLUGIN_TYPE_ARFILTER("ARFilter"),
		
		DB_SQL_TYPE_STANDARD("standard"),
		DB_SQL_TYPE_PREPARED_STATMENT("preparedStatement"),
		DB_SQL_TYPE_JPAQL("jpaql"),
		
		DB_SQL_OPERATION_SELECT("select"),
		DB_SQL_OPERATION_UPDATE("update"),
		DB_SQL_OPERATION_INSERT("insert"),
		DB_SQL_OPERATION_DELETE("delete"),
		DB_SQL_OPERATION_DDL("ddl"),
		
		FTS_OPERATION_TYPE_SEARCH("search"),
		FTS_OPERATION_TYPE_INDEX("index");	
		
		private String value;
		
		private ContextValues(String value) {
			this.value = value;
		}
		
		/**
		 * There is no reverse lookup from a value string back to a constant.
		 */
		public String getValue() {
			return value;
		}
		
	}	

}
