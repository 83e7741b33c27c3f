/*
 * Maps integer codes for the kinds of object a permission can refer to onto a fixed set of shared
 * ReferenceType instances, and back again. Each instance wraps one int: toInt reads it out, and
 * toReferenceType looks up the matching static constant through a switch. Equality, hashing and
 * the string form all use only that int. So two instances with the same code behave alike in
 * collections, even if they are not the same object. The class keeps no mutable state beyond the
 * int set at construction.
 */
package com.zaldetra.arsys.api;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;

/**
 * This class is a Type-Safe Enumeration for Referencing Object types for the purpose of object
 * level Permissions.  It can be used when trying to grant/deny permissions for an object across
 * object types. 
 */
public class ReferenceType implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable across rebuilds of this class,
     * as long as the single int field stays compatible; changing this value breaks reading of
     * previously serialized data.
     */
    private static final long serialVersionUID = -2347280116144110379L;
    /**
     * The constants fall into a low block (0 to 8) and a high block starting at 32768. The value
     * passed to each constructor is what toInt returns and what toReferenceType must map back to
     * this same constant.
     */
    public static final ReferenceType NONE = new ReferenceType(0);
    public static final ReferenceType ALL = new ReferenceType(1);
    public static final ReferenceType SCHEMA = new ReferenceType(2);
    public static final ReferenceType FILTER = new ReferenceType(3); 
    public static final ReferenceType ESCALATION = new ReferenceType(4); 
    public static final ReferenceType ACTIVELINK = new ReferenceType(5); 
    public static final ReferenceType CONTAINER = new ReferenceType(6);
    public static final ReferenceType CHAR_MENU = new ReferenceType(7);
    public static final ReferenceType IMAGE = new ReferenceType(8);
    /**
     * The high block runs in unbroken steps of one from 32768 to 32789. It then resumes at 32792,
     * so 32790 and 32791 have no constant and toReferenceType returns null for them.
     */
    public static final ReferenceType ICON = new ReferenceType(32768);
    public static final ReferenceType SMALL_ICON = new ReferenceType(32769);
    public static final ReferenceType MAXIMIZE_FORMS = new ReferenceType(32770);
    public static final ReferenceType APPLICATION_FORMS = new ReferenceType(32771);
    public static final ReferenceType ABOUT_BOX_IMAGE = new ReferenceType(32772);
    public static final ReferenceType ABOUT_BOX_FORM = new ReferenceType(32773);
    public static final ReferenceType NULL_STRING = new ReferenceType(32774);
    public static final ReferenceType APPLICATION_HELP_EXT = new ReferenceType(32775);
    public static final ReferenceType APPLICATION_HELP_FILE = new ReferenceType(32776);
    public static final ReferenceType APPLICATION_PRIMARY_FORM = new ReferenceType(32777);
    public static final ReferenceType APPLICATION_FORM_VUI = new ReferenceType(32778);
    public static final ReferenceType APPLICATION_DISABLE_BEGIN_TASK = new ReferenceType(32779);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT = new ReferenceType(32780);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE = new ReferenceType(32781);
    public static final ReferenceType APPLICATION_HELP_FILE_NAME = new ReferenceType(32782);
    public static final ReferenceType PACKINGLIST_GUIDE = new ReferenceType(32783);
    public static final ReferenceType PACKINGLIST_APP = new ReferenceType(32784);
    public static final ReferenceType PACKINGLIST_PACK = new ReferenceType(32785);
    public static final ReferenceType GROUP_DATA = new ReferenceType(32786);
    public static final ReferenceType DISTMAPPING_DATA = new ReferenceType(32787);
    public static final ReferenceType APPLICATION_HAS_EXT_HELP = new ReferenceType(32788);
    public static final ReferenceType APPLICATION_SUPPORT_FILES = new ReferenceType(32789);
    /**
     * From here the high block resumes at 32792; keep any new constant's value unique, because
     * toReferenceType and equals identify a type by its int alone.
     */
    public static final ReferenceType PACKINGLIST_DSOPOOL = new ReferenceType(32792);
    public static final ReferenceType PACKINGLIST_FILTER_GUIDE = new ReferenceType(32793);
    public static final ReferenceType FLASH_BOARD_DEF = new ReferenceType(32794);
    public static final ReferenceType FLASH_DATA_SOURCE_DEF = new ReferenceType(32795);
    public static final ReferenceType FLASH_VARIABLE_DEF = new ReferenceType(32796);
    public static final ReferenceType WS_PROPERTIES = new ReferenceType(32797);
    public static final ReferenceType WS_OPERATION = new ReferenceType(32798);
    public static final ReferenceType WS_ARXML_MAPPING = new ReferenceType(32799);
    public static final ReferenceType WS_WSDL = new ReferenceType(32800);
    public static final ReferenceType PACKINGLIST_WEBSERVICE = new ReferenceType(32801);
    public static final ReferenceType WS_PUBLISHING_LOC = new ReferenceType(32802);

    /**
     * The help entries repeat in numbered sets. Sets 2 to 5 each take five consecutive values,
     * starting at 32803, 32808, 32813 and 32818, in the order file name, ext, file, index ext,
     * index file. That order differs from the first set, whose members are scattered among 32775,
     * 32776, 32780, 32781 and 32782.
     */
    public static final ReferenceType APPLICATION_HELP_FILE_NAME2 = new ReferenceType(32803);
    public static final ReferenceType APPLICATION_HELP_EXT2 = new ReferenceType(32804);
    public static final ReferenceType APPLICATION_HELP_FILE2 = new ReferenceType(32805);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT2 = new ReferenceType(32806);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE2 = new ReferenceType(32807);

    public static final ReferenceType APPLICATION_HELP_FILE_NAME3 = new ReferenceType(32808);
    public static final ReferenceType APPLICATION_HELP_EXT3 = new ReferenceType(32809);
    public static final ReferenceType APPLICATION_HELP_FILE3 = new ReferenceType(32810);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT3 = new ReferenceType(32811);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE3 = new ReferenceType(32812);

    public static final ReferenceType APPLICATION_HELP_FILE_NAME4 = new ReferenceType(32813);
    public static final ReferenceType APPLICATION_HELP_EXT4 = new ReferenceType(32814);
    public static final ReferenceType APPLICATION_HELP_FILE4 = new ReferenceType(32815);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT4 = new ReferenceType(32816);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE4 = new ReferenceType(32817);

    public static final ReferenceType APPLICATION_HELP_FILE_NAME5 = new ReferenceType(32818);
    public static final ReferenceType APPLICATION_HELP_EXT5 = new ReferenceType(32819);
    public static final ReferenceType APPLICATION_HELP_FILE5 = new ReferenceType(32820);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT5 = new ReferenceType(32821);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE5 = new ReferenceType(32822);

    /**
     * The five label constants are consecutive, 32823 through 32827, one per help set.
     */
    public static final ReferenceType APPLICATION_HELP_LABEL = new ReferenceType(32823);
    public static final ReferenceType APPLICATION_HELP_LABEL2 = new ReferenceType(32824);
    public static final ReferenceType APPLICATION_HELP_LABEL3 = new ReferenceType(32825);
    public static final ReferenceType APPLICATION_HELP_LABEL4 = new ReferenceType(32826);
    public static final ReferenceType APPLICATION_HELP_LABEL5 = new ReferenceType(32827);
    
    public static final ReferenceType WS_XML_SCHEMA_LOC = new ReferenceType(32828);
    
    public static final ReferenceType ARREF_ENTRYPOINT_ORDER = new ReferenceType(32829);
    public static final ReferenceType ARREF_ENTRYPOINT_START_ACTLINK = new ReferenceType(32830);
    public static final ReferenceType APPLICATION_AUTOLAYOUT_SS = new ReferenceType(32831); 
    public static final ReferenceType APPLICATION_FORMACTION_ROW_ORDER_STR = new ReferenceType(32832);
    /**
     * The value 32834 is skipped between this constant and the next, so toReferenceType(32834)
     * yields null.
     */
    public static final ReferenceType ARREF_ENCAPSULATED_APP_DATA = new ReferenceType(32833);
    public static final ReferenceType ARREF_APP_DEFAULT_OBJ_PERMS = new ReferenceType(32835);
    public static final ReferenceType APPLICATION_ADD_FORMACTION_FIELDS = new ReferenceType(32836);
    public static final ReferenceType APPLICATION_TABLE_FIXED_HEADER = new ReferenceType(32837);
    public static final ReferenceType APPLICATION_PAGE_PROPERTIES = new ReferenceType(32838);
    public static final ReferenceType ARREF_APP_OBJECT_VERSION = new ReferenceType(32839);
    public static final ReferenceType ARREF_APP_PACKING_LISTS = new ReferenceType(32840);
    public static final ReferenceType ARREF_APP_DATA_MERGE_IMP_QUAL = new ReferenceType(32841);
    /**
     * The highest declared value is 32842; any int above it falls to the default branch of
     * toReferenceType.
     */
    public static final ReferenceType ARREF_APP_DATA_MERGE_IMP_OPTION= new ReferenceType(32842);
    

    /**
     * The numeric code of this type, assigned only in the private constructor and read by toInt,
     * toString, hashCode and equals; no method changes it afterwards.
     */
    private int type;


    /**
     * Get the int value of this type
     * @return  int value of this type
     */
    public int toInt()
    {
            // Returns the raw code, so for each declared constant toReferenceType(c.toInt()) gives
            // back c itself, for example SCHEMA.toInt() is 2 and toReferenceType(2) is SCHEMA.
            return type;
    }

    /**
     * Convert an integer type to a ReferenceType object
     * @param type  integer value of a reference type
     * @return  the corresponding reference type for the value
     */
    public static ReferenceType toReferenceType(int type)
    {
            // Holds the looked-up constant; every branch of the switch, including default, assigns
            // it before the single return.
            ReferenceType theType;

            // Each constant declared above has one case here, and each case returns that shared
            // static instance rather than a new object. A result can therefore be compared with ==
            // against the constants as well as with equals.
            switch (type)
            {
                    // The low codes 0 to 8 map one to one onto NONE through IMAGE.
                    case 0:
                            theType = NONE;
                            break;

                    case 1:
                            theType = ALL;
                            break;

                    case 2:
                            theType = SCHEMA;
                            break;

                    case 3:
                            theType = FILTER;
                            break;

                    case 4:
                            theType = ESCALATION;
                            break;

                    case 5:
                            theType = ACTIVELINK;
                            break;

                    case 6:
                            theType = CONTAINER;
                            break;

                    case 7:
                            theType = CHAR_MENU;
                            break;

                    case 8:
                            theType = IMAGE;
                            break;

                    // The high codes start here at 32768 and continue in order; the cases follow
                    // the declaration order, which helps when checking that a new constant also
                    // got a case.
                    case 32768:
                            theType = ICON;
                            break;
                            
                    case 32769:
                            theType = SMALL_ICON;
                            break;
                    
                    case 32770:
                            theType = MAXIMIZE_FORMS;
                            break;

                    case 32771:
                            theType = APPLICATION_FORMS;
                            break;
                            
                    case 32772:
                            theType = ABOUT_BOX_IMAGE;
                            break;
                            
                    case 32773:
                            theType = ABOUT_BOX_FORM;
                            break;
                    
                    case 32774:
                            theType = NULL_STRING;
                            break;                            

                    case 32775:
                            theType = APPLICATION_HELP_EXT;
                            break;

                    case 32776:
                            theType = APPLICATION_HELP_FILE;
                            break;

                    case 32777:
                            theType = APPLICATION_PRIMARY_FORM;
                            break;

                    case 32778:
                            theType = APPLICATION_FORM_VUI;
                            break;

                    case 32779:
                            theType = APPLICATION_DISABLE_BEGIN_TASK;
                            break;

                    case 32780:
                            theType = APPLICATION_HELP_INDEX_EXT;
                            break;

                    case 32781:
                            theType = APPLICATION_HELP_INDEX_FILE;
                            break;

                    case 32782:
                            theType = APPLICATION_HELP_FILE_NAME;
                            break;                            

                    case 32783:
                            theType = PACKINGLIST_GUIDE;
                            break;                            

                    case 32784:
                            theType = PACKINGLIST_APP;
                            break;

                    case 32785:
                            theType = PACKINGLIST_PACK;
                            break;                            

                    case 32786:
                            theType = GROUP_DATA;
                            break;

                    case 32787:
                            theType = DISTMAPPING_DATA;
                            break;

                    case 32788:
                            theType = APPLICATION_HAS_EXT_HELP;
                            break;                           

                    case 32789:
                            theType = APPLICATION_SUPPORT_FILES;
                            break;

                    // No cases exist for 32790 or 32791, matching the constants, so those inputs
                    // reach the default branch.
                    case 32792:
                            theType = PACKINGLIST_DSOPOOL;
                            break;

                    case 32793:
                            theType = PACKINGLIST_FILTER_GUIDE;
                            break;

                    case 32794:
                            theType = FLASH_BOARD_DEF;
                            break;

                    case 32795:
                            theType = FLASH_DATA_SOURCE_DEF;
                            break;
                    
                    case 32796:
                            theType = FLASH_VARIABLE_DEF;
                            break;

                    case 32797:
                            theType = WS_PROPERTIES;
                            break;
                    
                    case 32798:
                            theType = WS_OPERATION;
                            break;

                    case 32799:
                            theType = WS_ARXML_MAPPING;
                            break;

                    case 32800:
                            theType = WS_WSDL;
                            break;
                            
                    case 32801:
                            theType = PACKINGLIST_WEBSERVICE;
                            break;

                    case 32802:
                            theType = WS_PUBLISHING_LOC;
                            break;

                    // The numbered help sets map in the same order as declared, five consecutive
                    // codes per set, for example 32805 gives APPLICATION_HELP_FILE2 and 32815
                    // gives APPLICATION_HELP_FILE4.
                    case 32803:
                            theType = APPLICATION_HELP_FILE_NAME2;
                            break;

                    case 32804:
                            theType = APPLICATION_HELP_EXT2;
                            break;

                    case 32805:
                            theType = APPLICATION_HELP_FILE2;
                            break;

                    case 32806:
                            theType = APPLICATION_HELP_INDEX_EXT2;
                            break;

                    case 32807:
                            theType = APPLICATION_HELP_INDEX_FILE2;
                            break;    

                    case 32808:
                            theType = APPLICATION_HELP_FILE_NAME3;
                            break;

                    case 32809:
                            theType = APPLICATION_HELP_EXT3;
                            break;

                    case 32810:
                            theType = APPLICATION_HELP_FILE3;
                            break;

                    case 32811:
                            theType = APPLICATION_HELP_INDEX_EXT3;
                            break;

                    case 32812:
                            theType = APPLICATION_HELP_INDEX_FILE3;
                            break;   

                    case 32813:
                            theType = APPLICATION_HELP_FILE_NAME4;
                            break;

                    case 32814:
                            theType = APPLICATION_HELP_EXT4;
                            break;

                    case 32815:
                            theType = APPLICATION_HELP_FILE4;
                            break;

                    case 32816:
                            theType = APPLICATION_HELP_INDEX_EXT4;
                            break;

                    case 32817:
                            theType = APPLICATION_HELP_INDEX_FILE4;
                            break;   

                    case 32818:
                            theType = APPLICATION_HELP_FILE_NAME5;
                            break;

                    case 32819:
                            theType = APPLICATION_HELP_EXT5;
                            break;

                    case 32820:
                            theType = APPLICATION_HELP_FILE5;
                            break;

                    case 32821:
                            theType = APPLICATION_HELP_INDEX_EXT5;
                            break;

                    case 32822:
                            theType = APPLICATION_HELP_INDEX_FILE5;
                            break;   

                    // Codes 32823 to 32827 map to the label constants for sets one to five in
                    // turn.
                    case 32823:
                            theType = APPLICATION_HELP_LABEL;
                            break;

                    case 32824:
                            theType = APPLICATION_HELP_LABEL2;
                            break;

                    case 32825:
                            theType = APPLICATION_HELP_LABEL3;
                            break;

                    case 32826:
                            theType = APPLICATION_HELP_LABEL4;
                            break;

                    case 32827:
                            theType = APPLICATION_HELP_LABEL5;
                            break;

                    case 32828:
                            theType = WS_XML_SCHEMA_LOC;
                            break;                            

                    case 32829:
                            theType = ARREF_ENTRYPOINT_ORDER; 
                            break;
                    
                    case 32830:
                            theType = ARREF_ENTRYPOINT_START_ACTLINK; 
                            break;

                    case 32831:
                            theType = APPLICATION_AUTOLAYOUT_SS; 
                            break;
                    case 32832:
                    		theType = APPLICATION_FORMACTION_ROW_ORDER_STR;
                    		break;
                    case 32833:
                    		theType = ARREF_ENCAPSULATED_APP_DATA;
                    		break;
                    // There is no case for 32834, so that code maps to null like any undeclared
                    // value.
                    case 32835:
                            theType = ARREF_APP_DEFAULT_OBJ_PERMS; 
                            break;
						
                    case 32836:
                            theType = APPLICATION_ADD_FORMACTION_FIELDS; 
                            break;                                                
                    case 32837:
                            theType = APPLICATION_TABLE_FIXED_HEADER; 
                            break;
                            
                    case 32838:
                            theType = APPLICATION_PAGE_PROPERTIES; 
                            break;
                    case 32839:
                            theType = ARREF_APP_OBJECT_VERSION; 
                            break;
                    case 32840:
                            theType = ARREF_APP_PACKING_LISTS; 
                            break;                                                
                    case 32841:
                            theType = ARREF_APP_DATA_MERGE_IMP_QUAL; 
                            break;
                    case 32842:
                            theType = ARREF_APP_DATA_MERGE_IMP_OPTION; 
                            break;                                                
                    // Any code without a constant, such as 9, 32790 or 50000, including negative
                    // values, yields null instead of an exception, so callers must check the
                    // result before calling toInt or other methods on it.
                    default:
                            theType = null;
            }

            // A non-null result is always one of the static constants above; a new constant added
            // without a matching case here would map to null.
            return theType;
    }

    /**
     * The constructor is private, so code outside this class cannot create instances with new and
     * obtains them through the constants or toReferenceType.
     */
    private ReferenceType(int type)
    {
            // The code is stored as given with no range check; the values passed by the constant
            // declarations define the set of known codes.
            this.type = type;
    }

    /**
     * String representation of the ReferenceType object
     * @return  the string representation
     */
    @Override
    public String toString()
    {
            // Output uses the style from Config and shows only the numeric code under the label
            // Type, not the constant's name, so a log line for PACKINGLIST_APP shows 32784.
            return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).
                    append("Type", type).
                    toString();
    }
    
    /**
     * Generate a hash code for this ReferenceType object
     * @return  the hash code
     */
    @Override
    public int hashCode()
    {
        // HashCodeBuilder starts at 17 and multiplies by 37 before adding the int, so the hash is
        // 17 * 37 + type; for SCHEMA (2) that is 629 + 2 = 631. It uses the same single field as
        // equals, so equal instances hash alike.
        return new HashCodeBuilder(17, 37).
                          append(type).
                          toHashCode();
    }

    /**
     * Compare this ReferenceType object to another
     * @return true if the objects represent same type
     */
    @Override
    public boolean equals(Object toCompare)
    {
        // The instanceof test runs first and also returns false for null input, because null is
        // never an instance of any type.
        if (!(toCompare instanceof ReferenceType))
        {
            return false;
        }

        // Identity check shortcut for the common case of comparing a constant against itself, as
        // with results from toReferenceType.
        if (this == toCompare)
        {
            return true;
        }

        // The cast cannot fail here because the instanceof test above already returned false for
        // any other type.
        ReferenceType compareType = (ReferenceType) toCompare;
        // Equality depends only on the numeric code, so any two ReferenceType objects carrying
        // 32768 compare equal even if they are distinct instances.
        return new EqualsBuilder().
                         append(this.type, compareType.type).
                         isEquals();
    }
}
