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
 * This class represents the Service action of a filter or active link.
 */
@ARStructTypeInfo(Name = "ARActiveLinkSvcActionStruct", NumberOfMembers = 7)
public class ServiceAction extends Action implements ActiveLinkAction, FilterAction, Cloneable, Serializable {
    /**
     * Changing this value stops instances serialized under the old value from deserializing. The
     * member offsets 0 to 6 below must stay in step with NumberOfMembers = 7 on the class, so
     * adding a member means updating both.
     */
    private static final long serialVersionUID = -3655981239731786982L;
	/**
	 * The server name of the server to talk to
	 */
	@ARStructMemTypeInfo(Name = "serverName", Offset = 0)
    private String m_serverName;
	/**
	 * The name of the service form
	 */
	@ARStructMemTypeInfo(Name = "serviceForm", Offset = 1)
    private String m_serviceForm;
	/**
	 * The field id on the current form that contains a Request ID
	 */
	@ARStructMemTypeInfo(Name = "requestIdMap", Offset = 2)
    private int m_requestIdMap;
	/**
	 * the mappings specification for the input data
	 */
	@ARStructMemTypeInfo(Name = "inputFieldMapping", Offset = 3)
    private List<FieldAssignInfo> m_inputFieldMapping;
	/**
	 * the mappings specification for the output data
	 */
	@ARStructMemTypeInfo(Name = "outputFieldMapping", Offset = 4)
    private List<FieldAssignInfo> m_outputFieldMapping;
	/**
	 * The Server name used for capture the service mapping sample data
	 */
	@ARStructMemTypeInfo(Name = "sampleServer", Offset = 5)
    private String m_sampleServer;
	/**
	 * The form name used for capture the service mapping sample data
	 */
	@ARStructMemTypeInfo(Name = "sampleForm", Offset = 6)
    private String m_sampleForm;

    /**
     * Constructor that leaves all members at their defaults
     *
     */
    public ServiceAction() {
        // Strings and lists stay null here and m_requestIdMap stays 0.
        super();
    }

    /**
     * Constructor
     * 
     * @param serverName The name of the server
     * 
	 * @param serviceForm The name of the service form
	 * 
	 * @param papiRequestIdMap A field ID that contains the request ID
	 * 
	 * @param pinputFieldMapping The input field mapping
	 * 
	 * @param  poutputFieldMapping The output field mapping
	 * 
	 * @param sampleServer The sample server for the service mapping
	 * 
	 * @param sampleForm the sample form for the service mapping
     * 
     */
    public ServiceAction(String serverName, String serviceForm,
            int papiRequestIdMap, List<FieldAssignInfo> pinputFieldMapping, List<FieldAssignInfo> poutputFieldMapping,  
            String sampleServer, String sampleForm) {
        super();
        m_serverName = serverName;
        m_serviceForm = serviceForm;
        m_requestIdMap = papiRequestIdMap;
        // The mapping lists are stored by reference, not copied. Later changes the caller makes to
        // them show up in this action.
        m_inputFieldMapping = pinputFieldMapping;
        m_outputFieldMapping = poutputFieldMapping;
        m_sampleServer = sampleServer;
        m_sampleForm = sampleForm;
    }

