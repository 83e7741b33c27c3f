/*
 * Adapts calls between the version 12 rpc forms and the version 11 forms for a fixed set of rpc
 * ids, on top of what RpcVersion12Mapper already does. On the request path the parent maps the
 * arguments first. The listed requests are then rebuilt as 11 objects, with the 12 control struct
 * turned into an 11 one. On the reply path, map(int, ArRpcXdrOut) hands out an empty 11 output
 * object for those ids. map(int, ArRpcXdrOut, ArRpcXdrOut) later copies the filled 11 result into
 * the parent's 12 object before passing it on. The two reply switches list the same ids, so the
 * object created for an id is the one the copy step casts back.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.arrpc.ArAccessNameType;
import com.zaldetra.arsys.arrpc.ArControlStruct11;
import com.zaldetra.arsys.arrpc.ArControlStruct12;
import com.zaldetra.arsys.arrpc.ArCreateFilter11In;
import com.zaldetra.arsys.arrpc.ArCreateFilter12In;
import com.zaldetra.arsys.arrpc.ArGetFilter11Out;
import com.zaldetra.arsys.arrpc.ArGetFilter12Out;
import com.zaldetra.arsys.arrpc.ArGetServerInfo11In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo11Out;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12In;
import com.zaldetra.arsys.arrpc.ArGetServerInfo12Out;
import com.zaldetra.arsys.arrpc.ArKeyExchangeBegin11In;
import com.zaldetra.arsys.arrpc.ArKeyExchangeBegin11Out;
import com.zaldetra.arsys.arrpc.ArKeyExchangeBegin12In;
import com.zaldetra.arsys.arrpc.ArKeyExchangeBegin12Out;
import com.zaldetra.arsys.arrpc.ArKeyExchangeFinal11In;
import com.zaldetra.arsys.arrpc.ArKeyExchangeFinal11Out;
import com.zaldetra.arsys.arrpc.ArKeyExchangeFinal12In;
import com.zaldetra.arsys.arrpc.ArKeyExchangeFinal12Out;
import com.zaldetra.arsys.arrpc.ArNameMask11In;
import com.zaldetra.arsys.arrpc.ArNameMask12In;
import com.zaldetra.arsys.arrpc.ArNameType;
import com.zaldetra.arsys.arrpc.ArPasswordTypePre12;
import com.zaldetra.arsys.arrpc.ArSetFilter11In;
import com.zaldetra.arsys.arrpc.ArSetFilter12In;
import com.zaldetra.arsys.arrpc.ArStatusOnly11Out;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.utils.StringByteUtil;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * Converts server rpc flow for rpcVersion 12 to rpcVersion 11
 */
class RpcV12ToV11Adapter extends RpcVersion12Mapper {

    /*
      * (non-Javadoc)
      *
      * @see com.zaldetra.arsys.api.session.RpcVersion12Mapper#map(int, org.acplt.oncrpc.XdrAble)
      */
    @Override
    public XdrAble map(int in_rpcID, XdrAble in_args) throws OncRpcException
    {
        // The parent mapping runs first, so each case below receives the version 12 argument
        // object it casts to; if the parent returned another type, the cast would throw
        // ClassCastException. Ids outside the switch are returned exactly as the parent mapped
        // them, and 136 never returns.
        XdrAble adaptedArgs = super.map(in_rpcID, in_args);
        switch (in_rpcID)
        {
            case 21:
                adaptedArgs = toNameMask11In((ArNameMask12In) adaptedArgs);
                break;
            case 22:
                adaptedArgs = toSetFilter11In((ArSetFilter12In) adaptedArgs);
                break;
            case 23:
                adaptedArgs = toCreateFilter11In((ArCreateFilter12In) adaptedArgs);
                break;
            case 36:
            case 97:
                adaptedArgs = toGetServerInfo11In((ArGetServerInfo12In) adaptedArgs);
                break;
            case 95:
                adaptedArgs = toKeyExchangeBegin11In((ArKeyExchangeBegin12In) adaptedArgs);
                break;
            case 96:
                adaptedArgs = toKeyExchangeFinal11In((ArKeyExchangeFinal12In) adaptedArgs);
                break;
            case 136:
                // not available in rpcVersion 11
                throw new OncRpcException(10);
        }
        return adaptedArgs;
    }

    /*
      * (non-Javadoc)
      *
      * @see com.zaldetra.arsys.api.session.RpcVersion12Mapper#map(int,
      * com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut)
      */
    @Override
    public ArRpcXdrOut map(int in_rpcID, ArRpcXdrOut in_args)
    {
        // Picks the object the 11 reply is read into: each listed id gets a new, empty 11 output
        // of the matching kind, with 22 and 23 sharing the status-only form and 36 and 97 the
        // server-info form. Every other id gets whatever the parent returns for in_args.
        switch (in_rpcID)
        {
            case 21:
                return new ArGetFilter11Out();
            case 22:
            case 23:
                return new ArStatusOnly11Out();
            case 36:
            case 97:
                return new ArGetServerInfo11Out();
            case 95:
                return new ArKeyExchangeBegin11Out();
            case 96:
                return new ArKeyExchangeFinal11Out();
            default:
                return super.map(in_rpcID, in_args);
        }
    }

