/*
 * Holds the settings of a service call made from an active link: a target server and service form,
 * an integer request id mapping, input and output field assignment lists, and a sample server and
 * form. Every field is set either through the seven-argument constructor or through the setters,
 * and each one stores the value it is given without copying it. clone() gives the copy its own
 * lists, with each assignment cloned. equals(), hashCode() and toString() all cover the same seven
 * members, and each first includes the state of the Action superclass.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Service Action. Used in Active Link actions list.
 */
@ARStructTypeInfo
(
    Name     = "ARActiveLinkSvcActionStruct",
    NumberOfMembers = 7
)
public class ServiceAction extends Action implements ActiveLinkAction, Cloneable, Serializable
{
    // This fixed id keeps serialized instances readable after compatible changes to the class.
    private static final long serialVersionUID = -3655981239731786982L;

    // Each member annotation gives a struct member name and an offset from 0 to 6, which matches
    // the NumberOfMembers value of 7 on the class annotation. A new member needs the next offset,
    // and the count must rise with it.
    @ARStructMemTypeInfo
    (
        Name="serverName", 
        Offset=0
    )
    private String m_serverName;
    
    @ARStructMemTypeInfo
    (
        Name="serviceForm", 
        Offset=1
    )
    private String m_serviceForm;

    @ARStructMemTypeInfo
    (
        Name="requestIdMap", 
        Offset=2
    )
    private int m_requestIdMap;

    @ARStructMemTypeInfo
    (
        Name="inputFieldMapping", 
        Offset=3
    )
    private List<FieldAssignInfo> m_inputFieldMapping;

    @ARStructMemTypeInfo
    (
        Name="outputFieldMapping", 
        Offset=4
    )
    private List<FieldAssignInfo> m_outputFieldMapping;

    @ARStructMemTypeInfo
    (
        Name="sampleServer", 
        Offset=5
    )
    private String m_sampleServer;

    @ARStructMemTypeInfo
    (
        Name="sampleForm", 
        Offset=6
    )
    private String m_sampleForm;
    
    //
    // Constructors
    //
    
    /**
     * constructor
     *
     */
    public ServiceAction() {}
    
    /**
     * constructor
     * 
     * @param serverName
     * @param formName
     * @param requestIdMap
     * @param inputFieldMapping
     * @param outputFieldMapping
     * @param sampleServer
     * @param sampleForm
     */
    public ServiceAction(String serverName,
            String formName,
            int requestIdMap,
            List<FieldAssignInfo> inputFieldMapping, 
            List<FieldAssignInfo> outputFieldMapping,
            String sampleServer,
            String sampleForm)
    {
        // All values are stored as given, so the caller's two list objects become this action's
        // mapping lists. Later changes the caller makes to those lists show up here.
        m_serverName = serverName;
        m_serviceForm = formName;
        m_requestIdMap = requestIdMap;
        m_inputFieldMapping = inputFieldMapping;
        m_outputFieldMapping = outputFieldMapping;
        m_sampleServer = sampleServer;
        m_sampleForm = sampleForm;
    }
    
    
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // Whatever super.clone returns is cast back to this type. The two mapping lists are then
        // rebuilt below, so the copy does not share list objects with the original.
        ServiceAction clone = (ServiceAction) super.clone();

        // If a mapping list is null, the copy is skipped and the clone's field keeps the value
        // that super.clone gave it.
        if (m_inputFieldMapping != null) {
            int len = m_inputFieldMapping.size();
            clone.m_inputFieldMapping = new ArrayList<FieldAssignInfo>(len);
            for (int i = 0; i < len; i++) {
                // Each FieldAssignInfo is cloned one by one and cast back from Object, so the
                // clone's list keeps the same order. If an element cannot be cloned, a
                // CloneNotSupportedException is thrown from this method.
                clone.m_inputFieldMapping.add((FieldAssignInfo)m_inputFieldMapping.get(i).clone());
            }
        }
        if (m_outputFieldMapping != null) {
            int len = m_outputFieldMapping.size();
            clone.m_outputFieldMapping = new ArrayList<FieldAssignInfo>(len);
            for (int i = 0; i < len; i++) {
                clone.m_outputFieldMapping.add((FieldAssignInfo)m_outputFieldMapping.get(i).clone());
            }
        }

