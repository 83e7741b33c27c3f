/*
 * Carries five control values, a cache id, an operation timestamp, a user name, a password object
 * and a 16-byte language field, and converts them to and from XDR as a subclass of
 * ArRpcControlStruct. xdrEncode writes them in declaration order and xdrDecode reads them back in
 * that order into new objects. The language field travels as fixed-length XDR opaque data, so it
 * has no length prefix on the wire and both sides must agree on its width of 16. The default
 * constructor fills every object field, so a new instance can be encoded without setup.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArControlStruct extends ArRpcControlStruct implements XdrAble,  Serializable {
    public int cacheId;
    public com.zaldetra.arsys.arrpc.ArTimestamp operationTime;
    public com.zaldetra.arsys.arrpc.ArNameType user;
    public com.zaldetra.arsys.arrpc.ArPasswordTypePre12 password;
    /**
     * Raw language bytes, meant to be 16 long to match the fixed width used by xdrEncode and
     * xdrDecode.
     */
    public byte[] language;

	private static final long serialVersionUID = 3169355316280362196L;

	public void setCacheId(int cacheId)
    {
        this.cacheId = cacheId;
    }

    public int getCacheId()
    {
        return cacheId;
    }

    public void setOperationTime(com.zaldetra.arsys.arrpc.ArTimestamp operationTime)
    {
        this.operationTime = operationTime;
    }

    public com.zaldetra.arsys.arrpc.ArTimestamp getOperationTime()
    {
        return operationTime;
    }

    public void setUser(com.zaldetra.arsys.arrpc.ArNameType user)
    {
        this.user = user;
    }

    public com.zaldetra.arsys.arrpc.ArNameType getUser()
    {
        return user;
    }

    public void setPassword(com.zaldetra.arsys.arrpc.ArPasswordTypePre12 password)
    {
        this.password = password;
    }

    public com.zaldetra.arsys.arrpc.ArPasswordTypePre12 getPassword()
    {
        return password;
    }

    public void setLanguage(byte[] language)
    {
        this.language = language;
    }

    /**
     * Writes one byte in place; idx must lie within the current array or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void setLanguage(int idx, byte language)
    {
        this.language[idx] = language;
    }

    public byte[] getLanguage()
    {
        return language;
    }

    /**
     * Same bounds rule as the indexed setter: idx outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte getLanguage(int idx)
    {
        return language[idx];
    }

    /**
     * cacheId stays 0, the object fields get empty instances and language gets 16 zero bytes,
     * exactly the width xdrEncode writes.
     */
    public ArControlStruct()
    {
        this.setOperationTime(new ArTimestamp());
        this.setUser(new ArNameType());
        this.setPassword(new ArPasswordTypePre12());
        this.language = new byte[16];

    }

    public ArControlStruct(
            int cacheId,
            com.zaldetra.arsys.arrpc.ArTimestamp operationTime,
            com.zaldetra.arsys.arrpc.ArNameType user,
            com.zaldetra.arsys.arrpc.ArPasswordTypePre12 password,
            byte[] language
            )
    {
        // Only operationTime and user get empty defaults on null; password and language are stored
        // as given, and xdrEncode dereferences both, so they must be non-null before encoding.
        this.cacheId = cacheId;
        if (operationTime == null) {
            this.operationTime = new ArTimestamp();
        } else {
            this.operationTime = operationTime;
        }
        if (user == null) {
            this.user = new ArNameType();
        } else {
            this.user = user;
        }
        this.password = password;
        this.language = language;
    }

    public ArControlStruct(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException
    {
        xdr.xdrEncodeInt(cacheId);
        operationTime.xdrEncode(xdr);
        user.xdrEncode(xdr);
        password.xdrEncode(xdr);
        // Fixed-length opaque: exactly 16 bytes with no length prefix and, since 16 is a multiple
        // of 4, no padding bytes.
        xdr.xdrEncodeOpaque(language, 16);
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException
    {
        cacheId = xdr.xdrDecodeInt();
        operationTime = new ArTimestamp(xdr);
        user = new ArNameType(xdr);
        password = new ArPasswordTypePre12(xdr);
        // Reads back exactly 16 bytes into a new array; changing this width without changing the
        // one in xdrEncode would shift every later value on the stream.
        language = xdr.xdrDecodeOpaque(16);
    }

}
