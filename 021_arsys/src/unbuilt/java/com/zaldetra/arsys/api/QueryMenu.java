package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The QueryMenu object describes a menu that is derived from the values of fields
 * in entries returned by a query on a specified form with a specified qualification.
 *
 * The menu definition consists of:
 *
 * m_form - the name of the form on which the query is run
 * m_server - the server hosting the form
 * m_qualifier - limits the menu values
 * m_labelField - the field IDs of the fields providing the labels, where a value of 0 is used for none
 * m_valueField - the field ID of the field providing the values
 * m_sortOnLabel - whether the menu is sorted by label
 * m_sampleForm - the sample form used when building the menu
 * m_sampleServer - the server for the specified sample form
 *
 */

public class QueryMenu extends ServerInfoMenu implements Cloneable, Serializable
{
    private static final long serialVersionUID = -8255997114916453678L;
    private String m_form;
    private QualifierInfo m_qualifier;
    /**
     * Label field ids, where 0 marks an unused slot. The single-label constructor always builds
     * five entries, while the list constructor and setLabelField keep whatever list the caller
     * passes.
     */
    private List<Integer> m_labelField;
    private int m_valueField;
    private boolean m_sortOnLabel;
    private String m_sampleForm;
    private String m_sampleServer;

    /**
     * Leaves m_labelField null; clone then skips the label copy and getLabelField returns null.
     */
    protected QueryMenu()
    {
    }

    /**
     * Creates a new QueryMenu object.
     *
     * @param form the form used to supply field values to list
     * @param server server name if the form is not local to the currently connected server
     * @param qualifier the qualifier used against the form to limit returned entries
     * @param labelField id of the field which provides the returned labels
     * @param valueField id of the field which provides the returned values
     * @param sortOnLabel set to true if the menu should be sorted by label
     * @param sampleForm form to use to provide sample values used for the menu define process
     * @param sampleServer server name of the sample form is not local to the currently connected server
     */
    public QueryMenu(String form, String server, QualifierInfo qualifier, int labelField,
            int valueField, boolean sortOnLabel, String sampleForm, String sampleServer)
    {
        super(server);
        this.m_form = form;
        this.m_qualifier = qualifier;
        // Example: labelField 8 gives the list [8, 0, 0, 0, 0].
        this.m_labelField = new ArrayList<Integer>(5);
        this.m_labelField.add(Integer.valueOf(labelField));
        // the remaining four label slots are unused
        for (int i = 1; i < 5; i++)
        {
            this.m_labelField.add(Integer.valueOf(0));
        }
        this.m_valueField = valueField;
        this.m_sortOnLabel = sortOnLabel;
        this.m_sampleServer = sampleServer;
        this.m_sampleForm = sampleForm;
    }

    /**
     * Creates a new QueryMenu object with labels made of multiple fields.
     *
     * @param form the form used to supply field values to list
     * @param server server name if the form is not local to the currently connected server
     * @param qualifier the qualifier used against the form to limit returned entries
     * @param labelField ids of the fields which provide the returned labels
     * @param valueField id of the field which provides the returned values
     * @param sortOnLabel set to true if the menu should be sorted by label
     * @param sampleForm form to use to provide sample values used for the menu define process
     * @param sampleServer server name of the sample form is not local to the currently connected server
     */
    public QueryMenu(String form, String server, QualifierInfo qualifier, List<Integer> labelField,
            int valueField, boolean sortOnLabel, String sampleForm, String sampleServer)
    {
        super(server);
        this.m_form = form;
        this.m_qualifier = qualifier;
        // The caller's list is stored as is, not copied, so later changes to it show up in this
        // menu and in equals and hashCode.
        this.m_labelField = labelField;
        this.m_valueField = valueField;
        this.m_sortOnLabel = sortOnLabel;
        this.m_sampleServer = sampleServer;
        this.m_sampleForm = sampleForm;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ServerInfoMenu#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        // The qualifier and label list get new objects so the clone can be changed without
        // touching this menu; the strings are shared, which is harmless because strings cannot
        // change.
        QueryMenu result = (QueryMenu) super.clone();
        result.m_form = this.m_form;
        if (this.m_qualifier != null)
        {
            result.m_qualifier = (QualifierInfo) this.m_qualifier.clone();
        }
        if (this.m_labelField != null)
        {
            result.m_labelField = new ArrayList<Integer>(m_labelField.size());
            for (int i = 0; i < m_labelField.size(); i++)
            {
                // Each element is rebuilt from its int value, so a null element in the list throws
                // a NullPointerException here.
                result.m_labelField.add(new Integer(m_labelField.get(i).intValue()));
            }
        }
        if (this.m_sampleForm != null)
        {
            result.m_sampleForm = this.m_sampleForm;
        }
        if (this.m_sampleServer != null)
        {
            result.m_sampleServer = this.m_sampleServer;
        }
        return result;
    }

    /**
     * Gets the form used for the query.
     *
     * @return the qualifying form
     */
    public String getForm()
    {
        return m_form;
    }

    /**
     * Gets the qualification used for the query.
     *
     * @return the qualification
     */
    public QualifierInfo getQualification()
    {
        return m_qualifier;
    }

    /**
     * Gets the field ids of the fields used for the query menu labels.
     * 
     * @return the label fields
     */
    public List<Integer> getLabelField()
    {
        return m_labelField;
    }

