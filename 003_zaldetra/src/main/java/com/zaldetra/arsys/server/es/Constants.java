package com.zaldetra.arsys.server.es;

/**
 * This class contains common constants used by the Elasticsearch integration
 */
public class Constants {

	public static final String _AF = "_AF";
	public static final String _AF_HIGHLIGHT = "_AF_HL";
	public static final String LITERAL_CASE_SUFFIX = "_lc";
	public static final String CASE_SUFFIX = "_c";
	public static final String LITERAL_SUFFIX = "_l";
	/**
	 * Prefix to support environment key attributes to be searched for
	 */
	public static final String ENV_PREFIX = "_e";
	public static final String KEYWORD_SUFFIX = "_k";
	public static final String TITLE_SUFFIX = "_t";
	/* Fields part of the document metadata */
	public static final String CREATE_TIME = "createTime";
	public static final String MODIFIED_TIME = "modifiedTime";
	public static final String SCHEMA_ID = "schemaId";
	public static final String ENTRY_ID = "entryId";
	public static final String DOC_BOOST = "docBoost";

	/**
	 * Number of entries handled per delete batch.
	 */
	public static final int DELETE_BATCH_SIZE = 1000;

	/**
	 * HTTP method names are case-sensitive, so these must stay upper case.
	 */
	public static final String HTTP_DELETE = "DELETE";
	public static final String HTTP_PUT = "PUT";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_GET = "GET";
}
