/*
 * Holds the shared constants for package building: descriptor file names and separators, folder
 * and extension names for def and arx content, XML element and attribute names for component
 * descriptor content, and the form names and field IDs used to read and write deployment package,
 * data detail and precheck records.
 */
package com.zaldetra.arsys.artools.ard2ppackagebuilder;

public class PackageBuilderConstants {
	public static final String MASTER_CONTENT_DESCRIPTOR = "masterinput.txt";
	public static final String PRECHECK_ERROR_MESSAGE_CONTENT_DESCRIPTOR = "ModulePrecheckErrorMessage.txt";
	/**
	 * Both separators are the same comma, so text split on one is split the same way on the other;
	 * changing one alone changes only its own format.
	 */
	public static final String MASTER_CONTENT_CDF_AND_PRECHECK_SEPARATOR = ",";
	public static final String PRECHECK_CONTENT_AND_MESSAGE_SEPARATOR = ",";
	public static final String CDF_SHARE_APP_PROP_FILE_NAME_PREFIX = "cdf_SHARE_App_Prop_";
	
	//Constants for content entry
	public static final String DEF_FOLDER_NAME = "def";
	/**
	 * The extensions include the leading dot, unlike the folder names above.
	 */
	public static final String DEF_EXT = ".def";
	public static final int D2P_DEF_VAL = 16;
	public static final String ARX_FOLDER_NAME = "arx";
	public static final int D2P_ARX_VAL = 35;
	public static final int IMPORT_OPTION_MERGE_ROLLBACK_VAL = 20;
	public static final String ARX_EXT = ".arx";
	
	//CDF content related constants
	public static final String CDF_ROOT = "Component";
	public static final String ATTRIB_MODE = "Mode";
	public static final String ATTRIB_MASK = "mask";
	public static final String ATTRIB_TYPE = "Type";
	public static final String ELEM_PACKING_LIST_SECTION = "Packing_List_Section";
	public static final String ELEM_PACKING_LIST = "pl";
	public static final String ELEM_DATA_FILE_LIST = "Data_File_List";
	public static final String ELEM_COMPONENT_LIST = "Component_List";
	public static final String ELEM_DATA_FILE = "df";
	/**
	 * ATTRIB_MODE and ATTRIB_DATA_FILE_MODE differ only in case, and XML attribute names are
	 * case-sensitive, so each must stay matched to its own element.
	 */
	public static final String ATTRIB_DATA_FILE_MODE = "mode";
	public static final String ATTRIB_DATA_FILE_ALTFID = "altfid";
	public static final int STATE_DRAFT = 100;
	
	
	
	/**
	 * Several field IDs are shared between forms: 179 is both the data details and the package
	 * details instance field, and 304277480 and 304401781 are reused by the precheck constants
	 * below.
	 */
	public static final int STATUS_FIELD_ID = 7;
	public static final int DATA_DETAILS_PACKAGE_INSTANCE_FIELD_ID = 304323520;
	public static final int DATA_DETAILS_INSTANCE_FIELD_ID = 179;
	public static final int DATA_DETAILS_TYPE_FIELD_ID = 304277480;
	public static final int DATA_DETAILS_STATIC_DEF_FILE_FIELD_ID = 304416546;
	public static final int DATA_DETAILS_STATIC_ARX_FILE_FIELD_ID = 304416556;
	public static final int DATA_DETAILS_CONTENT_NAME_FIELD_ID = 304401781;
	public static final int PACKAGE_DETAILS_PACKAGE_INSTANCE_FIELD_ID = 179;
	public static final int DATA_DETAILS_SEQUENCE_NO_FIELD_ID = 301376100;

	public static final int PACKAGE_NAME_FIELD_ID = 304401321;
	public static final int PACKAGE_DETAILS_STATUS_REASON_FIELD_ID = 301300500;
	public static final String RDA_DEPLOYMENT_PACKAGE_DETAILS = "RDA:DeploymentPackageDetails";
	public static final String RDA_DEPLOYMENT_DATA_DETAILS = "RDA:DeploymentDataDetails";
	public static final int PACKAGE_VERSION_FIELD_ID = 304401341;
	public static final int PACKAGE_STATE_FIELD_ID = 304403711;
	public static final int PACKAGE_DESC_FIELD_ID = 304401331;
	public static final int DATA_DETAILS_STATIC_FORM_FIELD_ID = 304416559;
	public static final int DATA_DETAILS_STATIC_DUPLICATE_OPTION_FIELD_ID = 304416551;
	public static final int DATA_DETAILS_STATIC_IMPORT_OPTION_FIELD_ID = 304416552;
	public static final int DATA_DETAILS_STATIC_SUPPRESS_FILTER_FIELD_ID = 304416550;
	public static final int DATA_DETAILS_STATIC_DATA_QUAL_FIELD_ID = 304416549;
	public static final int DATA_DETAILS_STATIC_DATA_ATTACH_ZIP_FIELD_ID = 304416560;
	public static final int DATA_DETAILS_STATIC_DATA_MATCH_DUPLICATE_BY_FIELD_ID = 304416554;
	public static final int DATA_DETAILS_STATIC_DATA_IMPORT_MODE_FIELD_ID = 304416561;

	/**
	 * PrecheckQualification falls back to this form name when it is given none.
	 */
	public static final String SHARE_APPLICATION_PROPERTIES_FORM_NAME = "SHARE:Application_Properties";

	public static int DEPLOYMENT_PACKAGE_PRECHECK_PACKAGE_DEPLOY = 10;
	public static int DEPLOYMENT_PACKAGE_PRECHECK_PACKAGE_ROLLBACK = 20;
	public static int DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_DEPLOY = 30;
	public static int DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_QUALIFICATION_FIELD_ID = 304401351;
	public static int DEPLOYMENT_PACKAGE_PRECHECK_NAME_FIELD_ID = 8;
	public static int DEPLOYMENT_PACKAGE_PRECHECK_ERROR_MESSAGE_FIELD_ID = 300204600;
	public static int DEPLOYMENT_PACKAGE_PRECHECK_FORM_FIELD_ID = 301504800;
	/**
	 * These precheck field IDs carry the same numbers as DATA_DETAILS_TYPE_FIELD_ID and
	 * DATA_DETAILS_PACKAGE_INSTANCE_FIELD_ID.
	 */
	public static int DEPLOYMENT_PACKAGE_PRECHECK_PRECHECK_TYPE_FIELD_ID = 304277480;
	public static int DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_INSTANCE_FIELD_ID = 303504500;
	public static int DEPLOYMENT_PACKAGE_PRECHECK_PACKAGE_INSTANCE_FIELD_ID = 304323520;

	public static final String DEPLOYMENT_PACKAGE_PRECHECK_FORM_NAME = "RDA:DeploymentPackagePreCheck";
	public static final int DEPLOYMENT_PACKAGE_PRECHECK_CONTENT_NAME_FIELD_ID = 304401781;
	/**
	 * This is a boxed Integer, unlike the int field IDs, and its value matches
	 * DATA_DETAILS_FORM_NAME_FIELD_ID in QualificationValidator.
	 */
	public static final Integer DATA_DETAILS_OBJECT_NAME_FIELD_ID = 300070100;
}
