package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 *  This class represents a Query Menu whose list of choices is derived at run-time as the results
 *  of a query against a back-end form. The menu may optionally have a sample form and server. 
 */

public class QueryMenu extends Menu implements Cloneable, Serializable {

    /** The serialization version UID. */
    private static final long serialVersionUID = -8255997114916453678L;

    /** The form name. */
    private String m_form;
    
    /** The server name. */
    private String m_server;
    
    /** The qualification information. */
    private QualifierInfo m_qualifier;
    
    /** The label fields. */
    private List<Integer> m_labelField;
    
    /** The value field. */
    private int m_valueField;
    
    /** The sort on label flag. If true, menu items are sorted by label. */
    private boolean m_sortOnLabel;
    
    /** The sample form name. */
    private String m_sampleForm;
    
    /** The sample server name. */
    private String m_sampleServer;

    /** Default constructor. */
    protected QueryMenu() {
    }
    
    /**
     * Constructor. The first label field is set to the given field; the remaining four are set to 0.
     * 
     * @param form The form.
     * @param server The server.
     * @param qualifier The qualification information. 
     * @param labelField The first label field. This is a field used to create labels for menu items.
     * @param valueField The value field. This is the field used to populate the value associated with a menu item.
     * @param sortOnLabel The sort on label flag. If true, menu items are sorted by label.
     * @param sampleForm The sample form.
     * @param sampleServer The sample server.
     */
    public QueryMenu(String form, String server, QualifierInfo qualifier, int labelField, int valueField, boolean sortOnLabel, String sampleForm, String sampleServer) {
        super();
        
        m_form = form;
        m_server = server;
        m_qualifier = qualifier;
        // The list is always built with five entries: the given label field first, then four
        // zeros. For example, labelField 7 gives [7, 0, 0, 0, 0].
        m_labelField = new ArrayList<Integer>(5);
        m_labelField.add(labelField);
        for (int couter = 1; couter < 5; couter++) {
            m_labelField.add(0);
        }
        m_valueField = valueField;
        m_sortOnLabel = sortOnLabel;
        m_sampleServer = sampleServer;
        m_sampleForm = sampleForm;        
    }
    
    /**
     * Constructor.
     * 
     * @param form The form.
     * @param server The server.
     * @param qualifier The qualification information. 
     * @param labelField The label fields. These are the fields used to create labels for menu items.
     * @param valueField The value field. This is the field used to populate the value associated with a menu item.
     * @param sortOnLabel The sort on label flag. If true, menu items are sorted by label.
     * @param sampleForm The sample form.
     * @param sampleServer The sample server.
     */
    public QueryMenu(String form, String server, QualifierInfo qualifier, List<Integer> labelField, int valueField, boolean sortOnLabel, String sampleForm, String sampleServer) {
        super();
        
        m_form = form;
        m_server = server;
        m_qualifier = qualifier;
        // The list is stored as passed, without a copy or a size check. Later changes by the
        // caller show up in this menu, and a null list stays null.
        m_labelField = labelField;
        m_valueField = valueField;
        m_sortOnLabel = sortOnLabel;
        m_sampleServer = sampleServer;
        m_sampleForm = sampleForm;        
    }

    /**
     * Clone object.
     * 
     * @return The object clone.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly. The steps below replace only the mutable
        // members, so the clone does not share the qualifier or the label list with the original.
        QueryMenu clone = (QueryMenu) super.clone();
        // Strings are immutable, so sharing these references with the original is enough.
        clone.m_form = m_form;
        clone.m_server = m_server;
        
        // A null qualifier needs no step here, because the shallow copy already left it null in
        // the clone.
        if (m_qualifier != null) {
            clone.m_qualifier = (QualifierInfo)m_qualifier.clone();
        }

        if (m_labelField != null) {
            // A fresh list lets either menu edit its labels without affecting the other. Its size
            // matches the source, which may not be five entries.
            clone.m_labelField = new ArrayList<Integer>(m_labelField.size());
            for (int i = 0; i < m_labelField.size(); i++)
                clone.m_labelField.add(new Integer(m_labelField.get(i).intValue()));
        }

        if (m_sampleForm != null) {
            clone.m_sampleForm = m_sampleForm;
        }

        if (m_sampleServer != null) {
            clone.m_sampleServer = m_sampleServer;
        }

        return clone;
    }    

    /**
     * Returns the form.
     * 
     * @return The form.
     */
    public String getForm() {
        return m_form;
    }

    /**
     * Returns the server.
     * 
     * @return The server.
     */
    public String getServer() {
        return m_server;
    }

    /**
     * Returns the qualification information. 
     * 
     * @return The qualification information.
     */
    public QualifierInfo getQualification() {
        return m_qualifier;
    }

    /**
     * Returns the label fields. These are the fields used to create labels for menu items.
     * 
     * @return The label fields.
     */
    public List<Integer> getLabelField() {
        // This returns the internal list itself. Editing it changes this menu but does not set the
        // change flag, unlike setLabelField.
        return m_labelField;
    }

    /**
     * Returns the value field. This is the field used to populate the value associated with a menu item.
     * 
     * @return The value field.
     */
    public int getValueField() {
        return m_valueField;
    }

    /**
     * Returns the sort on label flag. If true, menu items are sorted by label.
     * 
     * @return The sort on label flag.
     */
    public boolean isSortOnLabel() {
        return m_sortOnLabel;
    }

