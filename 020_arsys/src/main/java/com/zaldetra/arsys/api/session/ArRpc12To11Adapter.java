/*
 * Converts calls between protocol versions 12 and 11. Requests are first converted by the parent
 * adapter, then rebuilt here as version 11 structures. Version 11 replies are copied into version
 * 12 structures before the parent finishes them. convertRequest picks a converter by procedure
 * number, newResponseOut picks the version 11 object the reply is decoded into, and
 * convertResponse copies that object into a fresh version 12 result. All three switches must agree
 * on procedure numbers, because each cast assumes the type built for the same number in the
 * others; any unlisted number passes through to the parent.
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
 * Converts version 12 RPC requests into their version 11 form and version 11 responses
 * back into the version 12 structures.
 * User and impersonation names are passed as fixed size byte arrays in version 11 and are
 * trimmed when converted back to strings; the password is not carried over.
 */
class ArRpc12To11Adapter extends Rpc12To13Adapter {


    @Override
    protected XdrAble convertRequest(int procNum, XdrAble call) throws OncRpcException {
        // The parent's conversion runs first, and the casts below act on the object it returns.
        // That object must already be the version 12 type each case expects, or the cast throws
        // ClassCastException.
        call = super.convertRequest(procNum, call); // first logic is from parent

        XdrAble converted = null;
        // Procedure 136 has no mapping here and is refused with OncRpcException(10) rather than
        // passed on; every number not listed is returned as the parent left it.
        switch (procNum) {
            // redefined requests
            case 22: converted = toSetFilterIn((ArSetFilter12In) call); break;
            case 23: converted = toCreateFilterIn((ArCreateFilter12In) call); break;
            case 21: converted = toNameMaskIn((ArNameMask12In) call); break;
            case 95: converted = toKeyExchangeBeginIn((ArKeyExchangeBegin12In) call); break;
            case 96: converted = toKeyExchangeFinalIn((ArKeyExchangeFinal12In) call); break;
            // Procedures 36 and 97 share the server-info layout and go through the same converter.
            case 36:
            case 97: converted = toServerInfoIn((ArGetServerInfo12In) call); break;
            // not supported procedures
            case 136: throw new OncRpcException(10);
            // no changes
            default: converted = call;
        }
        return converted;
    }

    /**
     * Chooses the object the raw reply is decoded into. The converted procedures get version 11
     * types, so 22 and 23 both get a status-only reply and 21 a filter description; other numbers
     * get whatever the parent supplies.
     */
    @Override
    protected ArRpcXdrOut newResponseOut(int procNum, ArRpcXdrOut in) {
        ArRpcXdrOut out = null;
        switch (procNum) {
            // various returns
            case 21: out = new ArGetFilter11Out(); break;
            case 22: out = new ArStatusOnly11Out(); break;
            case 23: out = new ArStatusOnly11Out(); break;
            case 95: out = new ArKeyExchangeBegin11Out(); break;

            case 96: out = new ArKeyExchangeFinal11Out(); break;

            case 36:
            case 97: out = new ArGetServerInfo11Out(); break;

            // no changes
            default: out = super.newResponseOut(procNum, in);
        }
        return out;
    }

    @Override
    protected void convertResponse(int procNum, ArRpcXdrOut out, ArRpcXdrOut set) {
        // copy the version 11 result into a new version 12 result
        ArRpcXdrOut converted = super.newResponseOut(procNum, set);
        // super.newResponseOut is called rather than this class's override, which would hand back
        // another version 11 object. The parent's choice is the version 12 type the copy methods
        // cast to; for unlisted numbers the decoded reply is handed on unchanged.
        switch (procNum) {
            // various returns
            case 21: copyGetFilter((ArGetFilter11Out)out, (ArGetFilter12Out)converted); break;
            case 22: copyStatusOnly((ArStatusOnly11Out)out, (ArStatusOnly12Out)converted); break;
            case 23: copyStatusOnly((ArStatusOnly11Out)out, (ArStatusOnly12Out)converted); break;
            case 95: copyKeyExchangeBegin((ArKeyExchangeBegin11Out) out, (ArKeyExchangeBegin12Out) converted); break;

            case 96: copyKeyExchangeFinal((ArKeyExchangeFinal11Out) out, (ArKeyExchangeFinal12Out) converted); break;

            case 36:
            case 97: copyServerInfo((ArGetServerInfo11Out) out, (ArGetServerInfo12Out) converted); break;

            // no changes
            default: converted = out;
        }
        // then let the parent finish the conversion
        super.convertResponse(procNum, converted, set);
    }

    // =========================== auxiliary methods
    private void copyControl(ArControlStruct11 source, ArControlStruct12 target) {
        // Copies the version 11 control block into the version 12 one field by field; apart from
        // the two names and the password, each value is assigned as is.
        target.cacheId = source.cacheId;
        target.operationTime = source.operationTime;
        // Name bytes are decoded with the platform default charset and then trimmed, which removes
        // leading and trailing characters up to and including space, NUL padding among them. For
        // example, "bob" followed by padding bytes comes back as "bob".
        target.user = new String(source.user.value).trim();
        // Requests carry a new ArPasswordTypePre12 instead of the caller's password, so there is
        // nothing to copy back and readers of the result get null.
        target.password = null;
        target.authString = source.authString;
        target.impersonation = new String(source.impersonation.value).trim();
        target.localeInfo = source.localeInfo;
        target.logMask = source.logMask;
        target.vuiType = source.vuiType;
        target.apiClientType = source.apiClientType;
        target.timeout = source.timeout;
        target.reservedPropList = source.reservedPropList;
        target.operationTimeMicro = source.operationTimeMicro;
        target.clientIPAddr = source.clientIPAddr;
        target.processID = source.processID;
        target.threadID = source.threadID;
        target.maxResponse = source.maxResponse;
        target.requestId = source.requestId;
        target.done = source.done;    
    }

