package com.zaldetra.arsys.common.utils;

/**
 * Tags of the custom database configuration (the ardb configuration text) and the database type
 * names its option blocks are filed under.
 * <p>
 * The text is made of "Tag: value" lines and of blocks in braces:
 *
 * <pre>
 * Db-Option: Oracle {
 *    Name: option
 *    Value: value
 * }
 * Form: form name
 *    Clause: clause appended to the CREATE TABLE of the form
 *    Field {
 *       Id: field id
 *       Clause: clause of the field's column
 *    }
 *    Index {
 *       Id: field id
 *       Clause: clause appended to the CREATE INDEX
 *    }
 * </pre>
 *
 * The tags that open a line end with their colon, since the readers compare the text up to and
 * including the first colon. The brace tags are single characters, since the readers step over
 * them by one character. An index block may hold the bare UPPER tag instead of a clause (its
 * columns are wrapped in UPPER()), or, with no Id line, the bare ALL-UPPER tag (every index of the
 * form is).
 */
public enum CustomARDBConfigTag {

	/*
	 * Database types: matched, ignoring case, as a part of the server's database type string
	 */
	DB_SQL_SERVER("SQL Server"),
	DB_ORACLE("Oracle"),
	DB_DB2("DB2"),
	DB_SYBASE("Sybase"),
	DB_INFORMIX("Informix"),
	DB_MYSQL("MySQL"),
	DB_POSTGRESQL("PostgreSQL"),

	/*
	 * Database option blocks
	 */
	AR_DIR_LABEL_DB_OPTION("Db-Option:"),
	AR_DIR_LABEL_DB_OPTION_NAME("Name:"),
	AR_DIR_LABEL_DB_OPTION_VALUE("Value:"),

	/*
	 * Form entries; a schema tag is read like a form tag
	 */
	AR_DIR_LABEL_FORM("Form:"),
	AR_DIR_LABEL_SCHEMA("Schema:"),
	AR_DIR_LABEL_CLAUSE("Clause:"),
	AR_DIR_LABEL_FIELD("Field {"),
	AR_DIR_LABEL_INDEX("Index {"),
	AR_DIR_LABEL_ID("Id:"),
	AR_DIR_LABEL_INDEX_UPPER("UPPER"),
	AR_DIR_LABEL_INDEX_ALL_UPPER("ALL-UPPER"),

	/*
	 * Block delimiters, without a line break
	 */
	AR_DIR_LABEL_BEGIN_CLAUSE_NO_NL("{"),
	AR_DIR_LABEL_END_CLAUSE_NO_NL("}");

	private final String tag;

	CustomARDBConfigTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the text of the tag as read and written
	 */
	public String getTag() {
		return tag;
	}
}
