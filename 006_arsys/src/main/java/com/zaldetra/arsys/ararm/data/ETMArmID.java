/*
 * Represents an ARM ID as a token that must be either zero or sixteen bytes long. Both
 * constructors let the inherited token code load the bytes, then mark any other length invalid
 * with error code 20 and a warning. Equality accepts any ArmID and defers to the token comparison,
 * and new ID bytes come from a shared GUID pool.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.GUIDPool;

import java.io.Serializable;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmID;

/*
 * ETMArmID class
 */
public class ETMArmID extends ETMArmToken implements ArmID, Serializable
{
	private static final long serialVersionUID = -9063492413122008811L;

    public ETMArmID(byte[] token, int offset, ETMArmErrorCallbackWrapper callback)
    {
    	super(token, offset, callback);

        // ID must be either 0 bytes or 16 bytes
        if (this.array.length > 0 && this.array.length != 16)
        {
            this.valid = false;
            this.setErrorCode(20);
            ETMConfig.getLogger().log(Level.WARNING,"invalid ID length: " + this.array.length);
        }
    }

    public ETMArmID(String hexStr)
    {
        super(hexStr);

        // ID must be either 0 bytes or 16 bytes
        if (this.array.length > 0 && this.array.length != 16)
        {
            this.valid = false;
            this.setErrorCode(20);
            ETMConfig.getLogger().log(Level.WARNING,"invalid ID length: " + this.array.length);
        }
    }

    public boolean equals(Object o)
    {
        boolean equal = false;

        if(o instanceof ArmID)
        {
            equal = super.equals(o);
        }

        return equal;
    }

    /**
     * Delegates to the GUIDPool singleton; the returned bytes are not length-checked here.
     */
    public static byte[] getNewGUID()
    {
        return GUIDPool.getInstance().getGUID();
    }
}
