/*
 * Carries one status message, made of a type code, a number and a text, and reads or writes it as
 * XDR: two ints followed by a string. Encoding and decoding use the same field order, which is
 * what lets a record written by xdrEncode be read back by the decoding constructor.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcStatusStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArStatusStruct extends ArRpcStatusStruct implements XdrAble, Serializable
{
    public int messageType;
    public int messageNum;
    /**
     * Initialised to empty so an object from the no-arg constructor has text to encode instead of
     * null.
     */
    public String messageText = "";
    private static final long serialVersionUID = -1220651699336383742L;

    public int getMessageType() { return messageType; }
    public int getMessageNum() { return messageNum; }
    public String getMessageText() { return messageText; }

    public void setMessageType(int messageType) { this.messageType = messageType; }

    public void setMessageNum(int messageNum) { this.messageNum = messageNum; }

    public void setMessageText(String messageText) { this.messageText = messageText; }

    public ArStatusStruct()
    {
    }
    
    public ArStatusStruct( int messageType, int messageNum, String messageText )
    {
        this.messageType = messageType;
        this.messageNum = messageNum;
        // A null argument becomes empty text, matching the field default.
        this.messageText = (messageText == null)? "" : messageText;
    }
    
    public ArStatusStruct( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }
    
    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        // Each int takes four bytes and the string is a four-byte length plus its bytes padded to
        // a multiple of four, so text "ok" gives 4 + 4 + (4 + 4) = 16 bytes.
        xdr.xdrEncodeInt( this.messageType );
        xdr.xdrEncodeInt( this.messageNum );
        xdr.xdrEncodeString( this.messageText );
    }
    
    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        // Read back in the write order; a reordering on either side shifts the string onto the
        // wrong bytes.
        this.messageType = xdr.xdrDecodeInt();
        this.messageNum = xdr.xdrDecodeInt();
        this.messageText = xdr.xdrDecodeString();
    }
}
