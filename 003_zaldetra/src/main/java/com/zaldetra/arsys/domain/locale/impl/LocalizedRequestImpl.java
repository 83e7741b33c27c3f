package com.zaldetra.arsys.domain.locale.impl;

import com.zaldetra.arsys.domain.etc.ToStringStyleFactory;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * This class is used to represent locale request string and its associated information.
 */
public class LocalizedRequestImpl implements LocalizedRequest, Cloneable, Serializable
{
	private static final long serialVersionUID = -984108364621229952L;
	private String name;
    private LocalizedRequest.MessageType messageType;
    /**
     * The no-argument constructor leaves both workflow sections and the internal ID at 0, and
     * leaves name and message type null.
     */
    private int workflow_ifelse;
    private int workflow_action;
    private int internalID;

    /**
     * Constructor for the LocalizedRequestImpl object.
     */
    public LocalizedRequestImpl() {
    }

    /**
     * Constructor for the LocalizedRequestImpl object.
     * 
     * @param requestString String representing the actual locale request string.
     * @param messageType One of the message types defined for localisation.
     */
    public LocalizedRequestImpl(String requestString, MessageType messageType) 
    {
    	// setName ignores null, so a null requestString leaves the name null instead of throwing.
    	setName(requestString);
    	setMessageType(messageType);
        setIfElse(0);
        setAction(0);
        setInternalID(0);
    }

    /**
     * Constructor for the LocalizedRequestImpl object.
     * 
     * @param requestString String representing the actual locale request string.
     * @param messageType One of the message types defined for localisation.
     * @param ifelse An integer representing the first section (ifelse) in the Locale string.
     * @param action An integer representing the second section (action) in the Locale string.
     */
    public LocalizedRequestImpl(String requestString, MessageType messageType, int ifelse, int action) 
    {
    	setName(requestString);
        setMessageType(messageType);
        setIfElse(ifelse);
        setAction(action);
        setInternalID(0);
    }

    /**
     * Constructor for the LocalizedRequestImpl object.
     * 
     * @param requestString String representing the actual locale request string.
     * @param messageType One of the message types defined for localisation.
     * @param internalID An integer representing the internal identifier for the locale request.
     */
    public LocalizedRequestImpl(String requestString, MessageType messageType, int internalID)
    {
      setName(requestString);
      setMessageType(messageType);
      setInternalID(internalID);
      setIfElse(0);
      setAction(0);
    }

    /**
     * Constructor for the LocalizedRequestImpl object.
     * 
     * @param requestString String representing the actual locale request string.
     * @param messageType One of the message types defined for localisation.
     * @param ifelse An integer representing first section of the Locale string.
     * @param action An integer representing second section of the Locale string.
     * @param internalID An integer representing the internal identifier for the locale request.
     */
    public LocalizedRequestImpl(String requestString, MessageType messageType, int ifelse, int action, int internalID) 
    {
      setName(requestString);
      setMessageType(messageType);
      setInternalID(internalID);
      setIfElse(ifelse);
      setAction(action);
    }

    /**
     * Returns the locale request string.
     * 
     * @return A String representing the actual locale string.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the locale request string; a null value is ignored.
     * 
     * @param requestString A String representing the actual locale string.
     */
    public void setName(String requestString)
    {
      if (requestString == null) {
        return;
      }
      this.name = requestString;
    }

    /**
     * Returns the message type.
     * 
     * @return A MessageType value representing one of the message types.
     */
    public MessageType getMessageType()
    {
        return messageType;
    }

    /**
     * Sets the message type.
     * 
     * @param messageType A MessageType value representing one of the message type values
     * defined in the class.
     */
    public void setMessageType(MessageType messageType)
    {
        this.messageType = messageType;
    }

    /**
     * Returns the first (ifelse) section of the Locale request. This section is also known as
     * workflow connect structure ID.
     * 
     * @return An integer representing the first section of the Locale string (workflow connect
     * structure ID).
     */
    public int getIfElse()
    {
        return workflow_ifelse;
    }

    /**
     * Sets the first (ifelse) section of the Locale request. This section is also known as
     * workflow connect structure ID.
     * 
     * @param ifelse An integer representing the first section of the Locale string (workflow connect
     * structure ID).
     */
    public void setIfElse(int ifelse)
    {
        workflow_ifelse = ifelse;
    }

    /**
     * Returns the second section (action) of the Locale request. This section is also known as
     * workflow index string ID.
     * 
     * @return An integer representing the second section of the Locale string (workflow index
     * string ID).
     */
    public int getAction()
    {
        return workflow_action;
    }

    /**
     * Sets the second section (action) of the Locale request. This section is also known as
     * workflow index string ID.
     * 
     * @param action An integer representing the second section of the Locale string (workflow
     * index string ID).
     */
    public void setAction(int action)
    {
        workflow_action = action;
    }

    /**
     * Returns the internal identifier. This field is used to store the database identifier for a particular locale string.
     * 
     * @return An integer representing the internal identifier for the locale string.
     */
    public int getInternalID()
    {
      return this.internalID;
    }

    /**
     * Sets the internal identifier; the ifelse section is set to the same value.
     * 
     * @param internalID An integer representing the internal identifier for the locale string.
     */
    public void setInternalID(int internalID)
    {
      // Writes ifelse before internalID, so the ifelse section always ends up equal to the
      // internal ID here. To keep a different ifelse section, call setIfElse after this method.
      setIfElse(internalID);
      this.internalID = internalID;
    }
    
    /**
     * Object.clone copies every field, so the clone shares the name and message type references
     * with this request.
     */
    public Object clone() throws CloneNotSupportedException {
    	LocalizedRequestImpl request = (LocalizedRequestImpl) super.clone();
    	request.setName(this.name);
    	request.setInternalID(this.internalID);
    	request.setIfElse(this.workflow_ifelse);
    	request.setMessageType(this.messageType);
    	return request;
    }

    public String toString()
    {
    	// The labels only affect display. The output layout comes from ToStringStyleFactory.
    	return new ToStringBuilder(this, ToStringStyleFactory.getToStringStyle())
			.append("Name", this.name)
			.append("Message Type", this.messageType)
			.append("Workflow_ifelse", this.workflow_ifelse)
			.append("Workflow_action", this.workflow_action)
			.append("Internal ID", this.internalID)
			.toString();
    }
    
    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal requests always produce the same hash.
        // HashCodeBuilder requires both seeds to be odd numbers.
        return new HashCodeBuilder(17, 37).
                append(this.name).
        		append(this.messageType).
        		append(this.workflow_ifelse).
        		append(this.workflow_action).
        		append(this.internalID).
                toHashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        // The instanceof test returns false for null. It also accepts subclasses, so a subclass
        // instance with the same five field values compares equal.
        if (!(obj instanceof LocalizedRequestImpl))
           return false;
        if (this == obj)
           return true;
        LocalizedRequestImpl rhs = (LocalizedRequestImpl) obj;
        // EqualsBuilder treats two null names, or two null message types, as equal.
        return new EqualsBuilder().
             append(this.name, rhs.name).
     		 append(this.messageType, rhs.messageType).
     		 append(this.workflow_ifelse, rhs.workflow_ifelse).
     		 append(this.workflow_action, rhs.workflow_action).
     		 append(this.internalID, rhs.internalID).
             isEquals();
    }

}
