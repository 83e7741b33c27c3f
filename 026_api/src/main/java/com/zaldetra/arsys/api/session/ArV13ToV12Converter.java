/*
 * Adapts RPC traffic between two API versions: downgradeRequest rewrites outgoing ar_13 requests
 * into ar_12 objects, newResponseForOp picks the object an ar_12 reply is decoded into, and
 * copyResponse moves that reply into the caller's ar_13 target. newResponseForOp and copyResponse
 * must cover the same RPC numbers (21, 38, 82 and 83), because copyResponse casts whatever
 * newResponseForOp produced. Most fields pass across by reference, so source and target share
 * objects; only active link action lists are rebuilt, widened on responses and filtered on
 * requests. ArV12ToV11Converter extends this class and runs its own step after or before these
 * methods.
 */
package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.arrpc.ArActiveLinkActionList10;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionList13;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionListList10;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionListList13;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionStruct10;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionStruct13;
import com.zaldetra.arsys.arrpc.ArCreateActiveLink12In;
import com.zaldetra.arsys.arrpc.ArCreateActiveLink13In;
import com.zaldetra.arsys.arrpc.ArCreateFilter12In;
import com.zaldetra.arsys.arrpc.ArCreateFilter13In;
import com.zaldetra.arsys.arrpc.ArGetActiveLink12Out;
import com.zaldetra.arsys.arrpc.ArGetActiveLink13Out;
import com.zaldetra.arsys.arrpc.ArGetFilter12Out;
import com.zaldetra.arsys.arrpc.ArGetFilter13Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleActiveLinks12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleActiveLinks13Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleFilters12Out;
import com.zaldetra.arsys.arrpc.ArGetMultipleFilters13Out;
import com.zaldetra.arsys.arrpc.ArSetActiveLink12In;
import com.zaldetra.arsys.arrpc.ArSetActiveLink13In;
import com.zaldetra.arsys.arrpc.ArSetFilter12In;
import com.zaldetra.arsys.arrpc.ArSetFilter13In;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

/**
 * Converts <code>ar_13</code> requests to <code>ar_12</code> and copies <code>ar_12</code>
 * responses back into <code>ar_13</code> response objects.
 *
 */
class ArV13ToV12Converter {

	/**
	 * Converts a request parameter to the <code>ar_12</code> API version.
	 *
	 * <p>Requests whose RPC number has no version-specific conversion are returned unchanged.</p>
	 *
	 * @param ruleId			The RPC number of the request.
	 * @param request			The request object.
	 * @return					Returns the request parameter converted to the <code>ar_12</code> API version.
	 * @throws OncRpcException	if the request is not supported by the <code>ar_12</code> API version.
	 */

	protected XdrAble downgradeRequest(int ruleId, XdrAble request) throws OncRpcException {
		// Any RPC number not listed below falls through and the original request object is
		// returned as is.
		XdrAble retval = request;

		// Each cast assumes the caller passes the ar_13 request type that matches the RPC number;
		// a mismatched object throws ClassCastException.
		switch (ruleId) {

			case 22:
				retval = toSetFilter12((ArSetFilter13In)request);
				break;
			case 23:
				retval = toCreateFilter12((ArCreateFilter13In)request);
				break;
			case 39:
				retval = toSetActiveLink12((ArSetActiveLink13In)request);
				break;
			case 40:
				retval = toCreateActiveLink12((ArCreateActiveLink13In)request);
				break;
			case 151:
			case 152:
				// These two requests cannot be expressed in the ar_12 version, so the call fails
				// here before anything is sent.
				throw new OncRpcException(10);

		}

		return retval;
	}

	/**
	 * Returns a new instance of the <code>ar_12</code> response class.
	 *
	 * <p>This method returns a new instance of the <code>ar_12</code> response class that corresponds
	 * to the supplied RPC number, or the supplied response object if no conversion is needed.</p>
	 *
	 * @param rpcNum		The RPC number of the request.
	 * @param responseObj	The response object for the current API version.
	 * @return				Returns the new instance for the <code>ar_12</code> response class.
	 */

	protected ArRpcXdrOut newResponseForOp(int rpcNum, ArRpcXdrOut responseObj) {

		// For unlisted RPC numbers the caller's own object is returned, and copyResponse then
		// copies nothing because its switch has no matching case.
		ArRpcXdrOut retval = responseObj;

		switch (rpcNum) {

		case 21:
			retval = new ArGetFilter12Out();
			break;
		case 38:
			retval = new ArGetActiveLink12Out();
			break;
		case 82:
			retval = new ArGetMultipleActiveLinks12Out();
			break;
		case 83:
			retval = new ArGetMultipleFilters12Out();
			break;
		}

		return retval;
	}

