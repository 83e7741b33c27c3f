/*
 * Stores the settings of a service action that maps fields to and from another form. These are the
 * target server and form, a request-id mapping, input and output field-assignment lists, and a
 * sample server and form. Besides plain accessors, it supplies cloning that copies both mapping
 * lists element by element. Its equals, hashCode and toString are built with Apache Commons Lang
 * builders over all seven fields plus the superclass state. getFormName and setFormName are
 * aliases of the service-form accessors.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * JavaBean implementation of {@link FormServiceAction} interface
 */
public class FormServiceActionImpl extends ServiceActionImpl implements FormServiceAction, Cloneable, Serializable
{
    private static final long serialVersionUID = -3655981239731786982L;

    private String m_serverName;

    private String m_serviceForm;

    private int m_requestIdMap;

    private List<FieldAssignmentPair> m_inputFieldMapping; // list of
                                                           // FieldAssignmentPair

    private List<FieldAssignmentPair> m_outputFieldMapping; // list of
                                                            // FieldAssignmentPair

    private String m_sampleServer;

    /**
     * The sample server and form names are included in equals, hashCode and toString, like the
     * main server and form.
     */
    private String m_sampleForm;

    public FormServiceActionImpl()
    {
        super();
    }

    /**
     * The lists are stored as the given references, so later changes the caller makes to them show
     * through this action; only clone produces independent copies.
     */
    public FormServiceActionImpl(String serverName, String serviceForm, int requestIdMap, List<FieldAssignmentPair> inputFieldMapping,
            List<FieldAssignmentPair> outputFieldMapping, String sampleServer, String sampleForm)
    {
        m_serverName = serverName;
        m_serviceForm = serviceForm;
        m_requestIdMap = requestIdMap;
        m_inputFieldMapping = inputFieldMapping;
        m_outputFieldMapping = outputFieldMapping;
        m_sampleServer = sampleServer;
        m_sampleForm = sampleForm;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Whatever super.clone yields for the mapping lists is replaced below by new lists, but
        // only when this action's list is non-null.
        FormServiceAction obj = (FormServiceAction) super.clone();
        if (m_inputFieldMapping != null)
        {
            int nLen = m_inputFieldMapping.size();
            List<FieldAssignmentPair> objInputFieldMapping = new ArrayList<FieldAssignmentPair>(nLen);
            for (int i = 0; i < nLen; i++)
            {
                // Each pair is cloned as well, so the copy shares neither the list nor its
                // elements with the original.
                objInputFieldMapping.add(m_inputFieldMapping.get(i).clone());
            }
            obj.setInputFieldMapping(objInputFieldMapping);
        }
        if (m_outputFieldMapping != null)
        {
            int nLen = m_outputFieldMapping.size();
            List<FieldAssignmentPair> objOutputFieldMapping = new ArrayList<FieldAssignmentPair>(nLen);
            for (int i = 0; i < nLen; i++)
            {
                objOutputFieldMapping.add(m_outputFieldMapping.get(i).clone());
            }
            obj.setOutputFieldMapping(objOutputFieldMapping);
        }
        return obj;
    }

    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test runs first and also rejects null; then the identity check
        // short-circuits.
        if (!(obj instanceof FormServiceActionImpl))
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }
        FormServiceActionImpl rhs = (FormServiceActionImpl) obj;

        // Lists are compared with List.equals, so the same pairs in a different order make the
        // actions unequal.
        return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_serverName, rhs.m_serverName).append(m_serviceForm, rhs.m_serviceForm).append(m_requestIdMap,
                rhs.m_requestIdMap).append(m_inputFieldMapping, rhs.m_inputFieldMapping).append(m_outputFieldMapping, rhs.m_outputFieldMapping).append(m_sampleServer,
                rhs.m_sampleServer).append(m_sampleForm, rhs.m_sampleForm).isEquals();
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields and superclass part as equals, keeping equal actions at equal hash
        // codes.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_serverName).append(m_serviceForm).append(m_requestIdMap).append(m_inputFieldMapping).append(
                m_outputFieldMapping).append(m_sampleServer).append(m_sampleForm).toHashCode();
    }

    @Override
    public String toString()
    {
        // ToStringStyleFactory supplies the shared output style; the labels given here are what
        // appears in the text.
        return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle()).appendSuper(super.toString()).append("Server Name", m_serverName)
                .append("Form Name", m_serviceForm).append("Request Id Map", m_requestIdMap).append("Input Field Mapping", m_inputFieldMapping).append("Output Field Mapping",
                        m_outputFieldMapping).append("Sample Server Name", m_sampleServer).append("Sample Form Name", m_sampleForm).toString();
    }

    @Override
    public List<FieldAssignmentPair> getInputFieldMapping()
    {
        return m_inputFieldMapping;
    }

    @Override
    public void setInputFieldMapping(List<FieldAssignmentPair> fieldMapping)
    {
        m_inputFieldMapping = fieldMapping;
    }

    @Override
    public List<FieldAssignmentPair> getOutputFieldMapping()
    {
        return m_outputFieldMapping;
    }

    @Override
    public void setOutputFieldMapping(List<FieldAssignmentPair> fieldMapping)
    {
        m_outputFieldMapping = fieldMapping;
    }

    @Override
    public int getRequestIdMap()
    {
        return m_requestIdMap;
    }

    @Override
    public void setRequestIdMap(int idMap)
    {
        m_requestIdMap = idMap;
    }

    @Override
    public String getServerName()
    {
        return m_serverName;
    }

    @Override
    public void setServerName(String name)
    {
        m_serverName = name;
    }

    @Override
    public String getServiceForm()
    {
        return m_serviceForm;
    }

    @Override
    public void setServiceForm(String form)
    {
        m_serviceForm = form;
    }

    @Override
    public String getFormName()
    {
        // Form name and service form are one value, so setting either changes what both getters
        // return.
        return getServiceForm();
    }

    @Override
    public void setFormName(String name)
    {
        setServiceForm(name);
    }

    @Override
    public String getSampleFormName()
    {
        return m_sampleForm;
    }

    @Override
    public String getSampleServerName()
    {
        return m_sampleServer;
    }

    @Override
    public void setSampleServerName(String sampleServer)
    {
        this.m_sampleServer = sampleServer;
    }

    @Override
    public void setSampleFormName(String sampleForm)
    {
        this.m_sampleForm = sampleForm;
    }
}
