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
import com.zaldetra.arsys.arrpc.ArServerInfoRequestList;
import com.zaldetra.arsys.arrpc.ArSetFilter11In;
import com.zaldetra.arsys.arrpc.ArSetFilter12In;
import com.zaldetra.arsys.arrpc.ArStatusOnly11Out;
import com.zaldetra.arsys.arrpc.ArStatusOnly12Out;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.arsys.utils.StringByteUtil;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * Converts <code>ar_12</code> requests to <code>ar_11</code> and copies <code>ar_11</code>
 * responses back into newer response objects.
 *
 */
class ArV12ToV11Converter extends ArV13ToV12Converter {

	/**
	 * Converts a request parameter to the <code>ar_11</code> API version.
	 *
	 * <p>The request is first converted to the <code>ar_12</code> version by the superclass.</p>
	 *
	 * @param rpcNum			The RPC number of the request.
	 * @param request			The request object.
	 * @return					Returns the request parameter converted to the <code>ar_11</code> API version.
	 * @throws OncRpcException	if the request is not supported by the <code>ar_11</code> API version.
	 */

	@Override
	protected XdrAble downgradeRequest(int rpcNum, XdrAble request) throws OncRpcException {

		// The superclass runs first so that ar_13 requests for 22 and 23 arrive here as ar_12
		// objects, and so that 151 and 152 are rejected before this switch. The other cases expect
		// the caller to have passed the ar_12 request class already.
		XdrAble retval = super.downgradeRequest(rpcNum, request);

		switch (rpcNum) {
			
			case 22: 			
				retval = toSetFilter11((ArSetFilter12In)retval);
				break;
			case 23: 
				retval = toCreateFilter11((ArCreateFilter12In)retval);
				break;
			// As a request, 21 carries a name and mask, while its response is a filter, as
			// copyResponse shows.
			case 21:
				retval = toNameMask11((ArNameMask12In)retval);
				break;
			case 36:
			// 36 and 97 share one request shape and are converted the same way.
			case 97:
				retval = toGetServerInfo11((ArGetServerInfo12In)retval);
				break; 
			case 95:
				retval = toKeyExchangeBegin11((ArKeyExchangeBegin12In)retval);
				break;
			case 96:
				retval = toKeyExchangeFinal11((ArKeyExchangeFinal12In)retval);
				break;	
			// 136 has no ar_11 form and fails before anything is sent.
			case 136:  
				throw new OncRpcException(10);
		}

		// Active-link requests 39 and 40 leave here as the ar_12 objects built by the superclass.
		return retval;
	}

	/**
	 * Returns a new instance of the <code>ar_11</code> response class.
	 *
	 * <p>This method returns a new instance of the <code>ar_11</code> response class that corresponds
	 * to the supplied RPC number; other RPC numbers are handled by the superclass.</p>
	 *
	 * @param rpcNum		The RPC number of the request.
	 * @param responseObj	The response object for the current API version.
	 * @return				Returns the new instance for the <code>ar_11</code> response class.
	 */
	@Override
	protected ArRpcXdrOut newResponseForOp(int rpcNum, ArRpcXdrOut responseObj) {

		ArRpcXdrOut retval = responseObj;

		switch (rpcNum) {

		// Replaces the ar_12 filter class that the superclass would create for 21.
		case 21:
				retval =  new ArGetFilter11Out();
				break;
		case 22:
		case 23:
			retval = new ArStatusOnly11Out();
			break;
		case 36:
		case 97:
			retval = new ArGetServerInfo11Out();
			break;
		case 95:
			retval = new ArKeyExchangeBegin11Out();
			break;
		case 96:
			retval = new ArKeyExchangeFinal11Out();
			break;	
		// 38, 82 and 83 get the superclass's ar_12 classes; other numbers keep the caller's
		// object.
		default:
			retval = super.newResponseForOp(rpcNum, responseObj);
			break;
		}

		return retval;
	}