    /*
      * (non-Javadoc)
      *
      * @see com.zaldetra.arsys.api.session.RpcVersion12Mapper#map(int,
      * com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut, com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut)
      */
    @Override
    public void map(int in_rpcID, ArRpcXdrOut in_out, ArRpcXdrOut in_args) throws OncRpcException
    {
        // super.map is called rather than this class's override, so the parent's output object
        // comes back instead of a second 11 object; the casts below expect it to be the 12 form,
        // and the copy methods fill it in.
        ArRpcXdrOut adaptedOut = super.map(in_rpcID, in_args);
        // Map the response to 12 from 11
        switch (in_rpcID)
        {
            case 21:
                copyGetFilter((ArGetFilter11Out) in_out, (ArGetFilter12Out) adaptedOut);
                break;
            case 22:
            case 23:
                copyStatusOnly((ArStatusOnly11Out) in_out, (ArStatusOnly12Out) adaptedOut);
                break;
            case 36:
            case 97:
                copyGetServerInfo((ArGetServerInfo11Out) in_out, (ArGetServerInfo12Out) adaptedOut);
                break;
            case 95:
                copyKeyExchangeBegin((ArKeyExchangeBegin11Out) in_out, (ArKeyExchangeBegin12Out) adaptedOut);
                break;
            case 96:
                copyKeyExchangeFinal((ArKeyExchangeFinal11Out) in_out, (ArKeyExchangeFinal12Out) adaptedOut);
                break;
            default:
                // No 11 conversion took place for these ids, so in_out goes on unchanged.
                adaptedOut = in_out;
                break;
        }
        // For converted ids the parent's three-argument map receives only version 12 types, filled
        // from the 11 reply.
        super.map(in_rpcID, adaptedOut, in_args);
    }

    /**
     * Fills an existing 12 control struct from an 11 one. The two name fields are rebuilt as
     * strings from their byte buffers with the platform default charset. String.trim then drops
     * leading and trailing characters up to U+0020, NUL included, so "demo" followed by zero bytes
     * yields "demo". Other fields are assigned as is, so any object values end up shared by both
     * structs.
     */
    private void copyControlStruct(ArControlStruct11 in_control, ArControlStruct12 out_control)
    {
        out_control.cacheId = in_control.cacheId;
        out_control.operationTime = in_control.operationTime;
        out_control.user = new String(in_control.user.value).trim();

        // Password is not carried over
        out_control.password = null;
        out_control.authString = in_control.authString;
        out_control.impersonation = new String(in_control.impersonation.value).trim();
        out_control.localeInfo = in_control.localeInfo;
        out_control.logMask = in_control.logMask;
        out_control.vuiType = in_control.vuiType;
        out_control.apiClientType = in_control.apiClientType;
        out_control.timeout = in_control.timeout;
        out_control.reservedPropList = in_control.reservedPropList;
        out_control.operationTimeMicro = in_control.operationTimeMicro;
        out_control.clientIPAddr = in_control.clientIPAddr;
        out_control.processID = in_control.processID;
        out_control.threadID = in_control.threadID;
        out_control.maxResponse = in_control.maxResponse;
        out_control.requestId = in_control.requestId;
        out_control.done = in_control.done;
    }

    /**
     * Encodes the name with the platform default charset, passes the bytes with length 31 to
     * StringByteUtil.resizeByteArray and wraps the result in ArNameType. A null name throws
     * NullPointerException at getBytes, for both user and impersonation.
     */
    private ArNameType toArName(String in_name)
    {
        return new ArNameType(StringByteUtil.resizeByteArray(in_name.getBytes(), 31));
    }

    /**
     * Builds the 11 control struct in its constructor's argument order. User and impersonation go
     * through toArName, and the password slot gets a fresh ArPasswordTypePre12 rather than
     * anything from the 12 struct. The remaining fields pass straight through. Every to...11In
     * method below passes this result as its first constructor argument.
     */
    private ArControlStruct11 toControlStruct11(ArControlStruct12 in_control)
    {
        ArControlStruct11 result = new ArControlStruct11(in_control.cacheId, in_control.operationTime, toArName(in_control.user),
                new ArPasswordTypePre12(), in_control.authString, toArName(in_control.impersonation), in_control.localeInfo, in_control.logMask,
                in_control.vuiType, in_control.apiClientType, in_control.timeout, in_control.reservedPropList, in_control.operationTimeMicro,
                in_control.clientIPAddr, in_control.processID, in_control.threadID, in_control.maxResponse, in_control.requestId, in_control.done);
        return result;
    }

    // ------------------------------------ Control Methods--------------------------- //

