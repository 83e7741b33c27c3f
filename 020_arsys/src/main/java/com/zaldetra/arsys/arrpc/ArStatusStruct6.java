/*
 * Extends the three-part status record with a second text, appendedText, and moves all four values
 * to and from XDR as int, int, string, string. The constructors that take no stream leave both
 * strings non-null, and encoding writes the fields in exactly the order decoding reads them.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcStatusStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArStatusStruct6 extends ArRpcStatusStruct implements XdrAble, Serializable
{
    public int messageType;
    public int messageNum;
    /**
     * There is no field initialiser here, unlike ArStatusStruct; the no-arg constructor supplies
     * the empty strings instead.
     */
    public String messageText;
    public String appendedText;
    private static final long serialVersionUID = 2761867711669680845L;
    
    public int getMessageType() { return messageType; }
    public int getMessageNum() { return messageNum; }
    public String getMessageText() { return messageText; }
    public String getAppendedText() { return appendedText; }
    
    public void setMessageType(int messageType) { this.messageType = messageType; }

    public void setMessageNum(int messageNum) { this.messageNum = messageNum; }

    public void setMessageText(String messageText) { this.messageText = messageText; }

    /**
     * The setters store what they are given; a null passed here is not replaced, unlike in the
     * constructors.
     */
    public void setAppendedText(String appendedText) { this.appendedText = appendedText; }
    
    public ArStatusStruct6() 
    {
        this.messageText = "";
        this.appendedText = "";
    }
    
    public ArStatusStruct6( int messageType, int messageNum, String messageText, String appendedText )
    {
        this.messageType = messageType;
        this.messageNum = messageNum;
        this.messageText = (messageText == null)? "" : messageText;
        // Null becomes empty so a freshly built object carries both texts as strings.
        this.appendedText = (appendedText == null)? "" : appendedText;
    }
    
    public ArStatusStruct6( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        this.xdrDecode( xdr );
    }
    
    public void xdrEncode( XdrEncodingStream xdr )
        throws OncRpcException, IOException
    {
        xdr.xdrEncodeInt( this.messageType );
        xdr.xdrEncodeInt( this.messageNum );
        xdr.xdrEncodeString( this.messageText );
        // appendedText goes last, so a decoder expecting the three-part ArStatusStruct layout
        // would stop before these bytes.
        xdr.xdrEncodeString( this.appendedText );
    }
    
    public void xdrDecode( XdrDecodingStream xdr )
        throws OncRpcException, IOException
    {
        // Reads in the write order: two ints, then messageText, then appendedText.
        this.messageType = xdr.xdrDecodeInt();
        this.messageNum = xdr.xdrDecodeInt();
        this.messageText = xdr.xdrDecodeString();
        this.appendedText = xdr.xdrDecodeString();
    }
}
