/*
 * Models a transaction correlator as a byte array held in the inherited token state. The full form
 * is 121 bytes: a 4-byte header (two-byte big-endian size, format byte, ARM flag byte), then a
 * version byte, three BMC flag bytes, a transaction flag byte and seven 16-byte IDs. Constructors
 * can validate an incoming array, build a full correlator from IDs, or derive a child from a
 * parent by copying it and replacing the per-hop IDs. Flag getters and setters test single bits in
 * the header flag byte or the transaction flag byte. ID getters slice 16 bytes at fixed offsets,
 * and humanReadableFormat decodes the same layout in order.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmCorrelator;
import org.opengroup.arm40.transaction.ArmID;

/*
 * ETMArmCorrelator class
 */
public class ETMArmCorrelator extends ETMArmToken implements ArmCorrelator, Serializable
{
	private static final long serialVersionUID = 7127536770579733311L;

    /* Descriptors for ARM block fields */
    public static final byte    ARM_NO_FLAG                     = (byte)0x00;
    /**
     * ARM flags live in the header byte at ETM_OFFSET_FLAGS: the agent flag is bit 7 and the
     * application flag is bit 6.
     */
    public static final byte    ARM_AGENT_FLAG                  = (byte)0x80;
    public static final byte    ARM_APPLICATION_FLAG            = (byte)0x40;
    /* Describes TXM block fields */
    public static final byte    TXM_EUA_FLAG                    = (byte)0x01;
    /**
     * These bits and TXM_EUA_FLAG share the single transaction flag byte at offset 8, and the
     * child constructor clears only the 0x01 bit.
     */
    public static final byte    TXM_SYNTHETIC_FLAG              = (byte)0x02;
    public static final byte    TXM_APP_SCOPE_TRACE_FLAG        = (byte)0x04;
    public static final byte    TXM_SEC_EUA_TRACE_FLAG          = (byte)0x08;
    public static final byte    TXM_PRIM_EUA_TRACE_FLAG         = (byte)0x10;


    /**
     * The format byte is expected at offset 2, and isValid rejects any array whose third byte
     * differs. Length 121 is the full layout, since the last ID starts at 105 and ends at 105 + 16
     * = 121. ETM_CORRELATOR_INVALID_LENGTH is the error code set when an incoming token fails
     * validation.
     */
    public static final byte    ETM_CORRELATOR_FORMAT           = (byte)82;
    public static final byte    ETM_CORRELATOR_LENGTH           = (byte)121;
    public static final byte    ETM_CORRELATOR_INVALID_LENGTH   = (byte)4;

    /* ETM_CORRELATOR_TXM_VERSION identified the semantic definition of the contents of the ESTRATA_BLOCK */
    public final static byte    ETM_CORRELATOR_TXM_VERSION      = (byte)80;
    /* Offsets for ARM block fields */
    private static final short  ETM_OFFSET_SIZE                 = 0;
    /**
     * The size field at offset 0 spans two bytes, which is why the format byte sits at 2 and the
     * flag byte at 3.
     */
    private static final short  ETM_OFFSET_FORMAT               = 2;
    private static final short  ETM_OFFSET_FLAGS                = 3;
    /* Offsets for TXM block fields */
    private static final short  ETM_OFFSET_BMC_VERSION                  = 4;
    /**
     * The BMC flags occupy offsets 5 to 7, so the transaction flag byte starts at 8;
     * humanReadableFormat reads these three bytes as one block.
     */
    private static final short  ETM_OFFSET_BMC_FLAGS                    = 5;
    private static final short  ETM_OFFSET_TOP_TRAN_FLAGS               = 8;
    /**
     * Each ID is 16 bytes and follows the previous one directly, starting right after the
     * transaction flag byte at 8.
     */
    private static final short  ETM_OFFSET_EUA_UUID                     = 9;
    private static final short  ETM_OFFSET_SECONDARY_EUA_UUID           = 25; //8 + 16 +1
    private static final short  ETM_OFFSET_TOP_APP_UUID                 = 41; //24 + 16 + 1
    private static final short  ETM_OFFSET_TOP_TRAN_UUID                = 57; //40 + 16 + 1
    private static final short  ETM_OFFSET_CURRENT_TRAN_UUID            = 73; //56 + 16 + 1
    private static final short  ETM_OFFSET_COMPONENT_UUID               = 89; //72 + 16 + 1
    private static final short  ETM_OFFSET_APP_UUID                     = 105; //88 + 16 + 1