    /**
     * Returns the sample form.
     * 
     * @return The sample form.
     */
    public String getSampleForm() {
        return m_sampleForm;
    }

    /**
     * Returns the sample server. 
     * 
     * @return The sample server.
     */
    public String getSampleServer() {
        return m_sampleServer;
    }

    public boolean equals(Object obj) {
        // A null argument fails this instanceof test, so equals(null) returns false.
        if (!(obj instanceof QueryMenu))
            return false;

        if (this == obj)
            return true;

        QueryMenu rhs = (QueryMenu) obj;
        // The label lists are compared with List.equals, element by element and in order. So [5,
        // 0, 0, 0, 0] and [5] are not equal.
        return new EqualsBuilder()
            .appendSuper(super.equals(obj))
            .append(m_form, rhs.m_form)
            .append(m_server, rhs.m_server)
            .append(m_qualifier, rhs.m_qualifier)
            .append(m_labelField, rhs.m_labelField)
            .append(m_valueField, rhs.m_valueField)
            .append(m_sortOnLabel, rhs.m_sortOnLabel)
            .append(m_sampleForm, rhs.m_sampleForm)
            .append(m_sampleServer, rhs.m_sampleServer)
            .isEquals();
    }

    public int hashCode() {
        // hashCode uses the same fields as equals, so objects that are equal get the same hash. If
        // a field is added to one method, add it to the other too.
        return new HashCodeBuilder(17, 37)
            .appendSuper(super.hashCode())
            .append(m_form)
            .append(m_server)
            .append(m_qualifier)
            .append(m_labelField)
            .append(m_valueField)
            .append(m_sortOnLabel)
            .append(m_sampleForm)
            .append(m_sampleServer)
            .toHashCode();
    }

    //
    //  Internal 
    //
    void fromVariant(Object[] output, ARServerUser user) {
        // A null input leaves the object untouched, and the superclass fields are not read either.
        if (output == null)
        {
            return;
        }

        // The superclass reads the common menu data first. This class then fills in only the query
        // part.
        super.fromVariant(output, user);

        // The query part sits at path {5, 1} and holds eight slots in this order: form, server,
        // qualifier, label list, value field, sort flag, sample form, sample server.
        Object[] values = (Object[]) ARTypeMgr.GetAt(output, new int[] {5, 1});
        m_form = ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 0));
        m_server = ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 1));
        m_qualifier = ARTypeMgr.getInstance().ObjectFromVariant(QualifierInfo.class, ARTypeMgr.GetAt(values, 2), user);
        // The list is taken with whatever length the input has. It is not padded to five the way
        // the int constructor does.
        m_labelField = ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, ARTypeMgr.GetAt(values, 3), user);
        m_valueField = ConversionUtil.getIntValue(ARTypeMgr.GetAt(values, 4));
        m_sortOnLabel = ConversionUtil.getBooleanValue(ARTypeMgr.GetAt(values, 5));
        m_sampleForm = ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 6));
        m_sampleServer = ConversionUtil.getStringValue(ARTypeMgr.GetAt(values, 7));
    }

    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .appendSuper(super.toString())
                .append("Form", m_form)
                .append("Server", m_server)
                .append("Qualifier", m_qualifier)
                .append("Label Field", m_labelField)
                .append("Value Field", m_valueField)
                .append("Sort On Label", m_sortOnLabel)
                .append("Sample Form", m_sampleForm)
                .append("Sample Server", m_sampleServer);
        return builder.toString();
    }

    //
    //  Setters
    //
    
    /**
     * Set Qualification.
     * 
     * Marks the query definition as changed in m_changeFlags.
     */
    public void setQualification(QualifierInfo qual)
    {
        m_qualifier = qual;
        // Every setter in this class raises the same flag 9L. The flag therefore records that some
        // query setting changed, not which one.
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Set Label Field.
     * 
     * Marks the query definition as changed in m_changeFlags.
     */
    public void setLabelField(List<Integer> labelFields)
    {
        // The list is kept by reference, so later edits by the caller are not flagged.
        m_labelField = labelFields;
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Set Value Field.
     * 
     * Marks the query definition as changed in m_changeFlags.
     */
    public void setValueField(int valueFieldId)
    {
        m_valueField = valueFieldId;
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Set Sort on Label.
     * 
     * Marks the query definition as changed in m_changeFlags.
     */
    public void setSortOnLabel(boolean sortLabel)
    {
        m_sortOnLabel = sortLabel;
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Set Sample Form.
     * 
     * Marks the query definition as changed in m_changeFlags.
     */
    public void setSampleForm(String formName)
    {
        m_sampleForm = formName;
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Set Sample Server.
     * 
     * Marks the query definition as changed in m_changeFlags.
     */
    public void setSampleServer(String serverName)
    {
        m_sampleServer = serverName;
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Set Form.
     * 
     * Marks the query definition as changed in m_changeFlags.
     */
    public void setForm(String formName)
    {
        m_form = formName;
        m_changeFlags.setParameter(9L, true);
    }

    /**
     * Set Server.
     * 
     * Marks the query definition as changed in m_changeFlags.
     */
    public void setServer(String serverName)
    {
        m_server = serverName;
        m_changeFlags.setParameter(9L, true);
    }
}
