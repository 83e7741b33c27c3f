/*
 * Groups six text settings and moves them over XDR as six consecutive strings in a fixed order:
 * locale, charSet, timeZone, customDateFormat, customTimeFormat, separators. xdrDecode reads them
 * back in exactly that order, so the two methods must change together; reordering either one puts
 * every later value in the wrong member. Fields start empty and the full constructor maps null
 * arguments to empty strings, so an instance built either way encodes without null checks.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArLocalizationInfo implements XdrAble, Serializable {

    /**
     * Every field defaults to the empty string. The setters, by contrast, store whatever they are
     * given, including null.
     */
    public String locale = "";
    public String charSet = "";
    public String timeZone = "";
    public String customDateFormat = "";
    public String customTimeFormat = "";
    public String separators = "";
	private static final long serialVersionUID = -2920950329021183893L;

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return this.locale;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public String getCharSet() {
        return this.charSet;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public void setCustomDateFormat(String customDateFormat) {
        this.customDateFormat = customDateFormat;
    }

    public String getCustomDateFormat() {
        return this.customDateFormat;
    }

    public void setCustomTimeFormat(String customTimeFormat) {
        this.customTimeFormat = customTimeFormat;
    }

    public String getCustomTimeFormat() {
        return this.customTimeFormat;
    }

    public void setSeparators(String separators) {
        this.separators = separators;
    }

    public String getSeparators() {
        return this.separators;
    }

    /**
     * All six fields keep their empty-string initialisers, so this instance encodes as six empty
     * XDR strings.
     */
    public ArLocalizationInfo() {
    }

    public ArLocalizationInfo(String locale, String charSet, String timeZone, String customDateFormat, String customTimeFormat, String separators) {
        // Null is mapped to empty for each argument separately; for example, passing null only for
        // timeZone leaves the other five values as given.
        this.locale = locale == null ? "" : locale;
        this.charSet = charSet == null ? "" : charSet;
        this.timeZone = timeZone == null ? "" : timeZone;
        this.customDateFormat = customDateFormat == null ? "" : customDateFormat;
        this.customTimeFormat = customTimeFormat == null ? "" : customTimeFormat;
        this.separators = separators == null ? "" : separators;
    }

    public ArLocalizationInfo(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // XDR strings carry no field names, so position alone identifies each value.
        xdr.xdrEncodeString(this.locale);
        xdr.xdrEncodeString(this.charSet);
        xdr.xdrEncodeString(this.timeZone);
        xdr.xdrEncodeString(this.customDateFormat);
        xdr.xdrEncodeString(this.customTimeFormat);
        xdr.xdrEncodeString(this.separators);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Each decoded value overwrites its field outright, and none of the empty defaults survive
        // a decode.
        this.locale = xdr.xdrDecodeString();
        this.charSet = xdr.xdrDecodeString();
        this.timeZone = xdr.xdrDecodeString();
        this.customDateFormat = xdr.xdrDecodeString();
        this.customTimeFormat = xdr.xdrDecodeString();
        this.separators = xdr.xdrDecodeString();
    }
}
