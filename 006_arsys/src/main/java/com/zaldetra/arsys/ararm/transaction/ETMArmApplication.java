package com.zaldetra.arsys.ararm.transaction;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.ArmType;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityProperties;

import java.io.Serializable;
import java.util.Arrays;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmApplication;
import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmIdentityProperties;

/**
 * Implementation of ARM 4.0 Application.
 * 
 * An ETMArmApplication must be bound to an ETM application definition.
 *
 */

public class ETMArmApplication extends ETMArmInterface implements ArmApplication, ArmDefinition, Serializable, Cloneable
{
	/**
	 * the serialVersionUID 
	 */
	private static final long serialVersionUID = 1L;
	
	
    public static final int STATE_RUNNING = 100;

    public static final int STATE_STOPPED = 200;

    protected ArmApplicationDefinition definition;

    protected String group;

    protected String instance;

    protected String[] contextValues;

    protected ArmID id;

    /**
     * Starts as running and becomes STATE_STOPPED only through end(); nothing here sets it back.
     */
    protected int applicationState = STATE_RUNNING;


    /*
     * Constructors
     */

    /*
     * For internal use only.
     */
    protected ETMArmApplication(ArmApplicationDefinition definition, String group, String instance, String[] contextValues, boolean dispatchFlag, 
            ETMArmErrorCallbackWrapper callbackWrapper, ArmID appId)
    {
        // A null wrapper is replaced with a new, empty one, so callbackWrapper is never null after
        // construction.
        super(callbackWrapper);
        // Sets the definition.
        if (definition == null){
            this.valid = false;
            setErrorCode(ETMArmConstants.ETM_ERR_REQUIRED_FIELD);
            ETMConfig.getLogger().log(Level.SEVERE, "definition is null");
        } else if( !((ETMArmInterface)definition).isValid()){
            this.valid = false;
            setErrorCode(ETMArmConstants.ETM_ERR_INVALID_APPLICATION_DEFINITION);
            ETMConfig.getLogger().log(Level.SEVERE, "definition is invalid");
        }
        
        // The definition is stored even when it is null or invalid; only the valid flag and error
        // code record the problem.
        this.definition = definition;

        // Sets the group.
        this.group = group;

        // Sets the instance.
        this.instance = instance;

        // The context values.
        if (contextValues == null){
            // A null array is accepted as "no context values" and sets no error code.
            this.contextValues = null;
        } else if (isValidContextValues(contextValues)){
            this.contextValues = new String[contextValues.length];
            for (int i = 0; i < contextValues.length; i++)
                if (contextValues[i].length() > 255){
                    this.contextValues[i] = contextValues[i].substring(0, 0xFF);
                    setErrorCode(ETMArmConstants.ETM_ERR_NAME_LENGTH);
                    ETMConfig.getLogger().log(Level.WARNING, "context value: "+contextValues[i]+"exceeded max length");
                }
                else
                    this.contextValues[i] = contextValues[i];
        } else {
            // Rejected values leave contextValues null, so contextValueSize() returns 0.
            setErrorCode(ETMArmConstants.ETM_ERR_INVALID_CONTEXT_VALUES);
            ETMConfig.getLogger().log(Level.WARNING, "invalid context values");
        }

        // Obtain the correct ID.
        if (appId != null){
            // A caller-supplied ID is used even on an invalid object. A generated GUID ID is only
            // created when the object is valid, so an invalid object built without appId has a
            // null ID.
            this.id = appId;
        } else {
            // generate the id ourself.
            if (this.isValid())
                this.id = new ETMArmID(ETMArmID.getNewGUID(), (byte) 0, null);
        }

        // Notification receives a shallow clone taken once construction is done. The clone shares
        // the contextValues array and the definition with this object.
        if (dispatchFlag){
        	ETMArmApplication cloneApplication=null;
            if ((cloneApplication = this.cloneApplication()) != null){
                ETMConfig.notify(cloneApplication);
            }
        }
    }

    @Override
    public int end(){
    	applicationState = STATE_STOPPED;
    	return 0;
    }

