package com.zaldetra.arsys.ararm.transaction;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.data.ArmType;
import com.zaldetra.arsys.ararm.data.ETMArmID;
import com.zaldetra.arsys.ararm.data.ETMArmIdentityProperties;
import com.zaldetra.arsys.ararm.data.KeyValuePair;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmApplicationDefinition;
import org.opengroup.arm40.transaction.ArmID;

/**
 * Implementation of an ARM 4.0 application definition.
 * 
 * <p>
 * Upon creation, this object should attempt to register itself with the ETMConfig interface.
 * </p>
 *
 */
public class ETMArmApplicationDefinition extends ETMArmInterface implements ArmApplicationDefinition, ArmDefinition, Serializable 
{

	/**
	 * the serialVersionUID
	 */
	private static final long serialVersionUID = -1658073640023227279L;

	protected String name;

    protected ETMArmIdentityProperties identityProperties;

    protected ArmID id;

    /*
     * Constructor (for internal use only).
     */
    ETMArmApplicationDefinition(String name, ETMArmIdentityProperties identityProperties, ArmID id, ETMArmErrorCallbackWrapper callbackWrapper)
    {
        super(callbackWrapper);

        // Check the name.
        if (name == null){
            this.name = null;
            setErrorCode(ETMArmConstants.ETM_ERR_REQUIRED_FIELD);
            this.valid = false;
            ETMConfig.getLogger().log(Level.SEVERE, "name is null");
        } else if (name.length() > 0x7F){
            this.name = name.substring(0, 0x7F);
            setErrorCode(ETMArmConstants.ETM_ERR_NAME_LENGTH);
            ETMConfig.getLogger().log(Level.SEVERE, "name is invalid");
        } else
            this.name = name;

        // the isValid() will be true for the following scenario:
        // 1. The name is valid
        // 2. The ID is valid or null. In which a new ID will be generated
        this.identityProperties = identityProperties;
        if (identityProperties != null){
            if (!identityProperties.isValid()){
                this.identityProperties = null;
                this.setErrorCode(ETMArmConstants.ETM_ERR_INVALID_PROPERTIES);
                ETMConfig.getLogger().log(Level.WARNING, "identityProperties is invalid");
            }
        }

        // Generate a new ID.
        if (id == null && this.valid)
            this.id = this.generateNewID();
        else
            this.id = id;

        // Notify the ETMConfig object (if valid).
        if (this.isValid())
            ETMConfig.notify(this);
    }

    /*
     * (non-Javadoc) * * @see org.opengroup.arm40.transaction.ArmApplicationDefinition#destroy()
     */
    @Override
	public void destroy(){
        // NA
    }

    /*
     * (non-Javadoc) * * @see org.opengroup.arm40.transaction.ArmApplicationDefinition#getName()
     */
    @Override
	public String getName(){
        return name;
    }

    /*
     * (non-Javadoc) * * @see org.opengroup.arm40.transaction.ArmApplicationDefinition#getIdentityProperties()
     */
    @Override
	public ETMArmIdentityProperties getIdentityProperties(){
        return identityProperties;
    }

    // Returns the ID.
    @Override
    public ArmID getID(){
        return this.id;
    }

    // For internal use only.
    // This Method creates a unique ID for this ArmApplicationDefinition Object.
    // Will return (ArmID)null on failure.
    private ArmID generateNewID()
    {
        MessageDigest mesDigest = null;
        String tempStr = null;
        byte[] md5ID = null;
        ArmID id = null;

        try {
            mesDigest = MessageDigest.getInstance(ETMArmConstants.ETM_HASH_ALGORITHM);

            // Add the name.
            tempStr = this.name;
            mesDigest.update(tempStr.getBytes(ETMArmConstants.ETM_STRING_ENCODING));

            // Add the identitiy properties.
            if (this.identityProperties != null){
                // Add the identity property pairs.
                KeyValuePair[] identityPairs = identityProperties.getSortedIdentityPairs();
                if (identityPairs != null)
                    for (int i = 0; i < identityPairs.length; i++){
                        // Append the new property to the message digest.
                        tempStr = "." + identityPairs[i].getKey() + "=" + identityPairs[i].getValue();
                        mesDigest.update(tempStr.getBytes(ETMArmConstants.ETM_STRING_ENCODING));
                    }

                // Append a separator for the property and context.
                tempStr = ";";
                mesDigest.update(tempStr.getBytes(ETMArmConstants.ETM_STRING_ENCODING));

                // Add the context, which is stored in names.
                String[] sortedContext = identityProperties.getSortedContextNames();
                if (sortedContext != null)
                    for (int i = 0; i < sortedContext.length; i++){
                        // Append the new context name.
                        tempStr = "." + sortedContext[i];
                        mesDigest.update(tempStr.getBytes(ETMArmConstants.ETM_STRING_ENCODING));
                    }
            } // else, add nothing.

            // Get the digest.
            md5ID = mesDigest.digest();
            id = new ETMArmID(md5ID, (byte) 0x0, null);
        }
        catch (NoSuchAlgorithmException e) {
            ETMConfig.getLogger().log(Level.SEVERE, e.toString());
        }
        catch (UnsupportedEncodingException e) {
            ETMConfig.getLogger().log(Level.SEVERE, e.toString());
        }

        return id;
    }

   
	@Override
	public ArmType getType() {
		return ArmType.REGISTER_APPLICATION;
	}

    
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ETMArmApplicationDefinition [id=");
		builder.append(id);
		builder.append(", identityProperties=");
		builder.append(identityProperties);
		builder.append(", name=");
		builder.append(name);
		builder.append("]");
		return builder.toString();
	}




}