    private void copyStatusOnly(ArStatusOnly11Out in_status, ArStatusOnly12Out out_status)
    {
        copyControlStruct(in_status.control, out_status.control);
        out_status.status = in_status.status;
    }

    /**
     * Owner and lastChanged are rewrapped as new ArAccessNameType objects built from the 11 value;
     * the other filter fields are assigned directly once the control struct is copied.
     */
    private void copyGetFilter(ArGetFilter11Out in_filter, ArGetFilter12Out out_filter)
    {
        copyControlStruct(in_filter.control, out_filter.control);
        out_filter.order = in_filter.order;
        out_filter.workflowConnect = in_filter.workflowConnect;
        out_filter.opSet = in_filter.opSet;
        out_filter.enable = in_filter.enable;
        out_filter.query = in_filter.query;
        out_filter.actionList = in_filter.actionList;
        out_filter.elseList = in_filter.elseList;
        out_filter.helpText = in_filter.helpText;
        out_filter.timestamp = in_filter.timestamp;
        out_filter.owner = new ArAccessNameType(in_filter.owner.value);
        out_filter.lastChanged = new ArAccessNameType(in_filter.lastChanged.value);
        out_filter.changeDiary = in_filter.changeDiary;
        out_filter.objPropList = in_filter.objPropList;
        out_filter.status = in_filter.status;
    }

    private void copyKeyExchangeFinal(ArKeyExchangeFinal11Out in_Final, ArKeyExchangeFinal12Out out_Final)
    {
        copyControlStruct(in_Final.control, out_Final.control);
        out_Final.encSessionId = in_Final.encSessionId;
        out_Final.status = in_Final.status;
    }

    /**
     * The server random bytes and session id are assigned as received, without conversion.
     */
    private void copyKeyExchangeBegin(ArKeyExchangeBegin11Out in_begin, ArKeyExchangeBegin12Out out_begin)
    {
        copyControlStruct(in_begin.control, out_begin.control);
        out_begin.serverRandBytes = in_begin.serverRandBytes;
        out_begin.sessionId = in_begin.sessionId;
        out_begin.status = in_begin.status;
    }

    private void copyGetServerInfo(ArGetServerInfo11Out in_getInfo, ArGetServerInfo12Out out_getInfo)
    {
        copyControlStruct(in_getInfo.control, out_getInfo.control);
        out_getInfo.serverInfoList = in_getInfo.serverInfoList;
        out_getInfo.status = in_getInfo.status;
    }

    /**
     * Only the control struct is converted; the name, filter definition, owner and property list
     * go to the 11 constructor unchanged.
     */
    private ArCreateFilter11In toCreateFilter11In(ArCreateFilter12In in_filter)
    {
        ArCreateFilter11In adaptedCreateFilter = new ArCreateFilter11In(toControlStruct11(in_filter.control), in_filter.name, in_filter.order,
                in_filter.workflowConnect, in_filter.opSet, in_filter.enable, in_filter.query, in_filter.actionList, in_filter.elseList, in_filter.helpText,
                in_filter.owner, in_filter.changeDiary, in_filter.objPropList);

        return adaptedCreateFilter;
    }

    private ArSetFilter11In toSetFilter11In(ArSetFilter12In in_filter)
    {
        // Same pattern as toCreateFilter11In, with the mask and newName arguments added after the
        // name.
        ArSetFilter11In adaptedCreateFilter = new ArSetFilter11In(toControlStruct11(in_filter.control), in_filter.name, in_filter.mask, in_filter.newName,
                in_filter.order, in_filter.workflowConnect, in_filter.opSet, in_filter.enable, in_filter.query, in_filter.actionList, in_filter.elseList,
                in_filter.helpText, in_filter.owner, in_filter.changeDiary, in_filter.objPropList);

        return adaptedCreateFilter;
    }

    private ArNameMask11In toNameMask11In(ArNameMask12In in_nMask)
    {
        ArNameMask11In adaptedNameMask = new ArNameMask11In(toControlStruct11(in_nMask.control), in_nMask.name, in_nMask.mask);
        return adaptedNameMask;
    }

    private ArKeyExchangeBegin11In toKeyExchangeBegin11In(ArKeyExchangeBegin12In in_begin)
    {
        return new ArKeyExchangeBegin11In(toControlStruct11(in_begin.control), in_begin.clientRandBytes);
    }

    private ArKeyExchangeFinal11In toKeyExchangeFinal11In(ArKeyExchangeFinal12In in_final)
    {
        // The encrypted pre-master key is read through getEncPreMasterKey, while the control and
        // sessionId are read as fields.
        return new ArKeyExchangeFinal11In(toControlStruct11(in_final.control), in_final.sessionId, in_final.getEncPreMasterKey());
    }

    private ArGetServerInfo11In toGetServerInfo11In(ArGetServerInfo12In in_getServerInfo)
    {
        return new ArGetServerInfo11In(toControlStruct11(in_getServerInfo.control), in_getServerInfo.requestList);
    }
}
