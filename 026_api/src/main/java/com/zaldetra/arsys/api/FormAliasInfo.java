package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A class that represents form alias info.
 *
 */
public class FormAliasInfo
    implements
        Serializable
{

	private static final long serialVersionUID = 8127479020923661670L;
	private String m_formKey;
	private String m_aliasName;
	
	/**
	 * Creates a new <code>FormAliasInfo</code> object.
	 */
	public FormAliasInfo()
	{
		super();
	}
	
	/**
	 * Creates a new <code>FormAliasInfo</code> object.
	 * 
	 * @param formKey
	 *            the form key to use
	 * @param aliasName
	 *            the alias name to use
	 */
	public FormAliasInfo(String formKey, String aliasName)
	{
		super();
		m_formKey = formKey;
		m_aliasName = aliasName;
	}

	/**
	 * @return Returns the formKey.
	 */
	public String getFormKey()
	{
		return m_formKey;
	}
	/**
	 * @return Returns the aliasName.
	 */
	public String getAlias()
	{
		return m_aliasName;
	}

	/**
	 * Pairs forms[j] with aliases[j]. Returns an empty list, never null, when either array is null
	 * or their lengths differ. Every element must be non-null, since toString is called on each
	 * one.
	 */
	static List<FormAliasInfo> buildGLSWAResponse(Object[] forms, Object[] aliases) {
	    List<FormAliasInfo> faiList = new ArrayList<FormAliasInfo>();
	    if (forms == null || aliases == null || forms.length != aliases.length) {
	        return faiList;
	    }
	    int len = forms.length;
	    for (int j = 0; j < len; ++j) {
	        faiList.add(new FormAliasInfo(forms[j].toString(), aliases[j].toString()));
	    }
	    return faiList;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		ToStringBuilder tsb = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
		tsb.append("Form Key", m_formKey);
		tsb.append("Alias Name", m_aliasName);
		return tsb.toString();
	}

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37).append(m_formKey).append(m_aliasName).toHashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
    	// Also false for null. Both fields are compared, matching hashCode.
    	if (!(obj instanceof FormAliasInfo)) {
			return false;
		}
		
		if (this == obj) {
			return true;
		}
		
		FormAliasInfo rhs = (FormAliasInfo) obj;
        return new EqualsBuilder().append(m_formKey, rhs.m_formKey).append(m_aliasName, rhs.m_aliasName).isEquals();
    }
	
}