    /**
     * EMPTY_CORR_BYTES is the header-only form: size 4, a type byte equal to ETM_CORRELATOR_FORMAT
     * and no flags, so it passes isValid.
     */
    private static final byte EMPTY_CORR_LENGTH = (byte)0x04;
    private static final byte[] EMPTY_CORR_BYTES =
             {(byte)0x00,  //SIZE hi
              EMPTY_CORR_LENGTH,  //SIZE lo
              (byte)0x52,  // TYPE
              (byte)0x00};    // FLAGS

    /**
     * This shared header-only instance is built through the validating constructor, which accepts
     * these bytes because their length is 4 and their format byte matches.
     */
    public static final ETMArmCorrelator EMPTY_CORR =
        new ETMArmCorrelator(EMPTY_CORR_BYTES, 0, null);

    /**
     * Validation looks at the whole passed array, not only at the part that starts at offset.
     */
    public ETMArmCorrelator(byte[] token, int offset, ETMArmErrorCallbackWrapper callback)
    {
    	super(token, offset, callback);
        // On a null array, one shorter than 4 or longer than 512 bytes, or a wrong format byte,
        // the state is replaced with a fresh 4-byte header with no flags. Error code
        // ETM_CORRELATOR_INVALID_LENGTH is then set and the instance is marked invalid.
        if (!isValid(token))
        {
            this.array = new byte[EMPTY_CORR_LENGTH];
            initCorrHeader(this.array,
                           EMPTY_CORR_LENGTH
                           ,ETM_CORRELATOR_FORMAT,
                           ARM_NO_FLAG);
            setErrorCode(ETM_CORRELATOR_INVALID_LENGTH);
            ETMConfig.getLogger().log(Level.WARNING,"token is null");
            this.valid = false;
        }
    }

    protected ETMArmCorrelator(int length)
    {
    	super(length);
    }

    public ETMArmCorrelator(String hexStr)
    {
    	super(hexStr);
    }

    /**
     * Builds a full 121-byte correlator in two steps. The first initCorrelator writes the header,
     * version, transaction flags and the transaction and EUA IDs, and the second writes the
     * component and application IDs. The BMC flag bytes at 5 to 7 are not written here.
     */
    public ETMArmCorrelator(byte armFlags,
            byte txmFlags,
            ArmID topApplicationID,
            ArmID topLevelTransactionUUID,
            ArmID currentTransactionUUID,
            ArmID euaUUID,
            ArmID secondaryEuaUUID,
            ArmID primaryComponentUUID,
            ArmID applicationID)
    {
    	super(ETM_CORRELATOR_LENGTH);
        initCorrelator(ETM_CORRELATOR_LENGTH,armFlags,txmFlags,
                topApplicationID,topLevelTransactionUUID,
                currentTransactionUUID,euaUUID, secondaryEuaUUID );
        initCorrelator(primaryComponentUUID,applicationID);
    }

    /**
     * The parent's bytes are copied first, so the top-level, EUA and flag fields carry over, and
     * then the current transaction, component and application IDs are overwritten. The order
     * matters, since a copy made after the overwrite would restore the parent's IDs.
     */
    public ETMArmCorrelator(ETMArmCorrelator parentCorrelator,
            ArmID currentTransactionUUID,
            ArmID componentUUID,
            ArmID applicationID)
    {
    	super(ETM_CORRELATOR_LENGTH);
        initCorrelator(parentCorrelator,currentTransactionUUID);
        initCorrelator(componentUUID,applicationID);
        //reset EUA flag for child
        final byte euamask = -2;
        this.array[ETM_OFFSET_TOP_TRAN_FLAGS] &= euamask;
    }    

    /**
     * Writes the size as a two-byte big-endian value with a zero high byte, so only lengths up to
     * 127 fit through the byte parameter.
     */
    private void initCorrHeader(byte[] correlator, byte length, byte format, byte flags)
    {
        correlator[ETM_OFFSET_SIZE]    = (byte) 0x00;
        correlator[ETM_OFFSET_SIZE+1]  = length;

        correlator[ETM_OFFSET_FORMAT] = format;
        correlator[ETM_OFFSET_FLAGS] = flags;
    }