	/**
	 * Copies the <code>ar_11</code> response data into the target response class.
	 *
	 * <p>The data is first copied into an intermediate <code>ar_12</code> response object,
	 * which the superclass then copies into the target.</p>
	 *
	 * @param rpcNumber		The RPC number of the request.
	 * @param source		The <code>ar_11</code> source response data.
	 * @param target		The target response data.
	 */
	@Override
	protected void copyResponse(int rpcNumber, ArRpcXdrOut source, ArRpcXdrOut target) {

		// This explicit super call bypasses the override. For 21 it yields a new ar_12 filter
		// object, which the superclass later copies into the target. For 22, 23, 36, 95, 96 and 97
		// it yields the target itself, so the copy below writes straight into the target and the
		// final super call copies nothing. The ar_11 data must be in v12Response before
		// super.copyResponse reads it.
		ArRpcXdrOut v12Response = super.newResponseForOp(rpcNumber, target);

		switch (rpcNumber) {
		case 21:
			copyGetFilter((ArGetFilter11Out)source, (ArGetFilter12Out)v12Response);
			break;		
		case 22:
		case 23:
			copyStatusOnly((ArStatusOnly11Out)source, (ArStatusOnly12Out)v12Response);
			break;		
		case 36:
		case 97:
			copyGetServerInfo((ArGetServerInfo11Out)source, (ArGetServerInfo12Out)v12Response);
			break;
		case 95:
			copyKeyExchangeBegin((ArKeyExchangeBegin11Out)source, (ArKeyExchangeBegin12Out)v12Response);
			break;
		case 96:
			copyKeyExchangeFinal((ArKeyExchangeFinal11Out)source, (ArKeyExchangeFinal12Out)v12Response);
			break;	
		}

		super.copyResponse(rpcNumber, v12Response, target);
	}

	private void copyControl(ArControlStruct11 src, ArControlStruct12 dst) {

		dst.cacheId = src.cacheId;
		dst.operationTime = src.operationTime;
		// String.trim drops leading and trailing characters up to U+0020, which removes NUL
		// padding from the fixed-size ar_11 name bytes. new String decodes with the platform
		// default charset.
		dst.user = new String(src.user.value).trim();
		// The ar_11 control holds a pre-12 password type, so no password is carried back into the
		// ar_12 control.
		dst.password = null;		
		dst.authString = src.authString;
		dst.impersonation = new String(src.impersonation.value).trim();
		dst.localeInfo = src.localeInfo;
		dst.logMask = src.logMask;
		dst.vuiType = src.vuiType;
		dst.apiClientType = src.apiClientType;				
		dst.timeout = src.timeout;
		dst.reservedPropList = src.reservedPropList;
		dst.operationTimeMicro = src.operationTimeMicro;
		dst.clientIPAddr = src.clientIPAddr;
		dst.processID = src.processID;
		dst.threadID = src.threadID;
		dst.maxResponse = src.maxResponse;
		dst.requestId = src.requestId;	
		dst.done = src.done;	
	}

	private ArNameType toNameType(String name) {

		// getBytes encodes with the platform default charset, and the result is passed to
		// resizeByteArray with a length of 31.
		return new ArNameType(StringByteUtil.resizeByteArray(name.getBytes(), 31));
	}

	private ArControlStruct11 toControlStruct11(ArControlStruct12 src) {

		// User and impersonation become ar_11 name types, and the password is replaced by a newly
		// constructed ArPasswordTypePre12. All other fields pass through.
		return new ArControlStruct11(src.cacheId, src.operationTime, 
			toNameType(src.user), new ArPasswordTypePre12(), src.authString, 
			toNameType(src.impersonation), src.localeInfo, src.logMask, 
			src.vuiType, src.apiClientType, src.timeout, src.reservedPropList, 
			src.operationTimeMicro, src.clientIPAddr, src.processID, src.threadID, 
			src.maxResponse, src.requestId, src.done);
	}

	/**
	 * copyControl writes into dst.control, so the target's control object must already exist.
	 */
	private void copyStatusOnly(ArStatusOnly11Out src,  ArStatusOnly12Out dst) {
		copyControl(src.control, dst.control);
		dst.status = src.status;	
	}

