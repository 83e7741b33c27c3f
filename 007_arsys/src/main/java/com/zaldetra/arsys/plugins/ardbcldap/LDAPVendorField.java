/*
 * Wraps a vendor field and parses names of the form attr[*sep], so getName returns the bare
 * attribute name while the separator and multi-value flag are exposed separately. For example
 * "mail[*;]" gives the name mail, multi-valued, with separator ";".
 */
package com.zaldetra.arsys.plugins.ardbcldap;

import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

public class LDAPVendorField extends ARVendorField {

	private boolean isMultiValued;
	private String valueSeperator = ",";
	private String fieldName;

	public LDAPVendorField (ARVendorField fld)
	{
		super(fld.getName(), fld.getFieldId(), fld.getDataType() , fld.getFieldLimit() );
		fieldName = fld.getName();
		processVendorFieldName(fieldName);
	}

	public boolean isMultiValued()
	{
		return isMultiValued;
	}

	public String getValueSeperator()
	{
		return valueSeperator;
	}
	
	@Override
	public String getName()
	{
		return fieldName;
	}

	// a name like "attr[*sep]" marks a multi-valued attribute joined by "sep"
	private void processVendorFieldName(String fieldNm)
	{
		if(fieldNm != null && fieldNm.contains("[*"))
		{
			isMultiValued = true;

			// The text before "[*" becomes the name that getName returns in place of the full
			// vendor name.
			fieldName = fieldNm.substring(0, fieldNm.indexOf("[*"));
			int seperatorEndIndex = fieldNm.indexOf("]");
			if(seperatorEndIndex != -1)
			{
				// The separator starts right after "[*". "mail[*]" leaves it empty, so it falls
				// back to ",", which is also the value kept when there is no "]".
				valueSeperator = fieldNm.substring(fieldName.length()+2, seperatorEndIndex);
				if(valueSeperator.isEmpty())
				{
					valueSeperator = ",";
				}
			}
		}

	}


}