    /** Converts with the platform default charset and resizes the bytes to 31. */
    private ArNameType toArName(String arName) {
        // A null name throws NullPointerException here. "admin" gives 5 bytes, which
        // resizeByteArray turns into an array of length 31; how longer names are handled is up to
        // that method.
        return new ArNameType(StringByteUtil.resizeByteArray(arName.getBytes(), 31));
    }

    private ArControlStruct11 toControlStruct11(ArControlStruct12 ctrl12) {
        // Arguments follow the version 11 constructor's positional order, so a reordering there
        // must be mirrored here. User and impersonation must be non-null because toArName calls
        // getBytes on them.
        return new ArControlStruct11(
                ctrl12.cacheId, ctrl12.operationTime,
                toArName(ctrl12.user),
                new ArPasswordTypePre12(),
                ctrl12.authString,
                toArName(ctrl12.impersonation),
                ctrl12.localeInfo, ctrl12.logMask, ctrl12.vuiType, ctrl12.apiClientType, ctrl12.timeout, ctrl12.reservedPropList,
                ctrl12.operationTimeMicro, ctrl12.clientIPAddr, ctrl12.processID,
                ctrl12.threadID, ctrl12.maxResponse, ctrl12.requestId, ctrl12.done);
    }

    // =============================================================================================== copies for reversed results
    // status-only
    private void copyStatusOnly(ArStatusOnly11Out out, ArStatusOnly12Out set) {
        // Each copy method first converts the control block, then assigns the reply's remaining
        // fields one to one.
        copyControl(out.control, set.control);
        set.status = out.status;
    }
    // get-filter
    private void copyGetFilter(ArGetFilter11Out out, ArGetFilter12Out set) {
        copyControl(out.control, set.control);
        set.order = out.order;
        set.workflowConnect = out.workflowConnect;
        set.opSet = out.opSet;
        set.enable = out.enable;
        set.query = out.query;
        set.actionList = out.actionList;
        set.elseList = out.elseList;
        set.helpText = out.helpText;
        set.timestamp = out.timestamp;
        // Owner and last-changed names are rewrapped in ArAccessNameType from the version 11 raw
        // value, while the other fields are assigned as is.
        set.owner = new ArAccessNameType(out.owner.value);
        set.lastChanged = new ArAccessNameType(out.lastChanged.value);
        set.changeDiary = out.changeDiary;
        set.objPropList = out.objPropList;
        set.status = out.status;
    }

    // key-exch-final
    private void copyKeyExchangeFinal(ArKeyExchangeFinal11Out out, ArKeyExchangeFinal12Out set) {
        copyControl(out.control, set.control);
        set.encSessionId = out.encSessionId;
        set.status = out.status;
    }

    // key-exch-begin
    private void copyKeyExchangeBegin(ArKeyExchangeBegin11Out out, ArKeyExchangeBegin12Out set) {
        copyControl(out.control, set.control);
        // The server random bytes and session id are passed on unchanged for the key exchange to
        // use.
        set.serverRandBytes = out.serverRandBytes;
        set.sessionId = out.sessionId;
        set.status = out.status;
    }

    // server-info
    private void copyServerInfo(ArGetServerInfo11Out out, ArGetServerInfo12Out set) {
        copyControl(out.control, set.control);
        set.serverInfoList = out.serverInfoList;
        set.status = out.status;
    }

    // ============================================================================================== conversions of version 12 requests
    private ArCreateFilter11In toCreateFilterIn(ArCreateFilter12In dir) {
        // The version 12 filter fields map one to one onto the version 11 constructor; only the
        // control block changes form.
        return new ArCreateFilter11In(
                toControlStruct11(dir.control),
                dir.name,
                dir.order,
                dir.workflowConnect,
                dir.opSet,
                dir.enable,
                dir.query,
                dir.actionList,
                dir.elseList,
                dir.helpText,
                dir.owner,
                dir.changeDiary,
                dir.objPropList);
    }

    private ArSetFilter11In toSetFilterIn(ArSetFilter12In dir) {
        // Same mapping as toCreateFilterIn, plus the lookup name, mask and new name that select
        // and rename the filter.
        return new ArSetFilter11In(
                toControlStruct11(dir.control),
                dir.name,
                dir.mask,
                dir.newName,
                dir.order,
                dir.workflowConnect,
                dir.opSet,
                dir.enable,
                dir.query,
                dir.actionList,
                dir.elseList,
                dir.helpText,
                dir.owner,
                dir.changeDiary,
                dir.objPropList);
    }

    private ArNameMask11In toNameMaskIn(ArNameMask12In dir) {
        // Only the control block changes; name and mask are passed through.
        return new ArNameMask11In(
                toControlStruct11(dir.control),
                dir.name,
                dir.mask);
    }

    private ArKeyExchangeBegin11In toKeyExchangeBeginIn(ArKeyExchangeBegin12In dir) {
        return new ArKeyExchangeBegin11In(
                toControlStruct11(dir.control),
                dir.clientRandBytes);
    }

    private ArKeyExchangeFinal11In toKeyExchangeFinalIn(ArKeyExchangeFinal12In dir) {
        // The encrypted pre-master key is read through its getter, unlike the other fields, which
        // are read directly.
        return new ArKeyExchangeFinal11In(
                toControlStruct11(dir.control),
                dir.sessionId,
                dir.getEncPreMasterKey());
    }

    private ArGetServerInfo11In toServerInfoIn(ArGetServerInfo12In dir) {
        // The list of requested server info items is passed through unchanged.
        return new ArGetServerInfo11In(
                toControlStruct11(dir.control),        
                dir.requestList);
    }
}