	private void copyGetFilter(ArGetFilter11Out src, ArGetFilter12Out dst) {
		copyControl(src.control, dst.control);
		dst.order = src.order;
		dst.workflowConnect = src.workflowConnect;
		dst.opSet = src.opSet;
		dst.enable = src.enable;
		dst.query = src.query;
		dst.actionList = src.actionList;;
		dst.elseList = src.elseList;
		dst.helpText = src.helpText;
		dst.timestamp = src.timestamp;
		// Owner and last-changed are rewrapped as access-name types built from the same value; the
		// other fields are shared by reference.
		dst.owner = new ArAccessNameType(src.owner.value);
		dst.lastChanged = new ArAccessNameType(src.lastChanged.value);
		dst.changeDiary = src.changeDiary;
		dst.objPropList = src.objPropList;
		dst.status = src.status;	
	}

	private void copyKeyExchangeFinal(ArKeyExchangeFinal11Out src,
			ArKeyExchangeFinal12Out dst) {
		
		copyControl(src.control, dst.control);	
		dst.encSessionId = src.encSessionId;
		dst.status = src.status;	
	}

	private void copyKeyExchangeBegin(ArKeyExchangeBegin11Out src,
			ArKeyExchangeBegin12Out dst) {
		
		copyControl(src.control, dst.control);
		dst.serverRandBytes = src.serverRandBytes;
		dst.sessionId = src.sessionId;
		dst.status = src.status;	
	}

	private void copyGetServerInfo(ArGetServerInfo11Out src, ArGetServerInfo12Out dst) {
		copyControl(src.control, dst.control);
		dst.serverInfoList = src.serverInfoList;
		dst.status = src.status;	
	}

	private ArCreateFilter11In toCreateFilter11(
			ArCreateFilter12In src) {

		return new ArCreateFilter11In(toControlStruct11(src.control), src.name, src.order, src.workflowConnect, 
			src.opSet, src.enable, src.query, src.actionList, src.elseList, 
			src.helpText, src.owner, src.changeDiary, src.objPropList);
	}

	private ArSetFilter11In toSetFilter11(ArSetFilter12In src) {

		return new ArSetFilter11In(toControlStruct11(src.control), src.name, src.mask, src.newName, src.order, 
			src.workflowConnect, src.opSet, src.enable, src.query, src.actionList, 
			src.elseList, src.helpText, src.owner, src.changeDiary, src.objPropList);
	}

	private ArNameMask11In toNameMask11(ArNameMask12In src) {

		return new ArNameMask11In(toControlStruct11(src.control), src.name, src.mask);
	}
	
	private ArKeyExchangeBegin11In toKeyExchangeBegin11(
			ArKeyExchangeBegin12In src) {
		
		return new ArKeyExchangeBegin11In(toControlStruct11(src.control), src.clientRandBytes);
	}

	private ArKeyExchangeFinal11In toKeyExchangeFinal11(
			ArKeyExchangeFinal12In src) {
		
		return new ArKeyExchangeFinal11In(toControlStruct11(src.control), src.sessionId, src.getEncPreMasterKey());
	}
	
	// Drops server info requests above 215, which the ar_11 version does not support.
	private ArGetServerInfo11In toGetServerInfo11(ArGetServerInfo12In src) {
		
		// Uses the same two-pass count-then-copy as the active-link filtering in the superclass.
		// Example: requests 10, 216, 215 give size 3 - 1 = 2 and a list of 10, 215. The value 215
		// itself is kept.
		int j, size = src.requestList.value.length;
		
		for (int i=0; i < src.requestList.value.length; i++) {
			if (src.requestList.value[i] > 215) {
				size--;
			}
		}
		
		j = 0;
		int[] dstList = new int[size];
		for (int i=0; i < src.requestList.value.length; i++) {
			
			int requestId = src.requestList.value[i];
			
			// Must stay the complement of the counting test, so that j ends exactly at size.
			if (requestId <= 215) {
				dstList[j] = src.requestList.value[i]; 
				j++;
			}
		}
	    
		ArServerInfoRequestList requestLst = new ArServerInfoRequestList(dstList);
		
		return new ArGetServerInfo11In(toControlStruct11(src.control), requestLst);	
	}
}
