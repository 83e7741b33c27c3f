/*
 * Carries the register-for-notifications arguments in the form that uses ArControlStruct6, and
 * reads or writes them as XDR. Values set through the public fields, setters or constructors are
 * written by xdrEncode in the order control, clientAddr, clientPort, registrationFlags,
 * serverIPAddr. xdrDecode and the stream constructor read them back in exactly that order. The
 * only difference from the 12 variant is the type of the control struct.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/*
 * Input parameters encoding class used with "ArRegisterForNotifications"
 *
 */
public class ArRegisterForNotificationsIn extends ArRpcXdrIn implements XdrAble, Serializable {

    public ArControlStruct6 control;
    public String clientAddr;
    public int clientPort;
    public int registrationFlags;
    public String serverIPAddr;
    private static final long serialVersionUID = 4285932720509292869L;

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    public ArControlStruct6 getControl() {
        return this.control;
    }

    public void setClientAddr(String clientAddr) {
        this.clientAddr = clientAddr;
    }

    public String getClientAddr() {
        return this.clientAddr;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public int getClientPort() {
        return this.clientPort;
    }

    public void setRegistrationFlags(int registrationFlags) {
        this.registrationFlags = registrationFlags;
    }

    public int getRegistrationFlags() {
        return this.registrationFlags;
    }

    public void setServerIPAddr(String serverIPAddr) {
        this.serverIPAddr = serverIPAddr;
    }

    public String getServerIPAddr() {
        return this.serverIPAddr;
    }

    /**
     * The addresses start as empty strings and control starts as a new struct, so a default
     * instance encodes without a null dereference. The port and the flags default to 0.
     */
    public ArRegisterForNotificationsIn() {
        clientAddr = "";
        serverIPAddr = "";
        setControl(new ArControlStruct6());
    }

    public ArRegisterForNotificationsIn(ArControlStruct6 control, String clientAddr,
            int clientPort, int registrationFlags, String serverIPAddr) {

        // A null control or null address falls back to the same defaults as the no-argument
        // constructor. clientPort and registrationFlags are not checked or adjusted.
        this.control = (control == null) ? new ArControlStruct6() : control;
        this.clientAddr = (clientAddr == null) ? "" : clientAddr;
        this.clientPort = clientPort;
        this.registrationFlags = registrationFlags;
        this.serverIPAddr = (serverIPAddr == null) ? "" : serverIPAddr;
    }

    public ArRegisterForNotificationsIn(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        xdrDecode(xdr);
    }

    /**
     * control must be non-null here because its own encoder is called first. Each int that follows
     * is a 4-byte XDR integer, so port 8080 is written as the four bytes 0, 0, 31, 144.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {

        control.xdrEncode(xdr);
        xdr.xdrEncodeString(clientAddr);
        xdr.xdrEncodeInt(clientPort);
        xdr.xdrEncodeInt(registrationFlags);
        xdr.xdrEncodeString(serverIPAddr);
    }

    /**
     * The read order must mirror xdrEncode exactly, since XDR carries no field tags. Swapping the
     * two int reads would silently exchange clientPort and registrationFlags.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        control = new ArControlStruct6(xdr);
        clientAddr = xdr.xdrDecodeString();
        clientPort = xdr.xdrDecodeInt();
        registrationFlags = xdr.xdrDecodeInt();
        serverIPAddr = xdr.xdrDecodeString();
    }

}