    /*
     * Create a correlator from component arguments.
     */
    private synchronized void initCorrelator(
        byte correlatorLength,
        byte armFlags,
        byte txmFlags,
        ArmID topApplicationUUID,
        ArmID topLevelTransactionUUID,
        ArmID currentTransactionUUID,
        ArmID euaUUID,
        ArmID secondaryEuaUUID)
    {

        byte[] correlator = this.array;

        correlator[ETM_OFFSET_SIZE]    = (byte) 0x00;
        correlator[ETM_OFFSET_SIZE + 1]  = correlatorLength;
        correlator[ETM_OFFSET_FORMAT] = ETM_CORRELATOR_FORMAT;
        correlator[ETM_OFFSET_FLAGS] = armFlags;
         
        correlator[ETM_OFFSET_BMC_VERSION] = ETM_CORRELATOR_TXM_VERSION;
        correlator[ETM_OFFSET_TOP_TRAN_FLAGS] = txmFlags;
        // Each copy takes exactly 16 bytes from getBytes. A null top-level or current transaction
        // ID throws inside the try; the exception is logged, and the fields after it, including
        // both EUA IDs, are left unwritten.
        try{
            if(topApplicationUUID!=null)
                System.arraycopy(topApplicationUUID.getBytes(),0,correlator,ETM_OFFSET_TOP_APP_UUID,16);
                    System.arraycopy(topLevelTransactionUUID.getBytes(),0,correlator,ETM_OFFSET_TOP_TRAN_UUID,16);
                    System.arraycopy(currentTransactionUUID.getBytes(),0,correlator,ETM_OFFSET_CURRENT_TRAN_UUID,16);
                    if(euaUUID!=null)
                        System.arraycopy(euaUUID.getBytes(),0,correlator,ETM_OFFSET_EUA_UUID,16);
                    if(secondaryEuaUUID!=null)
                        System.arraycopy(secondaryEuaUUID.getBytes(),0,correlator,ETM_OFFSET_SECONDARY_EUA_UUID,16);
        }
        catch(Exception e){
            //log the exception and go on
            ETMConfig.getLogger().log(Level.SEVERE,e.toString());
        }
     }


    /*
     * Create a correlator from a parent correlator and the current transaction ID.
     */
    private synchronized void initCorrelator(

        ETMArmCorrelator parentCorrelator,
        ArmID currentTransactionUUID
        )
        {
        try
        {
        // copyBytes fills this.array from the parent before the current transaction ID is written
        // at offset 73. Any exception, including one from a null parent or ID, is only logged.
        parentCorrelator.copyBytes(this.array);
        byte[] correlator = this.array;


        System.arraycopy(currentTransactionUUID.getBytes(),0,correlator,ETM_OFFSET_CURRENT_TRAN_UUID,16);
        }
        catch(Exception e)
        {
            //log the exception and go on
            ETMConfig.getLogger().log(Level.SEVERE,e.toString());
        }
    }

    /*
     * Sets the component and application IDs of the correlator.
     */
    private synchronized void initCorrelator(
            ArmID componentUUID,
            ArmID switchboxUUID)
    {
        try
        {
            byte []correlator = this.array;
            // A null ID leaves the component slot (offset 89) or the application slot (offset 105)
            // as it was; in the child constructor that means the value copied from the parent.
            if(componentUUID!=null)
                System.arraycopy(componentUUID.getBytes(),0,correlator,ETM_OFFSET_COMPONENT_UUID,16);
            if(switchboxUUID!=null)
                System.arraycopy(switchboxUUID.getBytes(),0,correlator,ETM_OFFSET_APP_UUID,16);
        }
        catch(Exception e)
        {
                //log the exception and go on
        ETMConfig.getLogger().log(Level.SEVERE,e.toString());
        }
    }

    /**
     * Tests bit 0x80 of the header flag byte, the same bit as ARM_AGENT_FLAG.
     */
    public boolean isAgentTrace()
    {
        boolean    isAgent = false;

        isAgent = (this.array[ETM_OFFSET_FLAGS] & (byte) 0x80 ) != 0;

        return isAgent;
    }

