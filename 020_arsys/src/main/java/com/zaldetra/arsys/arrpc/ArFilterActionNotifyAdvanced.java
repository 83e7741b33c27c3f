/*
 * Carries the e-mail details of a notify action as a flat XDR record: nine strings followed by
 * three ints, with no struct parts. xdrEncode writes them in declaration order and xdrDecode reads
 * them back in that same order, so the two methods must change together. Every string starts as an
 * empty string, so an instance from the default constructor encodes at once. Setters store what
 * they are given with no checks.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * E-mail details of a notify action: sender, reply address, copies, organization, mailbox,
 * the three templates, then three reserved words.
 */
public class ArFilterActionNotifyAdvanced implements XdrAble, Serializable {
    /**
     * Starts empty like every string here; an empty XDR string still takes one 4-byte length word.
     */
    public String from = "";

    public void setFrom(String value) {
        this.from = value;
    }

    public String getFrom() {
        return this.from;
    }

    /**
     * The reply address is encoded second, right after from.
     */
    public String replyTo = "";

    public void setReplyTo(String value) {
        this.replyTo = value;
    }

    public String getReplyTo() {
        return this.replyTo;
    }

    public String cc = "";

    public void setCc(String value) {
        this.cc = value;
    }

    public String getCc() {
        return this.cc;
    }

    public String bcc = "";

    public void setBcc(String value) {
        this.bcc = value;
    }

    public String getBcc() {
        return this.bcc;
    }

    public String organization = "";

    public void setOrganization(String value) {
        this.organization = value;
    }

    public String getOrganization() {
        return this.organization;
    }

    public String mailboxName = "";

    public void setMailboxName(String value) {
        this.mailboxName = value;
    }

    public String getMailboxName() {
        return this.mailboxName;
    }

    /**
     * The three templates follow the six address and mailbox strings and come before the reserved
     * words.
     */
    public String headerTemplate = "";

    public void setHeaderTemplate(String value) {
        this.headerTemplate = value;
    }

    public String getHeaderTemplate() {
        return this.headerTemplate;
    }

    public String footerTemplate = "";

    public void setFooterTemplate(String value) {
        this.footerTemplate = value;
    }

    public String getFooterTemplate() {
        return this.footerTemplate;
    }

    public String contentTemplate = "";

    public void setContentTemplate(String value) {
        this.contentTemplate = value;
    }

    public String getContentTemplate() {
        return this.contentTemplate;
    }

    /**
     * Carried as a plain XDR int, 0 unless set.
     */
    public int reserved1;

    public void setReserved1(int value) {
        this.reserved1 = value;
    }

    public int getReserved1() {
        return this.reserved1;
    }

    /**
     * Carried as a plain XDR int, 0 unless set.
     */
    public int reserved2;

    public void setReserved2(int value) {
        this.reserved2 = value;
    }

    public int getReserved2() {
        return this.reserved2;
    }

    /**
     * Carried as a plain XDR int, 0 unless set.
     */
    public int reserved3;

    public void setReserved3(int value) {
        this.reserved3 = value;
    }

    public int getReserved3() {
        return this.reserved3;
    }

    /**
     * Java serialization checks this number when reading a stored instance; changing it makes
     * earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 1784475632947616687L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArFilterActionNotifyAdvanced() {
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArFilterActionNotifyAdvanced(String from,
                                        String replyTo,
                                        String cc,
                                        String bcc,
                                        String organization,
                                        String mailboxName,
                                        String headerTemplate,
                                        String footerTemplate,
                                        String contentTemplate,
                                        int reserved1,
                                        int reserved2,
                                        int reserved3) {
        // A null argument becomes an empty string, so every string part is non-null after this
        // constructor.
        this.from = from != null ? from : "";
        this.replyTo = replyTo != null ? replyTo : "";
        this.cc = cc != null ? cc : "";
        this.bcc = bcc != null ? bcc : "";
        this.organization = organization != null ? organization : "";
        this.mailboxName = mailboxName != null ? mailboxName : "";
        this.headerTemplate = headerTemplate != null ? headerTemplate : "";
        this.footerTemplate = footerTemplate != null ? footerTemplate : "";
        this.contentTemplate = contentTemplate != null ? contentTemplate : "";
        // The reserved ints are stored as passed; no value is checked or replaced.
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
        this.reserved3 = reserved3;
    }

    /**
     * Deserializing constructor.
     */
    public ArFilterActionNotifyAdvanced(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads all twelve parts from the stream, which must be positioned at the from string.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: from, replyTo, cc, bcc, organization, mailboxName, headerTemplate, footerTemplate, contentTemplate, reserved1, reserved2, reserved3. Nothing marks where a part starts.
        xdr.xdrEncodeString(this.from);
        // Each XDR string is a length word, then its bytes padded to a multiple of four; a 3-byte
        // string takes 4 + 3 + 1 = 8 bytes.
        xdr.xdrEncodeString(this.replyTo);
        xdr.xdrEncodeString(this.cc);
        xdr.xdrEncodeString(this.bcc);
        xdr.xdrEncodeString(this.organization);
        xdr.xdrEncodeString(this.mailboxName);
        xdr.xdrEncodeString(this.headerTemplate);
        xdr.xdrEncodeString(this.footerTemplate);
        xdr.xdrEncodeString(this.contentTemplate);
        // The three ints follow the nine strings; with all parts at their defaults the record is 9
        // × 4 + 3 × 4 = 48 bytes.
        xdr.xdrEncodeInt(this.reserved1);
        xdr.xdrEncodeInt(this.reserved2);
        xdr.xdrEncodeInt(this.reserved3);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.from = xdr.xdrDecodeString();
        // Each read consumes exactly what the matching write produced, length word and padding
        // included.
        this.replyTo = xdr.xdrDecodeString();
        this.cc = xdr.xdrDecodeString();
        this.bcc = xdr.xdrDecodeString();
        this.organization = xdr.xdrDecodeString();
        this.mailboxName = xdr.xdrDecodeString();
        this.headerTemplate = xdr.xdrDecodeString();
        this.footerTemplate = xdr.xdrDecodeString();
        this.contentTemplate = xdr.xdrDecodeString();
        // The ints are read after all nine strings, matching the write order.
        this.reserved1 = xdr.xdrDecodeInt();
        this.reserved2 = xdr.xdrDecodeInt();
        this.reserved3 = xdr.xdrDecodeInt();
    }
}
