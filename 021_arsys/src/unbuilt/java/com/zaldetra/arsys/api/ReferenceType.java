/*
 * Maps integer codes to a fixed set of shared ReferenceType constants and back. Each constant
 * wraps one int fixed at class initialization; toInt reads the code out, and toReferenceType turns
 * a code back into the matching constant through a switch, giving null for any code it does not
 * list. Because the constructor is private, the constants are the only instances this class
 * builds. Equality and hashing depend on the int alone, so two instances holding the same code
 * behave as one key in sets and maps even when they are not the same object.
 */
package com.zaldetra.arsys.api;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Instances are immutable because the only field is set once in the private constructor and has no
 * setter. Being Serializable, a deserialized value is a fresh object rather than one of the
 * constants below, so values should be compared with equals rather than ==.
 */
public class ReferenceType implements Serializable
{
    /**
     * Fixed stream identifier for serialization; changing it makes previously serialized
     * ReferenceType objects unreadable by this class.
     */
    private static final long  serialVersionUID                      = -2347280116144110379L;
    
    /**
     * The first group takes the consecutive codes 0 through 8, and toReferenceType maps each of
     * those codes back to the very constant declared here.
     */
    public static final ReferenceType NONE                             = new ReferenceType(0);
    public static final ReferenceType ALL                              = new ReferenceType(1);
    public static final ReferenceType SCHEMA                           = new ReferenceType(2);
    public static final ReferenceType FILTER                           = new ReferenceType(3);
    public static final ReferenceType ESCALATION                       = new ReferenceType(4);
    public static final ReferenceType ACTIVELINK                       = new ReferenceType(5);
    public static final ReferenceType CONTAINER                        = new ReferenceType(6);
    public static final ReferenceType CHAR_MENU                        = new ReferenceType(7);
    public static final ReferenceType IMAGE                            = new ReferenceType(8);
    