    /**
     * The transaction flag getters read offset 8, which exists only in the full layout; on the
     * 4-byte header-only form the index is out of range and an ArrayIndexOutOfBoundsException is
     * thrown.
     */
    public boolean isApplicationScopeTrace()
    {
        boolean    ret = false;

        ret = (this.array[ETM_OFFSET_TOP_TRAN_FLAGS] & TXM_APP_SCOPE_TRACE_FLAG) != 0;

        return ret;
    }

    public boolean isSecondaryEUAScopeTrace()
    {
        boolean    ret = false;

        ret = (this.array[ETM_OFFSET_TOP_TRAN_FLAGS] & TXM_SEC_EUA_TRACE_FLAG) != 0;

        return ret;
    }
    public boolean isPrimaryEUAScopeTrace()
    {
        boolean    ret = false;

        ret = (this.array[ETM_OFFSET_TOP_TRAN_FLAGS] & TXM_PRIM_EUA_TRACE_FLAG) != 0;

        return ret;
    }

    public boolean isEUA()
    {
        boolean    ret = false;

        ret = (this.array[ETM_OFFSET_TOP_TRAN_FLAGS] & TXM_EUA_FLAG) != 0;

        return ret;
    }

    public boolean isApplicationTrace()
    {
    	boolean isApplication = false;

    	isApplication = (this.array[ETM_OFFSET_FLAGS] & ARM_APPLICATION_FLAG) != 0;

    	return isApplication;

    }

    /**
     * Accepts any ArmCorrelator, not only this class, and leaves the comparison to
     * ETMArmToken.equals; any other object is never equal.
     */
    public boolean equals(Object o)
    {
        boolean equal = false;

        if(o instanceof ArmCorrelator)
        {
            equal = super.equals(o);
        }

        return equal;
    }


    /**
     * Accepts lengths from 4 to 512 inclusive and then checks only the format byte. A 4-byte
     * header with the right format is valid, and so is a longer array whose body is never
     * inspected.
     */
    private boolean isValid(byte[] correlator)
    {
        boolean valid = true;

        if(correlator == null)
        {
            valid = false;
        }
        else if(correlator.length >= EMPTY_CORR_LENGTH && correlator.length <= 512)
        {
            if(correlator[ETM_OFFSET_FORMAT] != ETM_CORRELATOR_FORMAT)
            {
                valid = false;
            }
        }
        else
        {
            valid = false;
        }

        return valid;
    }

    /**
     * Tests bit 0x02 of the transaction flag byte.
     */
    public boolean isSynthetic() {
        return (this.array[ETM_OFFSET_TOP_TRAN_FLAGS] & TXM_SYNTHETIC_FLAG) != 0;
    }

    /**
     * Sets or clears bit 0x40 in the header flag byte; 0xBF is that bit's complement, so the other
     * ARM flags are kept.
     */
    public void setApplicationTrace(boolean traceState)
    {
        if (traceState) {
            this.array[ETM_OFFSET_FLAGS] |= (byte) 0x40;
        }
        else {
            this.array[ETM_OFFSET_FLAGS] &= (byte) (0xBF);
        }
    }


	/**
	 * Sets or clears bit 0x80; 0x7F clears only that bit and keeps the application flag.
	 */
	public void setAgentTrace(boolean traceState)
	{
		if (traceState)
		{
			this.array[ETM_OFFSET_FLAGS] |= (byte) 0x80;
		}
		else
		{
			this.array[ETM_OFFSET_FLAGS] &= (byte) 0x7F;
		}
	}

    /**
     * Each ID getter copies 16 bytes at a fixed offset into a fresh array and wraps it without a
     * callback, so the returned ID never shares this correlator's array.
     */
    public ETMArmID getEUA()
	{
		return new ETMArmID(uuidAsBytes(ETM_OFFSET_EUA_UUID), 0, null);
	}

    public ETMArmID getSecondaryEUA()
    {
        return new ETMArmID(uuidAsBytes(ETM_OFFSET_SECONDARY_EUA_UUID), 0, null);
    }