    /*
     * Returns the current state of the application instance.
     */
    public synchronized int getApplicationState(){
        return applicationState;
    }

    /*
     * Public methods (implementation of ArmApplication).
     */

    /*
     * (non-Javadoc) * * @see org.opengroup.arm40.transaction.ArmApplication#getContextValue(int)
     */
    @Override
	public String getContextValue(int ixPosition)
    {
        String contextValue = null;

        // Obtain the context value.
        if (contextValues != null)
            if (ixPosition >= 0 && ixPosition < this.contextValues.length)
                contextValue = this.contextValues[ixPosition];
            else if (ixPosition != contextValues.length){
                setErrorCode(ETMArmConstants.ETM_ERR_INDEX_OUT_OF_BOUND);
                ETMConfig.getLogger().log(Level.WARNING, "context index out of bound");
            }

        return contextValue;
    }

    /**
     * 	 Get the context value at the name position specified. The name must be within the range of expected context
     * names.
     * 
     * @param contextName
     *            the name of the context value. It can be one of the context names in the corresponding identity
     *            properties object, or it can be a name-value pair in the property list of the identity properties
     *            object.
     *
     * @return the context value at that name position; if the contextName is not defined in the identity properties
     *         object, it returns the property value with that context name.
     */
    public String getContextValue(String contextName){
        String ret = null;
  
        // Requires the definition's identity properties to be an ETMArmIdentityProperties. A known
        // context name is looked up in contextValues; any other name falls back to the property
        // list.
        ETMArmIdentityProperties props = definition == null ? null : (ETMArmIdentityProperties)definition.getIdentityProperties();
        if (props == null)
            return ret;
        // get by name
        int index = props.getContextIndex(contextName);
        if (index >= 0)
            ret = contextValues == null ? null : contextValues[index];
        else {
            // get by property name.
            ret = props.getPropertyValue(contextName);
        }
        return ret;
    }

    public int contextValueSize(){
        int ret = 0;
        if (contextValues != null)
            ret = contextValues.length;
        return ret;
    }

    /*
     * (non-Javadoc) * * @see org.opengroup.arm40.transaction.ArmApplication#getDefinition()
     */
    @Override
	public ArmApplicationDefinition getDefinition(){
        return this.definition;
    }

    // Returns the group.
    @Override
    public String getGroup(){
        return this.group;
    }

    // Returns the instance.
    @Override
    public String getInstance(){
        return this.instance;
    }

    // For internal use only. Checks the context values against the identity properties
    // of the definition; always accepted if this object is invalid.
    private boolean isValidContextValues(String[] contextValues){
        // An invalid object accepts any values. A valid object with no identity properties rejects
        // them all.
        boolean isValid = false;

        // Sanity check.
        if (this.isValid()){
            ArmIdentityProperties properties = definition.getIdentityProperties();
            if (properties != null){
                ETMArmIdentityProperties emtProperties = (ETMArmIdentityProperties) properties;
                isValid = emtProperties.isValidContextValues(contextValues);
            }
        } else {
            isValid = true;
        }

        return isValid;
    }

    /*
     * Returns a shallow copy of this application, or null if cloning fails.
     */
    public ETMArmApplication cloneApplication(){
    	ETMArmApplication ret = null;
        try {
            // This is Object.clone, so fields are copied by reference; a failure is only logged
            // and yields null.
            ret = (ETMArmApplication) super.clone();
        }
        catch (CloneNotSupportedException e) {
            ETMConfig.getLogger().log(Level.WARNING, "Failed to clone application object");
        }

        return ret;
    }

	@Override
	public ArmID getID() {
		return id;
	}

	@Override
	public ArmType getType() {
		return ArmType.START_APPLICATION;
	}


	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ETMArmApplication [applicationState=");
		builder.append(applicationState);
		builder.append(", id=");
		builder.append(id);		
		builder.append(", contextValues=");
		builder.append(Arrays.toString(contextValues));
		builder.append(", definition=");
		builder.append(definition);
		builder.append(", group=");
		builder.append(group);
		builder.append(", instance=");
		builder.append(instance);
		builder.append("]");
		return builder.toString();
	}


}
