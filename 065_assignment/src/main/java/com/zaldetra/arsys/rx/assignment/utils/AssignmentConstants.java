/*
 * Holds the fixed strings and numbers that the assignment code shares. These are record definition
 * names made of a bundle prefix, a colon and a record name; numeric ids grouped by the record they
 * are named for; and coded option values. Every member is public static final, so the class serves
 * only as a lookup table and holds no state.
 */
package com.zaldetra.arsys.rx.assignment.utils;

public class AssignmentConstants {

	public static final String SEMICOLON = ";";

	/**
	 * Each record definition name joins a bundle name and a record name with a colon. The first
	 * two use the assignment bundle and the next three use the foundation bundle.
	 */
	public static final String FOUNDATION_BASED_ASSIGNMENT_POLICIES = "com.zaldetra.arsys.rx.assignment:Assignment Policies";
	public static final String FOUNDATION_BASED_ASSIGNMENT_RULES = "com.zaldetra.arsys.rx.assignment:Assignment Rules";
	public static final String FOUNDATION_RECORD_DEFINITION_ORGANIZATION = "com.zaldetra.arsys.rx.foundation:Organization";
	public static final String FOUNDATION_RECORD_DEFINITION_SUPPORT_GROUP = "com.zaldetra.arsys.rx.foundation:Support Group";
	public static final String FOUNDATION_RECORD_DEFINITION_PERSON = "com.zaldetra.arsys.rx.foundation:Person";
	public static final Integer APPLICATION_BUNDLE_ID = 61001;
	/**
	 * These two status values are Strings, while the option codes further down are Integers.
	 * Integer.equals returns false for a String, so each status must be compared against values of
	 * its own type.
	 */
	public static final String STATUS_ACTIVE = "0";
	public static final String ASSIGNMENT_RULE_STATUS_INACTIVE = "1";
	public static final Integer FOUNDATION_ORGANIZATION_GROUP_ID = 302297721;
	public static final Integer FOUNDATION_ORGANIZATION_ORG_NAME = 1000000010;

	public static final Integer ASSIGNMENT_RULE_QUALIFICATION_STRING = 500001400;
	public static final Integer ASSIGNMENT_RULE_ASSIGNMENT_METHOD = 500003900;
	public static final Integer ASSIGNMENT_RULE_RULE_NAME = 500067200;
	public static final Integer ASSIGNMENT_PROCESS_REQUEST_FORM = 500000400;
	/**
	 * This has the same number as ASSIGNMENT_RULE_RULE_NAME, so both constants name one id.
	 */
	public static final Integer ASSIGNMENT_PROCESS_PROCESS_NAME = 500067200;

	public static final Integer FOUNDATION_BASED_POLICY_GROUP_ASSIGNMENT_FIELD_ID = 301091200;
	public static final Integer FOUNDATION_BASED_POLICY_INDIVIDUAL_ASSIGNMENT_FIELD_ID = 400082100;
	public static final Integer FOUNDATION_BASED_POLICY_RETURN_CODE_FIELD_ID = 500012900;
	public static final Integer FOUNDATION_BASED_POLICY_RETURN_CODE_DESCRIPTION_FIELD_ID = 500002700;
	public static final Integer FOUNDATION_BASED_POLICY_INDIVIDUAL_LEVEL_ASSIGNMENT = 500000600;

	/**
	 * This holds the same number as FOUNDATION_BASED_POLICY_GROUP_ASSIGNMENT_FIELD_ID.
	 */
	public static final Integer FOUNDATION_BASED_RULE_SUPPORT_GROUP_ID = 301091200;
	public static final Integer FOUNDATION_BASED_RULE_SUPPORT_GROUP_NAME = 301088800;
	public static final Integer FOUNDATION_BASED_RULE_EXECUTION_ORDER = 301098900;
	public static final Integer FOUNDATION_BASED_RULE_ASSOCIATED_POLICY_ID = 500000200;
	public static final Integer FOUNDATION_BASED_RULE_CONDITION_QUERY_STRING = 301122700;

	public static final Integer PERSON_LAST_ASSIGNED_TIME_DISPLAY = 304413731;
	public static final Integer PERSON_LAST_ASSIGNED_TIME = 301277100;
	public static final Integer PERSON_CAPACITY_RATING = 301321200;
	public static final Integer PERSON_NUMBER_ASSIGNED = 301277200;
	public static final Integer PERSON_ASSIGNMENT_AVAILABILITY = 1000000346;

	/**
	 * The YES and NO pairs are plain codes. Individual assignment uses 0 and 1, and availability
	 * uses 100 and 200, so each pair must be checked only against its own constants.
	 */
	public static final Integer ASSIGNMENT_RULE_PERFORM_INDIVIDUAL_ASSIGNMENT_YES = 0;
	public static final Integer ASSIGNMENT_RULE_PERFORM_INDIVIDUAL_ASSIGNMENT_NO = 1;
	public static final Integer PERSON_ASSIGNMENT_AVAILABILITY_YES = 100;
	public static final Integer PERSON_ASSIGNMENT_AVAILABILITY_NO = 200;

	public static final Integer PERSON_STATUS_ENABLED = 1;

}