	public ETMArmID getTopApplicationID()
    {
        return new ETMArmID(uuidAsBytes(ETM_OFFSET_TOP_APP_UUID), 0, null);
    }

	/**
	 * The instance ID is the current transaction ID at offset 73.
	 */
	public ETMArmID getInstanceID()
	{
		return new ETMArmID(uuidAsBytes(ETM_OFFSET_CURRENT_TRAN_UUID), 0 , null);
	}

	public ETMArmID getComponentID()
	{
	    return new ETMArmID(uuidAsBytes(ETM_OFFSET_COMPONENT_UUID), 0, null);
	}

	public ETMArmID getApplicationID()
	{
	    return new ETMArmID(uuidAsBytes(ETM_OFFSET_APP_UUID), 0, null);
	}

	/**
	 * Requires offset + 16 to lie within the array; on the 4-byte header-only form,
	 * System.arraycopy throws IndexOutOfBoundsException.
	 */
	private byte[] uuidAsBytes(short offset)
	{
		byte[] bytes = new byte[16];

		System.arraycopy(this.array, offset, bytes, 0, bytes.length);

		return bytes;
	}

	public String toString()
	{
		return humanReadableFormat();
	}

        /**
         * Reads the bytes back in layout order through a ByteBuffer, whose getShort is big-endian
         * and so matches the size field. Only arrays with the expected format are decoded; others
         * fall back to the inherited toString. The body is printed only when the size field equals
         * 121, so a header-only correlator prints just its header.
         */
        public String humanReadableFormat() {
        String ret = null;
        ByteBuffer buffer = ByteBuffer.allocate(this.getLength());
        buffer.put(this.getBytes());
        buffer.rewind();
        short corrLength = buffer.getShort();
        byte corrFormat = buffer.get();
        if ( corrFormat == ETM_CORRELATOR_FORMAT ) {
            StringBuilder builder = new StringBuilder();
            builder.append("header[");
            builder.append("length=").append(corrLength);
            builder.append(" format=").append(corrFormat);
            builder.append(" arm_flags=").append(toBinary(buffer.get()));
            if ( corrLength == ETM_CORRELATOR_LENGTH ) {
                byte[] idBuf = new byte[16];
                byte[] bmcFlags = new byte[3];
                builder.append("] body[");
                builder.append(" bmc_version=").append(buffer.get());
                buffer.get(bmcFlags);
                // BigInteger(byte[]) reads the three bytes as a signed number, so a set top bit
                // prints with a minus sign, and leading zeros are dropped.
                builder.append(" bmc_flags=").append(new BigInteger(bmcFlags).toString(2));
                builder.append(" top_tran_flags=").append(toBinary(buffer.get()));
                // Each read advances the buffer, so the IDs print in offset order: 9, 25, 41, 57,
                // 73, 89, 105. idBuf can be reused because append converts each ETMArmID to a
                // string at once.
                buffer.get(idBuf); // eua id
                builder.append(" eua_id=").append(new ETMArmID(idBuf, 0, null));
                buffer.get(idBuf); // secondary eua id
                builder.append(" secondary_eua_id=").append(new ETMArmID(idBuf, 0, null));
                buffer.get(idBuf); // top app id
                builder.append(" top_app_id=").append(new ETMArmID(idBuf, 0, null));
                buffer.get(idBuf); // top tran id
                builder.append(" top_tran_id=").append(new ETMArmID(idBuf, 0, null));
                buffer.get(idBuf); // current tran id
                builder.append(" current_tran_id=").append(new ETMArmID(idBuf, 0, null));
                buffer.get(idBuf); // component id
                builder.append(" component_id=").append(new ETMArmID(idBuf, 0, null));
                buffer.get(idBuf); // app id
                builder.append(" app_id=").append(new ETMArmID(idBuf, 0, null));
                builder.append("]");
            }
            buffer.clear();
            ret = builder.toString();
        }
        else
            ret = super.toString();
        return ret;
    }

    /**
     * Signum 1 makes the byte unsigned, so 0x80 prints as 10000000 rather than a negative number;
     * leading zeros are dropped, so 0x04 prints as 100.
     */
    private String toBinary( byte b ) {
        byte[] buf = new byte[1];
        buf[0] = b;
        return new BigInteger(1, buf).toString(2);
    }
}
