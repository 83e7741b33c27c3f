package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Details about a message generated from the server.
 *  
 */
public class ArMessageStruct implements XdrAble, Serializable {
    /**
     * The wire order is messageType, messageNum, messageText, then usePromptingPane, and both
     * directions must keep it.
     */
    public int messageType;
    public int messageNum;
    public String messageText = "";
    public ArBoolean usePromptingPane;
    private static final long serialVersionUID = -6273622023818138649L;

    /**
     * Sets the type of message returned by the server.
     *
     * @param messageType The message type returned by the server.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Returns an integer representing the type of message returned by the server.
     *
     * @return An integer representing the message type.
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * Sets the number (identifier) of the message.
     *
     * @param messageNum The number (identifier) of the message.
     */
    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    /**
     * Returns an integer representing the number of the message.
     *
     * @return The number (identifier) of the message.
     */
    public int getMessageNum() {
        return messageNum;
    }

    /**
     * Sets the actual text of the message.
     *
     * @param messageText The text of the message.
     */
    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /**
     * Returns a String representing the text of the message.
     *
     * @return The text of the message.
     */
    public String getMessageText() {
        return messageText;
    }

    /**
     * Sets the <code>ArBoolean</code> as to whether the message should be shown in a prompting pane or error box.
     *
     * @param usePromptingPane An <code>ArBoolean</code> indicating whether the message text should be shown in a prompting pane or in an error box.
     */
    public void setUsePromptingPane(ArBoolean usePromptingPane) {
        // A null set here makes xdrEncode throw at usePromptingPane.xdrEncode, because the field
        // is encoded without a check.
        this.usePromptingPane = usePromptingPane;
    }

    /**
     * Returns an <code>ArBoolean</code> specifying whether the message text should be shown in a prompting pane or in an error box.
     *
     * @return Whether the prompting pane is used.
     */
    public ArBoolean getUsePromptingPane() {
        return usePromptingPane;
    }

    /**
     * Only usePromptingPane needs a default object. messageText starts as the empty string and the
     * ints start as 0.
     */
    public ArMessageStruct() {
        setUsePromptingPane(new ArBoolean());
    }

    /**
     * Nulls become an empty string and an empty ArBoolean so the object can always be encoded.
     */
    public ArMessageStruct(int messageType, int messageNum, String messageText, ArBoolean usePromptingPane) {
        this.messageType = messageType;
        this.messageNum = messageNum;
        this.messageText = (messageText == null) ? "":messageText;
        this.usePromptingPane = (usePromptingPane == null) ? (new ArBoolean()):usePromptingPane;
    }

    public ArMessageStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // All four fields are taken from the stream. Field defaults are overwritten.
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        xdr.xdrEncodeInt(messageType);
        xdr.xdrEncodeInt(messageNum);
        // The text goes out as a length word plus bytes padded to four; for example, a 5-byte text
        // takes 4 + 8 = 12 bytes.
        xdr.xdrEncodeString(messageText);
        usePromptingPane.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        // This reads in the same order xdrEncode writes.
        messageType = xdr.xdrDecodeInt();
        messageNum = xdr.xdrDecodeInt();
        messageText = xdr.xdrDecodeString();
        usePromptingPane = new ArBoolean(xdr);
    }
}