    /**
     * The second group starts at 32768 and mostly counts up by one, but the codes 32790, 32791 and
     * 32834 have no constant, so toReferenceType returns null for them.
     */
    public static final ReferenceType ICON                             = new ReferenceType(32768);
    public static final ReferenceType SMALL_ICON                       = new ReferenceType(32769);
    public static final ReferenceType MAXIMIZE_FORMS                   = new ReferenceType(32770);
    public static final ReferenceType APPLICATION_FORMS                = new ReferenceType(32771);
    public static final ReferenceType ABOUT_BOX_IMAGE                  = new ReferenceType(32772);
    public static final ReferenceType ABOUT_BOX_FORM                   = new ReferenceType(32773);
    public static final ReferenceType NULL_STRING                      = new ReferenceType(32774);
    public static final ReferenceType APPLICATION_HELP_EXT             = new ReferenceType(32775);
    public static final ReferenceType APPLICATION_HELP_FILE            = new ReferenceType(32776);
    public static final ReferenceType APPLICATION_PRIMARY_FORM         = new ReferenceType(32777);
    public static final ReferenceType APPLICATION_FORM_VUI             = new ReferenceType(32778);
    public static final ReferenceType APPLICATION_DISABLE_BEGIN_TASK   = new ReferenceType(32779);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT       = new ReferenceType(32780);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE      = new ReferenceType(32781);
    public static final ReferenceType APPLICATION_HELP_FILE_NAME       = new ReferenceType(32782);
    public static final ReferenceType PACKINGLIST_GUIDE                = new ReferenceType(32783);
    public static final ReferenceType PACKINGLIST_APP                  = new ReferenceType(32784);
    public static final ReferenceType PACKINGLIST_PACK                 = new ReferenceType(32785);
    public static final ReferenceType GROUP_DATA                       = new ReferenceType(32786);
    public static final ReferenceType DISTMAPPING_DATA                 = new ReferenceType(32787);
    public static final ReferenceType APPLICATION_HAS_EXT_HELP         = new ReferenceType(32788);
    public static final ReferenceType APPLICATION_SUPPORT_FILES        = new ReferenceType(32789);
    public static final ReferenceType PACKINGLIST_DSOPOOL              = new ReferenceType(32792);
    public static final ReferenceType PACKINGLIST_FILTER_GUIDE         = new ReferenceType(32793);
    public static final ReferenceType FLASH_BOARD_DEF                  = new ReferenceType(32794);
    public static final ReferenceType FLASH_DATA_SOURCE_DEF            = new ReferenceType(32795);
    public static final ReferenceType FLASH_VARIABLE_DEF               = new ReferenceType(32796);
    public static final ReferenceType WS_PROPERTIES                    = new ReferenceType(32797);
    public static final ReferenceType WS_OPERATION                     = new ReferenceType(32798);
    public static final ReferenceType WS_ARXML_MAPPING                 = new ReferenceType(32799);
    public static final ReferenceType WS_WSDL                          = new ReferenceType(32800);
    public static final ReferenceType PACKINGLIST_WEBSERVICE           = new ReferenceType(32801);
    public static final ReferenceType WS_PUBLISHING_LOC                = new ReferenceType(32802);
    public static final ReferenceType APPLICATION_HELP_FILE_NAME2      = new ReferenceType(32803);
    public static final ReferenceType APPLICATION_HELP_EXT2            = new ReferenceType(32804);
    public static final ReferenceType APPLICATION_HELP_FILE2           = new ReferenceType(32805);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT2      = new ReferenceType(32806);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE2     = new ReferenceType(32807);
    public static final ReferenceType APPLICATION_HELP_FILE_NAME3      = new ReferenceType(32808);
    public static final ReferenceType APPLICATION_HELP_EXT3            = new ReferenceType(32809);
    public static final ReferenceType APPLICATION_HELP_FILE3           = new ReferenceType(32810);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT3      = new ReferenceType(32811);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE3     = new ReferenceType(32812);
    public static final ReferenceType APPLICATION_HELP_FILE_NAME4      = new ReferenceType(32813);
    public static final ReferenceType APPLICATION_HELP_EXT4            = new ReferenceType(32814);
    public static final ReferenceType APPLICATION_HELP_FILE4           = new ReferenceType(32815);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT4      = new ReferenceType(32816);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE4     = new ReferenceType(32817);
    public static final ReferenceType APPLICATION_HELP_FILE_NAME5      = new ReferenceType(32818);
    public static final ReferenceType APPLICATION_HELP_EXT5            = new ReferenceType(32819);
    public static final ReferenceType APPLICATION_HELP_FILE5           = new ReferenceType(32820);
    public static final ReferenceType APPLICATION_HELP_INDEX_EXT5      = new ReferenceType(32821);
    public static final ReferenceType APPLICATION_HELP_INDEX_FILE5     = new ReferenceType(32822);                     
    public static final ReferenceType APPLICATION_HELP_LABEL           = new ReferenceType(32823);
    public static final ReferenceType APPLICATION_HELP_LABEL2          = new ReferenceType(32824);
    public static final ReferenceType APPLICATION_HELP_LABEL3          = new ReferenceType(32825);
    public static final ReferenceType APPLICATION_HELP_LABEL4          = new ReferenceType(32826);
    public static final ReferenceType APPLICATION_HELP_LABEL5          = new ReferenceType(32827);
    public static final ReferenceType WS_XML_SCHEMA_LOC                = new ReferenceType(32828);
    public static final ReferenceType ARREF_ENTRYPOINT_ORDER           = new ReferenceType(32829);
    public static final ReferenceType ARREF_ENTRYPOINT_START_ACTLINK   = new ReferenceType(32830);
    public static final ReferenceType APPLICATION_AUTOLAYOUT_SS        = new ReferenceType(32831);
    public static final ReferenceType APPLICATION_FORMACTION_ROW_ORDER_STR   = new ReferenceType(32832);
    public static final ReferenceType ARREF_ENCAPSULATED_APP_DATA      = new ReferenceType(32833);
    public static final ReferenceType ARREF_APP_DEFAULT_OBJ_PERMS      = new ReferenceType(32835);
    public static final ReferenceType APPLICATION_ADD_FORMACTION_FIELDS  = new ReferenceType(32836);
    public static final ReferenceType APPLICATION_TABLE_FIXED_HEADER   = new ReferenceType(32837);
    public static final ReferenceType APPLICATION_PAGE_PROPERTIES      = new ReferenceType(32838); 
    public static final ReferenceType ARREF_APP_OBJECT_VERSION         = new ReferenceType(32839); 
    public static final ReferenceType ARREF_APP_PACKING_LISTS          = new ReferenceType(32840);
    public static final ReferenceType ARREF_APP_DATA_MERGE_IMP_QUAL    = new ReferenceType(32841);
    public static final ReferenceType ARREF_APP_DATA_MERGE_IMP_OPTION  = new ReferenceType(32842);
    public static final ReferenceType WS_SEC_POLICY_ID                 = new ReferenceType(32843);
    
