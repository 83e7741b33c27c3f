/*
 * Carries the arguments of one request: a version-12 control struct, a form name and three
 * timestamps. xdrEncode writes them in a fixed order, and xdrDecode (also run by the stream
 * constructor) reads them back in that same order, replacing every field. Both value constructors
 * leave each field filled, so a new instance can be encoded at once.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArValidateFormCache12In extends ArRpcXdrIn
        implements XdrAble, Serializable
{
    private static final long serialVersionUID = 6052884216230975419L;
    public com.zaldetra.arsys.arrpc.ArControlStruct12 control;
    /**
     * The initializer gives form an empty string, which the no-argument constructor relies on
     * because it sets only the object fields.
     */
    public String form = "";
    public com.zaldetra.arsys.arrpc.ArTimestamp mostRecentActLink;
    public com.zaldetra.arsys.arrpc.ArTimestamp mostRecentMenu;
    public com.zaldetra.arsys.arrpc.ArTimestamp mostRecentGuide;

    /**
     * Unlike the five-argument constructor, the setters store null as given, and xdrEncode then
     * throws NullPointerException on that field.
     */
    public void setControl(ArControlStruct12 val)
    {
        control = val;
    }

    @Override
    public ArControlStruct12 getControl()
    {
        return control;
    }

    public void setForm(String val)
    {
        form = val;
    }

    public String getForm()
    {
        return form;
    }

    public void setMostRecentActLink(ArTimestamp val)
    {
        mostRecentActLink = val;
    }

    public ArTimestamp getMostRecentActLink()
    {
        return mostRecentActLink;
    }

    public void setMostRecentMenu(ArTimestamp val)
    {
        mostRecentMenu = val;
    }

    public ArTimestamp getMostRecentMenu()
    {
        return mostRecentMenu;
    }

    public void setMostRecentGuide(ArTimestamp val)
    {
        mostRecentGuide = val;
    }

    public ArTimestamp getMostRecentGuide()
    {
        return mostRecentGuide;
    }

    public ArValidateFormCache12In()
    {
        setControl(new ArControlStruct12());
        setMostRecentActLink(new ArTimestamp());
        setMostRecentMenu(new ArTimestamp());
        setMostRecentGuide(new ArTimestamp());
    }

    /**
     * Null arguments are replaced by empty values, so the instance can be encoded at once.
     */
    public ArValidateFormCache12In(ArControlStruct12 vControl, String vForm, ArTimestamp vMostRecentActLink,
            ArTimestamp vMostRecentMenu, ArTimestamp vMostRecentGuide)
    {
        control = vControl != null ? vControl : new ArControlStruct12();
        form = vForm != null ? vForm : "";
        mostRecentActLink = vMostRecentActLink != null ? vMostRecentActLink : new ArTimestamp();
        mostRecentMenu = vMostRecentMenu != null ? vMostRecentMenu : new ArTimestamp();
        mostRecentGuide = vMostRecentGuide != null ? vMostRecentGuide : new ArTimestamp();
    }

    public ArValidateFormCache12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        xdrDecode(xdr);
    }

    /**
     * Wire order is control, form, then the three timestamps, each one four-byte int. Adding or
     * moving a field here without the same change in xdrDecode misaligns every later read.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException
    {
        control.xdrEncode(xdr);
        xdr.xdrEncodeString(form);
        mostRecentActLink.xdrEncode(xdr);
        mostRecentMenu.xdrEncode(xdr);
        mostRecentGuide.xdrEncode(xdr);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException
    {
        // Each object field is rebuilt from the stream, so objects handed in earlier through
        // setters are not modified.
        control = new ArControlStruct12(xdr);
        form = xdr.xdrDecodeString();
        mostRecentActLink = new ArTimestamp(xdr);
        mostRecentMenu = new ArTimestamp(xdr);
        mostRecentGuide = new ArTimestamp(xdr);
    }
}
