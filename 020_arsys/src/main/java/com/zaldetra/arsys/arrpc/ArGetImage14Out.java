/*
 * Holds one image reply and converts it to and from XDR. The constructors fill all twelve parts so
 * that xdrEncode can run at once. xdrEncode writes them back to back, and xdrDecode, which the
 * stream constructor also uses, reads them in the same sequence and replaces each field. Getters
 * and setters share the public fields directly, with no copying.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Image reply: the image bytes, its type, description and checksum, then the common object
 * properties and the status list.
 */
public class ArGetImage14Out extends ArRpcXdrOut implements XdrAble, Serializable {
    public ArControlStruct12 control;

    /**
     * Setters store whatever they get, null included. A null struct part makes xdrEncode throw
     * NullPointerException when it reaches that part, after the parts before it have been written.
     */
    public void setControl(ArControlStruct12 value) {
        this.control = value;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    /**
     * Encoded right after control through the struct's own xdrEncode. xdrDecode replaces it with a
     * new ArImageDataStruct, so earlier references to it are not updated.
     */
    public ArImageDataStruct buf;

    public void setBuf(ArImageDataStruct value) {
        this.buf = value;
    }

    public ArImageDataStruct getBuf() {
        return this.buf;
    }

    /**
     * imageType, description, checkSum and helpText are four XDR opaque values in a row. Each is a
     * 4-byte length, then the bytes padded to a multiple of four. A 3-byte type takes 4 + 3 + 1 =
     * 8 bytes, and a 16-byte checksum takes 4 + 16 = 20 bytes with no padding.
     */
    public byte[] imageType;

    public void setImageType(byte[] value) {
        this.imageType = value;
    }

    public byte[] getImageType() {
        return this.imageType;
    }

    public byte[] description;

    public void setDescription(byte[] value) {
        this.description = value;
    }

    public byte[] getDescription() {
        return this.description;
    }

    /**
     * Because the four opaques are alike on the wire, reordering them in only one of the two
     * methods would decode without error but put the bytes in the wrong fields.
     */
    public byte[] checkSum;

    public void setCheckSum(byte[] value) {
        this.checkSum = value;
    }

    public byte[] getCheckSum() {
        return this.checkSum;
    }

    public byte[] helpText;

    public void setHelpText(byte[] value) {
        this.helpText = value;
    }

    /**
     * The getter returns the stored array itself, so changes made through it reach the next
     * encode.
     */
    public byte[] getHelpText() {
        return this.helpText;
    }

    public ArTimestamp timestamp;

    public void setTimestamp(ArTimestamp value) {
        this.timestamp = value;
    }

    public ArTimestamp getTimestamp() {
        return this.timestamp;
    }

    public ArAccessNameType owner;

    public void setOwner(ArAccessNameType value) {
        this.owner = value;
    }

    public ArAccessNameType getOwner() {
        return this.owner;
    }

    public ArAccessNameType lastChanged;

    public void setLastChanged(ArAccessNameType value) {
        this.lastChanged = value;
    }

    public ArAccessNameType getLastChanged() {
        return this.lastChanged;
    }

    public byte[] changeDiary;

    public void setChangeDiary(byte[] value) {
        this.changeDiary = value;
    }

    public byte[] getChangeDiary() {
        return this.changeDiary;
    }

    public ArPropList objPropList;

    public void setObjPropList(ArPropList value) {
        this.objPropList = value;
    }

    public ArPropList getObjPropList() {
        return this.objPropList;
    }

    public ArStatusList6 status;

    public void setStatus(ArStatusList6 value) {
        this.status = value;
    }

    public ArStatusList6 getStatus() {
        return this.status;
    }

    /**
     * Java serialization compares this value. A different value makes previously serialized
     * instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4345649667346159365L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArGetImage14Out() {
        // The class has no int fields, so after this constructor no field is left at a default.
        // Each array part is a separate empty array that encodes as a zero length word.
        setControl(new ArControlStruct12());
        setBuf(new ArImageDataStruct());
        setImageType(new byte[0]);
        setDescription(new byte[0]);
        setCheckSum(new byte[0]);
        setHelpText(new byte[0]);
        setTimestamp(new ArTimestamp());
        setOwner(new ArAccessNameType());
        setLastChanged(new ArAccessNameType());
        setChangeDiary(new byte[0]);
        setObjPropList(new ArPropList());
        setStatus(new ArStatusList6());
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArGetImage14Out(ArControlStruct12 control,
                           ArImageDataStruct buf,
                           byte[] imageType,
                           byte[] description,
                           byte[] checkSum,
                           byte[] helpText,
                           ArTimestamp timestamp,
                           ArAccessNameType owner,
                           ArAccessNameType lastChanged,
                           byte[] changeDiary,
                           ArPropList objPropList,
                           ArStatusList6 status) {
        // Arguments that are not null are kept by reference. The caller and this object then share
        // the same arrays and structs.
        this.control = control != null ? control : new ArControlStruct12();
        this.buf = buf != null ? buf : new ArImageDataStruct();
        this.imageType = imageType != null ? imageType : new byte[0];
        this.description = description != null ? description : new byte[0];
        this.checkSum = checkSum != null ? checkSum : new byte[0];
        this.helpText = helpText != null ? helpText : new byte[0];
        this.timestamp = timestamp != null ? timestamp : new ArTimestamp();
        this.owner = owner != null ? owner : new ArAccessNameType();
        this.lastChanged = lastChanged != null ? lastChanged : new ArAccessNameType();
        this.changeDiary = changeDiary != null ? changeDiary : new byte[0];
        this.objPropList = objPropList != null ? objPropList : new ArPropList();
        this.status = status != null ? status : new ArStatusList6();
    }

    /**
     * Deserializing constructor.
     */
    public ArGetImage14Out(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // xdrDecode assigns all twelve fields. A read failure propagates from the constructor, so
        // no half-built instance is returned.
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: control, buf, imageType, description, checkSum, helpText, timestamp, owner, lastChanged, changeDiary, objPropList, status. Nothing marks where a part starts.
        this.control.xdrEncode(xdr);
        this.buf.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.imageType);
        xdr.xdrEncodeDynamicOpaque(this.description);
        xdr.xdrEncodeDynamicOpaque(this.checkSum);
        xdr.xdrEncodeDynamicOpaque(this.helpText);
        this.timestamp.xdrEncode(xdr);
        this.owner.xdrEncode(xdr);
        this.lastChanged.xdrEncode(xdr);
        xdr.xdrEncodeDynamicOpaque(this.changeDiary);
        this.objPropList.xdrEncode(xdr);
        this.status.xdrEncode(xdr);
    }

    /**
     * On an existing instance, a failure partway through leaves the fields already read with new
     * values and the rest with old ones.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.control = new ArControlStruct12(xdr);
        this.buf = new ArImageDataStruct(xdr);
        // Each opaque read yields a new array sized by the length word in the stream.
        this.imageType = xdr.xdrDecodeDynamicOpaque();
        this.description = xdr.xdrDecodeDynamicOpaque();
        this.checkSum = xdr.xdrDecodeDynamicOpaque();
        this.helpText = xdr.xdrDecodeDynamicOpaque();
        this.timestamp = new ArTimestamp(xdr);
        this.owner = new ArAccessNameType(xdr);
        this.lastChanged = new ArAccessNameType(xdr);
        this.changeDiary = xdr.xdrDecodeDynamicOpaque();
        this.objPropList = new ArPropList(xdr);
        this.status = new ArStatusList6(xdr);
    }
}
