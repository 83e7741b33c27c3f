package com.zaldetra.arsys.apiext.data;

import com.zaldetra.arsys.api.Keyword;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * One mapping source for a field: a field id or name, a keyword, a constant, or compound text.
 * type chooses which member is used.
 */
public class Mapping  {
	private Type type = Type.NONE;
	private int fieldId = -1;
	private Object keyword = null;
	private String constant = null;
	private String compound = null;
	private String compoundValue = null;
	private String fieldName = null;
	/**
	 * -1 means no data token is assigned.
	 */
	private int tokenIndex = -1;   // index of the data token for this field.
	
	private static final String delimiter = "$";
	/**
	 * Only these keywords are rewritten between their text and $-n forms by getDisplayString and
	 * fallBackToArmString.
	 */
	public static final Keyword[] keywords = { Keyword.AR_KEYWORD_DATABASE,
													Keyword.AR_KEYWORD_DATE_ONLY,
													Keyword.AR_KEYWORD_DEFAULT,
													Keyword.AR_KEYWORD_GROUPS,
													Keyword.AR_KEYWORD_HARDWARE,
													Keyword.AR_KEYWORD_INBULKTRANS,
													Keyword.AR_KEYWORD_LASTID,
													Keyword.AR_KEYWORD_LOCALE,
													Keyword.AR_KEYWORD_OPERATION,
													Keyword.AR_KEYWORD_OS,
													Keyword.AR_KEYWORD_SCHEMA,
													Keyword.AR_KEYWORD_SERVER,
													Keyword.AR_KEYWORD_TIME_ONLY,
													Keyword.AR_KEYWORD_TIMESTAMP,
													Keyword.AR_KEYWORD_USER,
													Keyword.AR_KEYWORD_VERSION,
													Keyword.AR_KEYWORD_WEEKDAY };
	
	public enum Type {
		NONE,
		FIELDID,
		KEYWORD,
		CONSTANT,
		COMPOUND,
		FIELDNAME
	};
	
	public Mapping() {
		super();
	}
	
	public Mapping(Type type, int fieldId, String fieldName, Object keyword, String constant, String compound) {
		this.type = type;
		this.fieldId = fieldId;
		this.fieldName = fieldName;
		this.keyword = keyword;
		this.constant = constant;
		this.compound = compound;
	}
	
	public Mapping(int fieldId) {
		this.type = Type.FIELDID;
		this.fieldId = fieldId;
	}
	
