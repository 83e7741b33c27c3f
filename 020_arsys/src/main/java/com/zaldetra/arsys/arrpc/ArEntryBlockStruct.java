/*
 * Wraps one byte array, entryBlock, that crosses XDR as variable-length opaque data: a length
 * word, the bytes, and padding up to a four-byte boundary.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

public class ArEntryBlockStruct implements XdrAble, java.io.Serializable
{
	private static final long serialVersionUID = 6634471234229758083L;
	public byte entryBlock[];

    public void setEntryBlock(byte[] entryBlock)                { this.entryBlock = entryBlock; }
    /**
     * Replaces one byte of the current array, so i has to be a valid index.
     */
    public void setEntryBlock(int i, byte entryBlock)           { this.entryBlock[i] = entryBlock; }
    public byte[] getEntryBlock()                               { return entryBlock; }
    public byte getEntryBlock(int i)                            { return entryBlock[i]; }

    /**
     * Starts empty so encoding works without a prior set, and an empty block is sent as four bytes
     * holding length 0.
     */
    public ArEntryBlockStruct() {
    	this.entryBlock = new byte[0];
    }
    
    public ArEntryBlockStruct(byte[] entryBlock) {
		this.entryBlock = entryBlock;
    }
    
    public ArEntryBlockStruct(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException
    {
        xdr.xdrEncodeDynamicOpaque(entryBlock);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException, java.io.IOException {
        // The decoded array replaces the field outright, so a 6-byte block read from 4 + 6 + 2
        // bytes yields an array of length 6.
        entryBlock = xdr.xdrDecodeDynamicOpaque();
    }

}