    /**
     * Creates a polymorphic copy of this <code>ServiceAction</code>.
     * The field mapping lists are copied deeply.
     * The caller is responsible for casting this <code>Object</code> to the exact type as this <code>ServiceAction</code> implementation does not implement type-safe clones.
     * 
     * @return The cloned copy of this object
     * @throws CloneNotSupportedException
     *             For subclasses that cannot be cloned, this exception is thrown.
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the strings and copies the int. The lists are rebuilt with cloned
        // elements so that edits to the copy's mappings never reach the original. A null list
        // stays null.
        ServiceAction o = (ServiceAction) super.clone();

        if (m_inputFieldMapping != null) {
            int size = m_inputFieldMapping.size();
            // The copy is always an ArrayList whatever list type the original held. It is sized to
            // the source so no regrowth happens while filling.
            o.m_inputFieldMapping = new ArrayList<FieldAssignInfo>(size);
            for (int i = 0; i < size; i++) {
                // A null element in the list throws NullPointerException here, and every element
                // must be a FieldAssignInfo.
                o.m_inputFieldMapping.add((FieldAssignInfo) m_inputFieldMapping.get(i).clone());
            }
        }

        if (m_outputFieldMapping != null) {
            int size = m_outputFieldMapping.size();
            o.m_outputFieldMapping = new ArrayList<FieldAssignInfo>(size);
            for (int i = 0; i < size; i++) {
                o.m_outputFieldMapping.add((FieldAssignInfo) m_outputFieldMapping.get(i).clone());
            }
        }

        return o;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
	// This runs before the identity test, so null yields false.
	if (!(obj instanceof ServiceAction)) {
	    return false;
	}
	
	if (this == obj) {
	    return true;
	}
	
	final ServiceAction serviceAction = (ServiceAction) obj;
	// Lists are compared with List.equals, which depends on order. The same mappings in a
	// different order are not equal.
	return new EqualsBuilder().appendSuper(super.equals(obj))
	    .append(m_serverName, serviceAction.m_serverName)
	    .append(m_serviceForm, serviceAction.m_serviceForm)
	    .append(m_requestIdMap, serviceAction.m_requestIdMap)
	    .append(m_inputFieldMapping, serviceAction.m_inputFieldMapping)
	    .append(m_outputFieldMapping, serviceAction.m_outputFieldMapping)
	    .append(m_sampleServer, serviceAction.m_sampleServer)
	    .append(m_sampleForm, serviceAction.m_sampleForm)
	    .isEquals();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
	// This must include exactly the fields used in equals. Mutating a mapping list after the
	// action is placed in a hash-based collection changes this value.
	return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
	    .append(m_serverName)
	    .append(m_serviceForm)
	    .append(m_requestIdMap)
	    .append(m_inputFieldMapping)
	    .append(m_outputFieldMapping)
	    .append(m_sampleServer) 
	    .append(m_sampleForm)
	    .toHashCode();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
	return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
	    .appendSuper(super.toString())
	    .append("Server Name", m_serverName)
	    .append("Form Name", m_serviceForm)
	    .append("Request Id Map", m_requestIdMap)
	    .append("Input Field Mapping", m_inputFieldMapping)
	    .append("Output Field Mapping", m_outputFieldMapping)
	    .append("Sample Server Name", m_sampleServer)
	    .append("Sample Form Name", m_sampleForm)
	    .toString();
    }
    /**
     * This method is the getter method for the sample form in the service action.
     * @return the value of m_sampleForm
     */
    public String getSampleForm() {
        return m_sampleForm;
    }
/**
 * This method is the getter method for the sample server in the service action.
 * @return the value of m_sampleServer
 */
    public String getSampleServer() {
        return m_sampleServer;
    }
/**
 * This method is the setter method for the sample form in the service action.
 * @param m_sampleForm the m_sampleForm to set
 */
    public void setsampleForm(String m_sampleForm) {
        this.m_sampleForm = m_sampleForm;
    }
    /**
     * This method is the setter method for the sample Server in the service action.
     * @param m_sampleServer the m_sampleServer to set
     */    
    public void setSampleServer(String m_sampleServer) {
        this.m_sampleServer = m_sampleServer;
    }
    /**
     * This method is the getter method for the input mapping in the service action. 
     * @return The List object that contains the input field mapping
     */

    public List<FieldAssignInfo> getInputFieldMapping() {
        // This returns the live list. Edits to it change this action's equals and hashCode
        // results.
        return m_inputFieldMapping;
    }
/**
 * This method is the setter method for the input mapping in the service action.  
 * @param m_inputFieldMapping The List object that contains the input field mapping
 */
    public void setInputFieldMapping(List<FieldAssignInfo> m_inputFieldMapping) {
        // The list is kept by reference, and null is accepted. Unlike ServerInfoMenu.setServer, no
        // change flag is set.
        this.m_inputFieldMapping = m_inputFieldMapping;
    }
    /**
     * This method is the getter method for the output mapping in the service action.   
     * @return The List object that contains the output field mapping
     */

    public List<FieldAssignInfo> getOutputFieldMapping() {
        // This returns the live list, as with the input mapping.
        return m_outputFieldMapping;
    }
    /**
     * This method is the setter method for the output mapping in the service action. 
     * @param m_outputFieldMapping The List object that contains the output field mapping
     */
    public void setOutputFieldMapping(List<FieldAssignInfo> m_outputFieldMapping) {
        this.m_outputFieldMapping = m_outputFieldMapping;
    }
    /**
     * This method is the getter method for the request Id map
     * @return The request Id map of this ServiceAction.
     */
    public int getRequestIdMap() {
        return m_requestIdMap;
    }
    /**
     * This method is the setter method for the request Id map
     * @param m_requestIdMap the request Id map to set
     */
    public void setRequestIdMap(int m_requestIdMap) {
        this.m_requestIdMap = m_requestIdMap;
    }
    /**
     * This method is the getter method for the server name.
     * @return The server name of the service action
     */
    public String getServerName() {
        return m_serverName;
    }
    /**
     * This is setter method for the server name.
     * @param m_serverName the server name to set
     */
    public void setServerName(String m_serverName) {
        this.m_serverName = m_serverName;
    }
    /**
     * This is the getter method for the service form.
     * @return The name of the service form
     */
    public String getServiceForm() {
        return m_serviceForm;
    }
    /**
     * This is the setter method for the service form.
     * @param m_serviceForm The name of the service form
     */
    public void setServiceForm(String m_serviceForm) {
        this.m_serviceForm = m_serviceForm;
    }
}