        return clone;
    }

    /**
     * equals() compares two objects field by field
     *
     */
    public boolean equals(Object obj)
    {
        // short-cuts, both not null
        if (!(obj instanceof ServiceAction))
            return false;
        // The instanceof test above already returns false for null. This identity check is a
        // shortcut that skips the builder.
        if (this == obj)
            return true;

        ServiceAction rhs = (ServiceAction) obj;

        // Both lists are compared with List.equals, element by element and in order. Two actions
        // whose mappings hold the same entries in a different order are therefore not equal.
        return new EqualsBuilder()
                .appendSuper(super.equals(obj))
                .append(m_serverName, rhs.m_serverName)
                .append(m_serviceForm, rhs.m_serviceForm)
                .append(m_requestIdMap, rhs.m_requestIdMap)
                .append(m_inputFieldMapping, rhs.m_inputFieldMapping)
                .append(m_outputFieldMapping, rhs.m_outputFieldMapping)
                .append(m_sampleServer, rhs.m_sampleServer)
                .append(m_sampleForm, rhs.m_sampleForm)
                .isEquals();
    }

    /**
     * hashCode() hash value of an object
     *
     */
    public int hashCode()
    {
        // The hash covers the same members as equals, in the same order. HashCodeBuilder uses 17
        // as its seed and 37 as its multiplier; both must be odd.
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(m_serverName)
                .append(m_serviceForm)
                .append(m_requestIdMap)
                .append(m_inputFieldMapping)
                .append(m_outputFieldMapping)
                .append(m_sampleServer)
                .append(m_sampleForm)
                .toHashCode();
    }

    /**
     * toString() getting string representation of this object
     *
     */
    public String toString()
    {
        // The output style comes from the Config singleton, so every action prints in one format
        // that is set for the whole process.
        ToStringBuilder tsb = new ToStringBuilder(this, Config.getInstance().getToStringStyle());
            tsb.appendSuper(super.toString());
        	tsb.append("Server Name", m_serverName);
        	tsb.append("Form Name", m_serviceForm);
            tsb.append("Request Id Map", m_requestIdMap);
            tsb.append("Input Field Mapping", m_inputFieldMapping);
            tsb.append("Output Field Mapping", m_outputFieldMapping);
            tsb.append("Sample Server Name", m_sampleServer);
            tsb.append("Sample Form Name", m_sampleForm);
        	return tsb.toString();
    }

    /**
     * returns name of sample form
     *
     */
    public String getSampleForm()
    {
        return this.m_sampleForm;
    }

    /**
     * returns name of sample server
     *
     */
    public String getSampleServer()
    {
        return this.m_sampleServer;
    }

    /**
     * sets name of sample form
     *
     */
    public void setsampleForm(String m_sampleForm)
    {
        this.m_sampleForm = m_sampleForm;
    }

    /**
     * sets name of sample server
     *
     */
    public void setSampleServer(String m_sampleServer)
    {
        this.m_sampleServer = m_sampleServer;
    }
    
    /**
     * getInputFieldMapping
     * 
     */
    public List<FieldAssignInfo> getInputFieldMapping() {
        // This returns the live list, not a copy. Changing it changes this action's input mapping
        // and also affects equals and hashCode.
        return m_inputFieldMapping;
    }
    
    /**
     * setInputFieldMapping
     * @param inputFieldMap
     */
    public void setInputFieldMapping(List<FieldAssignInfo> inputFieldMap) {
        // The list is stored by reference, and null is accepted. clone() skips a null mapping.
        m_inputFieldMapping = inputFieldMap;
    }
    
    /**
     * getOutputFieldMapping
     * 
     */
    public List<FieldAssignInfo> getOutputFieldMapping() {
        // This returns the live output mapping list, with the same sharing as the input mapping
        // getter.
        return m_outputFieldMapping;
    }
    
    /**
     * setOutputFieldMapping
     * 
     * @param outputFieldMap
     */
    public void setOutputFieldMapping(List<FieldAssignInfo> outputFieldMap) {
        m_outputFieldMapping = outputFieldMap;
    }

    /**
     * getRequestIdMap
     * 
     */
    public int getRequestIdMap() {
        return m_requestIdMap;
    }
    
    /**
     * setRequestIdMap
     * 
     * @param requestId
     */
    public void setRequestIdMap(int requestId) {
        // The int is stored unchanged, with no range check.
        m_requestIdMap = requestId;
    }
        
    /**
     * getServerName
     * 
     */
    public String getServerName() {
        return m_serverName;
    }
    
    /**
     * setServerName
     * 
     * @param serverName
     */
    public void setServerName(String serverName) {
        m_serverName = serverName;
    }
    
    /**
     * getServiceForm
     * 
     */
    public String getServiceForm() {
        return m_serviceForm;
    }
    
    /**
     * setServiceForm
     * 
     * @param serviceForm
     */
    public void setServiceForm(String serviceForm) {
        m_serviceForm = serviceForm;
    }
}