    /**
     * The wrapped code and the only state; toInt returns it and toString, hashCode and equals are
     * all computed from it.
     */
    private int type;
    


	/**
	 * Returns the raw code, the inverse of toReferenceType for every declared constant:
	 * toReferenceType(x.toInt()) gives back the same constant x, e.g. FILTER.toInt() is 3 and
	 * toReferenceType(3) is FILTER.
	 */
	public int toInt()
    {
        // The field never changes after construction, so a given constant always reports the same
        // code.
        return type;
    }
    
    /**
     * Looks up the shared constant for a code instead of constructing a new object, so the result
     * is the identical object held in the public field; for example toReferenceType(32774) returns
     * NULL_STRING itself, and a second call returns the same reference.
     */
    public static ReferenceType toReferenceType(int type)
    {
    	// Every case must stay in step with the constant declarations above; a constant added
    	// without a matching case here would never be returned by this lookup, and a case pointing
    	// at the wrong constant would silently change what a code means to callers.
    	switch (type)
        {
        case 0: return NONE;
        case 1: return ALL;
        case 2: return SCHEMA;
        case 3: return FILTER;
        case 4: return ESCALATION;
        case 5: return ACTIVELINK;
        case 6: return CONTAINER;
        case 7: return CHAR_MENU;
        case 8: return IMAGE;
        case 32768: return ICON;
        case 32769: return SMALL_ICON;
        case 32770: return MAXIMIZE_FORMS;
        case 32771: return APPLICATION_FORMS;
        case 32772: return ABOUT_BOX_IMAGE;
        case 32773: return ABOUT_BOX_FORM;
        case 32774: return NULL_STRING;
        case 32775: return APPLICATION_HELP_EXT;
        case 32776: return APPLICATION_HELP_FILE;
        case 32777: return APPLICATION_PRIMARY_FORM;
        case 32778: return APPLICATION_FORM_VUI;
        case 32779: return APPLICATION_DISABLE_BEGIN_TASK;
        case 32780: return APPLICATION_HELP_INDEX_EXT;
        case 32781: return APPLICATION_HELP_INDEX_FILE;
        case 32782: return APPLICATION_HELP_FILE_NAME;
        case 32783: return PACKINGLIST_GUIDE;
        case 32784: return PACKINGLIST_APP;
        case 32785: return PACKINGLIST_PACK;
        case 32786: return GROUP_DATA;
        case 32787: return DISTMAPPING_DATA;
        case 32788: return APPLICATION_HAS_EXT_HELP;
        case 32789: return APPLICATION_SUPPORT_FILES;
        case 32792: return PACKINGLIST_DSOPOOL;
        case 32793: return PACKINGLIST_FILTER_GUIDE;
        case 32794: return FLASH_BOARD_DEF;
        case 32795: return FLASH_DATA_SOURCE_DEF;
        case 32796: return FLASH_VARIABLE_DEF;
        case 32797: return WS_PROPERTIES;
        case 32798: return WS_OPERATION;
        case 32799: return WS_ARXML_MAPPING;
        case 32800: return WS_WSDL;
        case 32801: return PACKINGLIST_WEBSERVICE;
        case 32802: return WS_PUBLISHING_LOC;
        case 32803: return APPLICATION_HELP_FILE_NAME2;
        case 32804: return APPLICATION_HELP_EXT2;
        case 32805: return APPLICATION_HELP_FILE2;
        case 32806: return APPLICATION_HELP_INDEX_EXT2;
        case 32807: return APPLICATION_HELP_INDEX_FILE2;
        case 32808: return APPLICATION_HELP_FILE_NAME3;
        case 32809: return APPLICATION_HELP_EXT3;
        case 32810: return APPLICATION_HELP_FILE3;
        case 32811: return APPLICATION_HELP_INDEX_EXT3;
        case 32812: return APPLICATION_HELP_INDEX_FILE3;
        case 32813: return APPLICATION_HELP_FILE_NAME4;
        case 32814: return APPLICATION_HELP_EXT4;
        case 32815: return APPLICATION_HELP_FILE4;
        case 32816: return APPLICATION_HELP_INDEX_EXT4;
        case 32817: return APPLICATION_HELP_INDEX_FILE4;
        case 32818: return APPLICATION_HELP_FILE_NAME5;
        case 32819: return APPLICATION_HELP_EXT5;
        case 32820: return APPLICATION_HELP_FILE5;
        case 32821: return APPLICATION_HELP_INDEX_EXT5;
        case 32822: return APPLICATION_HELP_INDEX_FILE5;
        case 32823: return APPLICATION_HELP_LABEL;
        case 32824: return APPLICATION_HELP_LABEL2;
        case 32825: return APPLICATION_HELP_LABEL3;
        case 32826: return APPLICATION_HELP_LABEL4;
        case 32827: return APPLICATION_HELP_LABEL5;
        case 32828: return WS_XML_SCHEMA_LOC;
        case 32829: return ARREF_ENTRYPOINT_ORDER;
        case 32830: return ARREF_ENTRYPOINT_START_ACTLINK;
        case 32831: return APPLICATION_AUTOLAYOUT_SS;
        case 32832: return APPLICATION_FORMACTION_ROW_ORDER_STR;
        case 32833: return ARREF_ENCAPSULATED_APP_DATA;
        case 32835: return ARREF_APP_DEFAULT_OBJ_PERMS;
        case 32836: return APPLICATION_ADD_FORMACTION_FIELDS;
        case 32837: return APPLICATION_TABLE_FIXED_HEADER;
        case 32838: return APPLICATION_PAGE_PROPERTIES; 
        case 32839: return ARREF_APP_OBJECT_VERSION; 
        case 32840: return ARREF_APP_PACKING_LISTS;
        case 32841: return ARREF_APP_DATA_MERGE_IMP_QUAL;
        case 32842: return ARREF_APP_DATA_MERGE_IMP_OPTION;
        case 32843: return WS_SEC_POLICY_ID;
        // Any code not listed gives null: negatives, 9 through 32767, the unused gaps 32790, 32791
        // and 32834, and anything above 32843, so callers must check the result before calling
        // methods on it.
        default: return null;
        }
    }
    