	/**
	 * The string goes to the member named by type. For NONE, FIELDID and KEYWORD it is dropped.
	 */
	public Mapping(Type type, String compound) {
		this.type = type;
		if(type == Type.COMPOUND) {
			this.compound = compound;
		} else if (type == Type.CONSTANT) {
			this.constant = compound;
		} else if (type == Type.FIELDNAME) {
			this.fieldName = compound;
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

/**
 * @return the constant
 */
	public String getConstant() {
		return constant;
	}

/**
 * @param constant the constant to set
 */
	public void setConstant(String constant) {
		this.constant = constant;
	}

/**
 * @return the type
 */
	public Type getType() {
		return type;
	}

/**
 * @param type the type to set
 */
	public void setType(Type type) {
		this.type = type;
	}

/**
 * @return the keyword
 */
	public Object getKeyword() {
		return keyword;
	}

/**
 * @param keyword the keyword to set
 */
	public void setKeyword(Object keyword) {
		this.keyword = keyword;
	}

/**
 * @return the fieldId
 */
	public int getFieldId() {
		return fieldId;
	}

/**
 * @param fieldId the fieldId to set
 */
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}

/**
 * @return the compound
 */
	public String getCompound() {
		return compound;
	}

/**
 * @param compound the compound to set
 */
	public void setCompound(String compound) {
		this.compound = compound;
	}
	
	/**
	 * Prefixed with "=", e.g. field 8 gives "=$8$". NONE gives "".
	 */
	public String toARMString() {
		if (type == Type.FIELDID)
			return "=$" + fieldId + "$";
		if (type == Type.CONSTANT)
			return "=" + constant;
		if (type == Type.KEYWORD)
			return "=" + keyword.toString();
		if (type == Type.COMPOUND)
			return "=" + compound;
		if (type == Type.FIELDNAME)
			return "=$" + fieldName + "$";
		return "";
	}
	
/**
 * 	Returns a string description of the type of mapping.  I.E. Field Value, Constant, Keyword or Compound.
 * @return
 */
	public String getTypeString() {
		if(type == Type.FIELDID)
			return "Field Value";
		if(type == Type.CONSTANT)
			return "Constant";
		if(type == Type.KEYWORD)
			return "Keyword";
		if(type == Type.COMPOUND)
			return "Compound";
		// A field-name mapping reports the same label as a field-id mapping.
		if(type == Type.FIELDNAME)
			return "Field Value";
		return "";
	}

	/**
	 * form must be non-null for FIELDID without a name, and for COMPOUND.
	 */
	public String getDisplayString(FormInformation form) {
		
		if(type == Type.FIELDID)
		{
			//  Return the field name if it is set, otherwise look up the field name, and return it in $field$ if we have it,
			//  otherwise return the field id in $id$.
			if(fieldName != null && fieldName.length() > 0) {
				return "$" + fieldName + "$";
			} else {
				FieldInformation field = form.getFields().get(fieldId);
				if(field != null && field.getName() != null && field.getName().length() > 0) {
					return "$" + field.getName() + "$";
				} else {
				
					return "$" + fieldId + "$";
				}
			}
		}
		if(type == Type.CONSTANT)
			return constant;
		
		if(type == Type.KEYWORD) {
			// An Integer keyword is the null marker.
			if(keyword instanceof Integer) {
				return KeywordExpander.KeywordInfo.NULL.getStringValue();
			}
			else {
				return keyword.toString();
			} }
		
		// Field ids are turned into names first; then keyword codes $-n$ are turned into their
		// text, e.g. a toInt() of 5 matches "$-5$". Fields with no name keep their $id$ form.
		if(type == Type.COMPOUND) {
			String result = compound;
            // changing fields
            for (FieldInformation field : form.getFields().values()) {
                String name = field.getName();
                if (name != null && name.length() > 0)
                    result = result.replace(delimiter + field.getFieldId() + delimiter, delimiter + name + delimiter);
            }
            // changing keywords
            int k;

            for(k=0; k<keywords.length; k++)
            	result = result.replace(delimiter + (-keywords[k].toInt()) + delimiter, keywords[k].toString());
            
            // Replace nulls
            return result.replace("$--1$", KeywordExpander.KeywordInfo.NULL.getStringValue());
		}
		
		if(type == Type.FIELDNAME)
			return "$" + fieldName + "$";
		
		return "";
	}
	
	public String getDisplayID() {
		
		if(type == Type.FIELDID || type == Type.FIELDNAME)
			return Integer.toString(fieldId);
		return "";
	}
    
/**
 * Returns an ARM-format string of the mapping.
 * 
 * A keyword mapping is returned in the $-n form; compound and constant mappings
 * have $NULL$ and keyword strings replaced by their $-n forms.  Other mapping
 * types return an empty string.
 * 
 * @return
 */
	public String fallBackToArmString() {

		// FIELDID, FIELDNAME and NONE keep this empty string, so the replacements below return "".
		String result = "";
		
		if(type == Type.KEYWORD) {
			if(keyword instanceof Integer){
				result = "$--1$";
				return result;
			} else	{
				result = "$-" + ((Keyword)keyword).toInt() + "$";
				return result;
			}
		} else if (type == Type.COMPOUND) {
			result = compound;
		} else if (type == Type.CONSTANT) {
			result = constant;
		} 

		//This replaces all nulls with $--1$.
    	result = result.replaceAll("\\$NULL\\$", "\\$--1\\$");
    	        		
    	// This replaces all keyword strings with their $-n references.
    	for(int i = 0; i < keywords.length; i++){
    		// Escapes the keyword text's $ for the pattern and writes a literal $ in the
    		// replacement, e.g. a toInt() of 5 gives "$-5$".
    		result = result.replaceAll(keywords[i].toString().replaceAll("\\$", "\\\\\\$"), "\\$-" + 
    				Integer.toString(keywords[i].toInt()) +'\\' + "$");
    	}
		return result;		
	}
	
	@Override
	public String toString() {
		ToStringBuilder tsb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		
		tsb.append("Type", type.toString());
		if(type == Type.KEYWORD) {
			tsb.append("Keyword", keyword);
		} else if(type == Type.CONSTANT) {
			tsb.append("Constant", constant);
		} else if(type == Type.COMPOUND) {
			tsb.append("Compound", compound);
		} else if(type == Type.FIELDID) {
			tsb.append("Field ID", fieldId);
		} else if(type == Type.FIELDNAME) {
			tsb.append("Field Name", fieldName).toString();
		}
		// Appended for every type.
		tsb.append("Token Index", tokenIndex);
	return tsb.toString();
	}

	public int getTokenIndex() {
		return tokenIndex;
	}

	public void setTokenIndex(int tokenIndex) {
		this.tokenIndex = tokenIndex;
	}

	public String getCompoundValue() {
		return compoundValue;
	}

	public void setCompoundValue(String compoundValue) {
		this.compoundValue = compoundValue;
	}
}