    /**
     * Gets the field id of the field used for the query menu keywords (values).
     *
     * @return the value field
     */
    public int getValueField()
    {
        return m_valueField;
    }

    /**
     * Gets whether the menu will sort based on the label instead of the keyword (value).
     *
     * @return true if sorting is based on the label value, otherwise false
     */
    public boolean isSortOnLabel()
    {
        return m_sortOnLabel;
    }

    /**
     * Gets the sample form used to build the menu.
     *
     * @return the sample form
     */
    public String getSampleForm()
    {
        return m_sampleForm;
    }

    /**
     * Gets the server name of the sample form used to build the menu.
     *
     * @return the sample server name
     */
    public String getSampleServer()
    {
        return m_sampleServer;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ServerInfoMenu#equals(java.lang.Object)
     */
    public boolean equals(Object other)
    {
        // The type check runs first, so a null argument returns false.
        if (! (other instanceof QueryMenu))
        {
            return false;
        }

        if (this == other)
        {
            return true;
        }

        QueryMenu rhs = (QueryMenu) other;
        // Superclass equality is included, so menus with equal query fields but different
        // ServerInfoMenu state are unequal. Lists compare element by element, so [8, 0, 0, 0, 0]
        // does not equal [8].
        return new EqualsBuilder().appendSuper(super.equals(other))
            .append(m_form, rhs.m_form)
            .append(m_qualifier, rhs.m_qualifier)
            .append(m_labelField, rhs.m_labelField)
            .append(m_valueField, rhs.m_valueField)
            .append(m_sortOnLabel, rhs.m_sortOnLabel)
            .append(m_sampleForm, rhs.m_sampleForm)
            .append(m_sampleServer, rhs.m_sampleServer)
            .isEquals();
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ServerInfoMenu#hashCode()
     */
    public int hashCode()
    {
        // Uses the same fields as equals so that equal menus hash alike.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
            .append(m_form)
            .append(m_qualifier)
            .append(m_labelField)
            .append(m_valueField)
            .append(m_sortOnLabel)
            .append(m_sampleForm)
            .append(m_sampleServer)
            .toHashCode();
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ServerInfoMenu#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser)
     */
    @Override
    void fromVariant(Object[] array, ARServerUser server)
    {
        // A null array leaves every field unchanged.
        if (array == null)
        {
            // no data
            return;
        }

        super.fromVariant(array, server);
        // The query-menu fields sit in a nested array at path {5, 1}; its slots 0 to 7 are read in
        // order as form, server, qualifier, label fields, value field, sort flag, sample form and
        // sample server.
        Object[] queryMenu = (Object[]) ARTypeMgr.GetAt(array, new int[]{5, 1});
        m_form = ConversionUtil.getStringValue(ARTypeMgr.GetAt(queryMenu, 0));
        // Writes the inherited server field directly, not through setServer, replacing any server
        // value set by super.fromVariant.
        m_server = ConversionUtil.getStringValue(ARTypeMgr.GetAt(queryMenu, 1));
        m_qualifier = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class,
                ARTypeMgr.GetAt(queryMenu, 2), server);
        m_labelField = ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class,
                ARTypeMgr.GetAt(queryMenu, 3), server);
        m_valueField = ConversionUtil.getIntValue(ARTypeMgr.GetAt(queryMenu, 4));
        m_sortOnLabel = ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(queryMenu, 5));
        m_sampleForm = ConversionUtil.getStringValue(ARTypeMgr.GetAt(queryMenu, 6));
        m_sampleServer = ConversionUtil.getStringValue(ARTypeMgr.GetAt(queryMenu, 7));
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.api.ServerInfoMenu#toString()
     */
    public String toString()
    {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString())
            .append("Form", m_form)
            .append("Qualifier", m_qualifier)
            .append("Label Field", m_labelField)
            .append("Value Field", m_valueField)
            .append("Sort On Label", m_sortOnLabel)
            .append("Sample Form", m_sampleForm)
            .append("Sample Server", m_sampleServer)
            .toString();
    }

    public void setQualification(QualifierInfo qualification)
    {
        m_qualifier = qualification;
        // Every setter here raises the same change flag 9, whichever query-menu field it changes.
        m_changeFlags.setParameter(9L, true);
    }

    public void setLabelField(List<Integer> labelField)
    {
        // Stored without copying, as in the list constructor.
        m_labelField = labelField;
        m_changeFlags.setParameter(9L, true);
    }

    public void setValueField(int valueField)
    {
        m_valueField = valueField;
        m_changeFlags.setParameter(9L, true);
    }

    public void setSortOnLabel(boolean sortOnLabel)
    {
        m_sortOnLabel = sortOnLabel;
        m_changeFlags.setParameter(9L, true);
    }

    public void setSampleForm(String sampleForm)
    {
        m_sampleForm = sampleForm;
        m_changeFlags.setParameter(9L, true);
    }

    public void setSampleServer(String sampleServer)
    {
        m_sampleServer = sampleServer;
        m_changeFlags.setParameter(9L, true);
    }

    public void setForm(String form)
    {
        m_form = form;
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Only delegates; unlike the other setters it raises no change flag itself.
     */
    @Override
    public void setServer(String server)
    {
        super.setServer(server);
    }

}