	/**
	 * Private so that only the static constants inside this class can create instances; the value
	 * is stored exactly as given, with no range check, since every call site passes a literal.
	 */
	private ReferenceType(int val)
	{
		this.type = val;
	}
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Formatting follows the style held by the shared Config instance, so the exact text
        // depends on that setting; only the code is appended, under the label Type, not the
        // constant's field name.
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Type", type).toString();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // Built from the code alone so that it agrees with equals. With the seeds 17 and 37,
        // HashCodeBuilder computes 17 * 37 + type for a single int, so SCHEMA with code 2 hashes
        // to 629 + 2 = 631.
        return new HashCodeBuilder(17, 37).append(type).toHashCode();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object)
    {
        // The instanceof test also rejects null, so equals(null) returns false without throwing,
        // and an object of any other type is never equal.
        if (!(object instanceof ReferenceType)) return false;
        
        // Shortcut for the usual case where both references point at the same shared constant,
        // skipping the builder.
        if (this == object) return true;
        
        // The cast cannot fail here because the instanceof test above has already passed.
        ReferenceType rhs = (ReferenceType) object;
        // Two instances are equal exactly when their codes match, which also makes a deserialized
        // copy equal to the constant it was written from.
        return new EqualsBuilder().append(type, rhs.type).isEquals();
    }
}
