/*
 * Extends the identity properties with a URI, which is cut to 4095 characters with error code 2
 * when longer; a null URI stays null. The copy constructor reruns both constructors on the stored
 * values, and toString prints the URI and the three stored arrays.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmIdentityPropertiesTransaction;

/*
 * ETMArmIdentityPropertiesTransaction class
 */
public class ETMArmIdentityPropertiesTransaction extends ETMArmIdentityProperties implements ArmIdentityPropertiesTransaction,Serializable
{

	private static final long serialVersionUID = 3728523129489129008L;
	private String uri;

    public ETMArmIdentityPropertiesTransaction(String[] identityNames, String[] identityValues, String[] contextNames,
                                 String uri, ETMArmErrorCallbackWrapper callback)
    {
    	super (identityNames, identityValues, contextNames, callback);

        // The URI is bounded only after the superclass constructor has run its identity and
        // context checks, so this error code can come after one already set there.
        if (uri == null)
        {
            this.uri = null;
        }
        else if (uri.length() > 4095)
        {
            this.uri = uri.substring(0, 4095);
            setErrorCode(2);
            ETMConfig.getLogger().log(Level.WARNING,"uri exceeded max size");
        }
        else
        {
            this.uri = uri;
        }
    }

    /**
     * This package-private copy passes the already bounded arrays and URI back through the public
     * constructor, so every limit is checked again and the lookup maps are rebuilt.
     */
    ETMArmIdentityPropertiesTransaction(ETMArmIdentityPropertiesTransaction identityProperty) {
        this(identityProperty.identityNames,
             identityProperty.identityValues,
             identityProperty.contextNames,
             identityProperty.uri,
             identityProperty.callbackWrapper);
    }

    public String getURIValue()
    {
    	return uri;
    }

    /**
     * Arrays.toString prints "null" for a null array, which identityNames and identityValues can
     * be; contextNames is never null after construction.
     */
    public String toString() {
        StringBuilder builder=new StringBuilder();
        builder.append("ETMArmIdentityPropertiesTransaction [uri=");
        builder.append(uri);
        builder.append(", contextNames=");
        builder.append(Arrays.toString(contextNames));
        builder.append(", identityNames=");
        builder.append(Arrays.toString(identityNames));
        builder.append(", identityValues=");
        builder.append(Arrays.toString(identityValues));
        builder.append("]");
        return builder.toString();

    }
    

}