	/**
	 * Copies the <code>ar_12</code> response data into the <code>ar_13</code> response class.
	 *
	 * @param rpcNumber		The RPC number of the request.
	 * @param source		The <code>ar_12</code> source response data.
	 * @param target		The <code>ar_13</code> target response data.
	 */

	protected void copyResponse(int rpcNumber, ArRpcXdrOut source, ArRpcXdrOut target) {
		// The source must be the object newResponseForOp created for the same RPC number,
		// otherwise the casts below fail.
		switch (rpcNumber) {
		case 21:
			copyFilter((ArGetFilter12Out)source, (ArGetFilter13Out)target);
			break;
		case 38:
			copyActiveLink((ArGetActiveLink12Out)source, (ArGetActiveLink13Out)target);
			break;
		case 82:
			copyActiveLinkList((ArGetMultipleActiveLinks12Out)source, (ArGetMultipleActiveLinks13Out)target);
			break;
		case 83:
			copyFilterList((ArGetMultipleFilters12Out)source, (ArGetMultipleFilters13Out)target);
			break;
		}

	}

	private void copyFilter(ArGetFilter12Out src, ArGetFilter13Out dst) {
		// Plain reference assignment: the target shares the control struct and every list with the
		// decoded ar_12 object rather than holding copies.
		dst.control = src.control;
		dst.order = src.order;
		dst.workflowConnect = src.workflowConnect;
		dst.opSet = src.opSet;
		dst.enable = src.enable;
		dst.query = src.query;
		dst.actionList = src.actionList;
		dst.elseList = src.elseList;
		dst.helpText = src.helpText;
		dst.timestamp = src.timestamp;
		dst.owner = src.owner;
		dst.lastChanged = src.lastChanged;
		dst.changeDiary = src.changeDiary;
		dst.objPropList = src.objPropList;
		dst.status = src.status;
	}

	private void copyFilterList(ArGetMultipleFilters12Out src,
			ArGetMultipleFilters13Out dst) {

		dst.control = src.control;
		dst.existList = src.existList;
		dst.nameList = src.nameList;
		dst.orderList = src.orderList;
		dst.workflowConnectList = src.workflowConnectList;
		dst.opSetList = src.opSetList;
		dst.enableList = src.enableList;
		dst.queryList = src.queryList;
		dst.actionListList = src.actionListList;
		dst.elseListList = src.elseListList;
		dst.helpTextList = src.helpTextList;
		dst.timestampList = src.timestampList;
		dst.ownerList = src.ownerList;
		dst.lastChangedList = src.lastChangedList;
		dst.changeDiaryList = src.changeDiaryList;
		dst.objPropListList = src.objPropListList;
		dst.status = src.status;
	}

	private void copyActiveLink(ArGetActiveLink12Out src,
			ArGetActiveLink13Out dst) {

		dst.control = src.control;
		dst.order = src.order;
		dst.workflowConnect = src.workflowConnect;
		dst.groupList = src.groupList;
		dst.executeMask = src.executeMask;
		dst.controlField = src.controlField;
		dst.focusField = src.focusField;
		dst.enable = src.enable;
		dst.query = src.query;
		// The action and else lists use different element types in the two versions, so they are
		// rebuilt; every other field is shared by reference.
		dst.actionList = toActionList13(src.actionList);
		dst.elseList = toActionList13(src.elseList);
		dst.helpText = src.helpText;
		dst.timestamp = src.timestamp;
		dst.owner = src.owner;
		dst.lastChanged = src.lastChanged;
		dst.changeDiary = src.changeDiary;
		dst.objPropList = src.objPropList;
		dst.status = src.status;
	}

	private void copyActiveLinkList(ArGetMultipleActiveLinks12Out src,
			ArGetMultipleActiveLinks13Out dst) {

		// Same pattern as the single active link copy, applied to the parallel per-link lists;
		// only the two action list lists need conversion.
		dst.control = src.control;
		dst.existList = src.existList;
		dst.nameList = src.nameList;
		dst.orderList = src.orderList;
		dst.workflowConnectList = src.workflowConnectList;
		dst.groupListList = src.groupListList;
		dst.executeMaskList = src.executeMaskList;
		dst.controlFieldList = src.controlFieldList;
		dst.focusFieldList = src.focusFieldList;
		dst.enableList = src.enableList;
		dst.queryList = src.queryList;
		// Each inner list is converted with toActionList13, so the outer and inner lengths match
		// the source exactly.
		dst.actionListList = toActionListList13(src.actionListList);
		dst.elseListList = toActionListList13(src.elseListList);
		dst.helpTextList = src.helpTextList;
		dst.timestampList = src.timestampList;
		dst.ownersList = src.ownersList;
		dst.lastChangedList = src.lastChangedList;
		dst.changeDiaryList = src.changeDiaryList;
		dst.objPropListList = src.objPropListList;
		dst.status = src.status;
	}

