/*
 * Describes one archive setting: two plain integers, a target, a time, a qualifier and a source
 * name. Over XDR these travel as the two integers followed by the four nested structures, each
 * writing itself. xdrEncode and xdrDecode walk the fields in the same order. The nested fields are
 * encoded without null checks, so all four must be set before xdrEncode runs. The constructors
 * guarantee this, but the setters do not.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArArchiveInfoStruct implements XdrAble, Serializable {
    
    /**
     * Written and read as raw 32-bit values. Nothing here checks their range or gives meaning to
     * particular numbers.
     */
    public int enable;
    
    public int options;
    
    public ArArchiveTarget archiveTarget;
    
    public ArDayStruct archiveTime;
    
    public ArQualifierStruct8 query;
    
    public ArNameType8 archiveFrom;
    private static final long serialVersionUID = -389221546023884312L;

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getEnable() {
        return enable;
    }

    public void setOptions(int options) {
        this.options = options;
    }

    public int getOptions() {
        return options;
    }

    public void setArchiveTarget(ArArchiveTarget archiveTarget) {
        this.archiveTarget = archiveTarget;
    }

    public ArArchiveTarget getArchiveTarget() {
        return archiveTarget;
    }

    public void setArchiveTime(ArDayStruct archiveTime) {
        this.archiveTime = archiveTime;
    }

    public ArDayStruct getArchiveTime() {
        return archiveTime;
    }

    public void setQuery(ArQualifierStruct8 query) {
        this.query = query;
    }

    public ArQualifierStruct8 getQuery() {
        return query;
    }

    public void setArchiveFrom(ArNameType8 archiveFrom) {
        this.archiveFrom = archiveFrom;
    }

    public ArNameType8 getArchiveFrom() {
        return archiveFrom;
    }

    /**
     * enable and options stay 0, and each object field gets a fresh default, so the instance can
     * be encoded at once.
     */
    public ArArchiveInfoStruct() {
        setArchiveTarget(new ArArchiveTarget());
        setArchiveTime(new ArDayStruct());
        setQuery(new ArQualifierStruct8());
        setArchiveFrom(new ArNameType8());
    }
    
    
    /**
     * The ints are stored unchanged, and each null object argument is replaced with a fresh
     * default.
     */
    public ArArchiveInfoStruct(
            int enable,
            int options,
            ArArchiveTarget archiveTarget,
            ArDayStruct archiveTime,
            ArQualifierStruct8 query,
            ArNameType8 archiveFrom
        ) {
        this.enable = enable;
        this.options = options;
        this.archiveTarget = (archiveTarget != null) ? archiveTarget : new ArArchiveTarget();
        this.archiveTime = (archiveTime != null) ? archiveTime : new ArDayStruct();
        this.query = (query != null) ? query : new ArQualifierStruct8();
        this.archiveFrom = (archiveFrom != null) ? archiveFrom : new ArNameType8();
    }

    public ArArchiveInfoStruct(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    /**
     * Order is enable, options, archiveTarget, archiveTime, query, archiveFrom. archiveTarget
     * writes its own tag first, so the bytes it takes depend on that tag.
     */
    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        xdr.xdrEncodeInt(enable);
        xdr.xdrEncodeInt(options);
        archiveTarget.xdrEncode(xdr);
        archiveTime.xdrEncode(xdr);
        query.xdrEncode(xdr);
        archiveFrom.xdrEncode(xdr);
    }

    /**
     * Must read in exactly the order xdrEncode writes. Each nested constructor consumes its own
     * bytes before the next field starts.
     */
    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        enable = xdr.xdrDecodeInt();
        options = xdr.xdrDecodeInt();
        archiveTarget = new ArArchiveTarget(xdr);
        archiveTime = new ArDayStruct(xdr);
        query = new ArQualifierStruct8(xdr);
        archiveFrom = new ArNameType8(xdr);
    }

}