	private ArCreateFilter12In toCreateFilter12(
			ArCreateFilter13In src) {

		// Filter fields have the same types in both versions, so the ar_12 request is built from
		// the same references without conversion.
		return new ArCreateFilter12In(src.control, src.name, src.order, 
			src.workflowConnect, src.opSet, src.enable, src.query,
			src.actionList, src.elseList, src.helpText, src.owner, 
			src.changeDiary, src.objPropList);
	}

	private ArSetFilter12In toSetFilter12(
			ArSetFilter13In src) {

		return new ArSetFilter12In(src.control, src.name, src.mask, src.newName, 
			src.order, src.workflowConnect, src.opSet, src.enable, src.query, 
			src.actionList, src.elseList, src.helpText, src.owner, src.changeDiary, src.objPropList);
	}

	private ArActiveLinkActionList13 toActionList13(ArActiveLinkActionList10 src) {
		// Widening keeps every action: the output array has exactly the source length and the same
		// order.
		ArActiveLinkActionStruct13 dst[] = new ArActiveLinkActionStruct13[src.value.length];

		for(int i=0; i < dst.length; i++) {
			ArActiveLinkActionStruct10 val = src.value[i];
			// Only the action type and its element carry over; the element object is shared, not
			// copied.
			dst[i] = new ArActiveLinkActionStruct13(val.action, val.getElement());
		}

		return new ArActiveLinkActionList13(dst);
	}

	private ArActiveLinkActionListList13 toActionListList13(ArActiveLinkActionListList10 src) {
		ArActiveLinkActionList13[] dst = new ArActiveLinkActionList13[src.value.length];

		for(int i=0; i < dst.length; i++) {
			dst[i] = toActionList13(src.value[i]);
		}

		return new ArActiveLinkActionListList13(dst);
	}

	// Drops actions with a type above 17, which the ar_12 version does not support.
	private ArActiveLinkActionList10 toActionList10(ArActiveLinkActionList13 src) {
		// First pass counts the actions that survive so the output array is sized exactly; for
		// types [3, 18, 17, 25] the size drops from 4 to 2.
		int j, size = src.value.length;

		for (int i=0; i < src.value.length; i++) {
			if (src.value[i].action > 17) {
				size--;
			}
		}

		j = 0;
		ArActiveLinkActionStruct10[] dst = new ArActiveLinkActionStruct10[size];
		for (int i=0; i < src.value.length; i++) {

			ArActiveLinkActionStruct13 val = src.value[i];

			// This test must stay the exact complement of the counting test above, or j runs past
			// the array or leaves null slots; with [3, 18, 17, 25] the result is [3, 17], in
			// source order.
			if (val.action <= 17) {
				dst[j] = new ArActiveLinkActionStruct10(val.action, val.getElement());
				j++;
			}
		}

		return new ArActiveLinkActionList10(dst);
	}

	private ArCreateActiveLink12In toCreateActiveLink12(
			ArCreateActiveLink13In src) {

		// Both the action list and the else list are filtered, so an active link whose actions are
		// all above type 17 is sent with empty lists.
		return new ArCreateActiveLink12In(src.control, src.name, src.order, src.workflowConnect, 
			src.groupList, src.executeMask, src.controlField, src.focusField, src.enable, 
			src.query, toActionList10(src.actionList), toActionList10(src.elseList), 
			src.helpText, src.owner, src.changeDiary, src.objPropList);
	}

	private ArSetActiveLink12In toSetActiveLink12(
			ArSetActiveLink13In src) {

		// Same conversion as creation, with the mask and new name passed through unchanged.
		return new ArSetActiveLink12In(src.control, src.name, src.mask, src.newName, src.order, 
			src.workflowConnect, src.groupList, src.executeMask, src.controlField, 
			src.focusField, src.enable, src.query, toActionList10(src.actionList), 
			toActionList10(src.elseList), src.helpText, src.owner, src.changeDiary, src.objPropList);
	}
}
