/*
 * Converts filter and active-link RPC structs between the 13 layout used by callers and the 12
 * layout, layered on XdrRpcAdapter. On the way out, the base conversion runs first, and opcodes
 * 22, 23, 39 and 40 are then rebuilt as 12 inputs; active-link actions above 17 are dropped in
 * that step. On the way in, newResponseOut chooses a 12 struct to decode opcodes 21, 38, 82 and
 * 83. convertResponse then copies that struct into a 13 stage from the base and hands the stage to
 * the base conversion. The copies assign fields directly, except active-link action lists, which
 * are rebuilt item by item.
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

class Rpc12To13Adapter extends XdrRpcAdapter {

	/**
	 * The casts apply to the base class's result, so the base conversion must yield the 13 input
	 * types for these opcodes. Opcodes 151 and 152 are refused with OncRpcException(10) before
	 * anything is sent.
	 */
	@Override
	protected XdrAble convertRequest(int opcode, XdrAble request) throws OncRpcException {

		XdrAble result = super.convertRequest(opcode, request);

		switch (opcode) {
			case 22:
				result = this.toSetFilter12((ArSetFilter13In)result);
				break;
			case 23:
				result = this.toCreateFilter12((ArCreateFilter13In)result);
				break;
				
			case 39:
				result = this.toSetActiveLink12((ArSetActiveLink13In)result);
				break;
			case 40:
				result = this.toCreateActiveLink12((ArCreateActiveLink13In)result);
				break;
				
			case 151:
			case 152:
				throw new OncRpcException(10);
				
			default:
				break;
		}
		return result;
	}

	@Override
	protected ArRpcXdrOut newResponseOut(int opcode, ArRpcXdrOut response) {

		switch (opcode) {
			case 21:
				return new ArGetFilter12Out();
			case 83:
				return new ArGetMultipleFilters12Out();
				
			case 38:
				return new ArGetActiveLink12Out();
			case 82:
				return new ArGetMultipleActiveLinks12Out();
				
			default:
				break;
		}
		
		return super.newResponseOut(opcode, response);
	}

	@Override
	protected void convertResponse(int opcode, ArRpcXdrOut source, ArRpcXdrOut target) {
		// The stage comes from the base newResponseOut, not this override, so for the four listed
		// opcodes it is the 13 struct the copy methods cast to. For any other opcode, the decoded
		// source is passed on unchanged.
		ArRpcXdrOut stage = super.newResponseOut(opcode, target);
		
		switch (opcode) {
			case 21:
				this.copyFilter((ArGetFilter12Out)source, (ArGetFilter13Out)stage);
				break;
			case 38:
				this.copyActiveLink((ArGetActiveLink12Out)source, (ArGetActiveLink13Out)stage);
				break;
			case 82:
				this.copyActiveLinkList((ArGetMultipleActiveLinks12Out)source, (ArGetMultipleActiveLinks13Out)stage);
				break;
			case 83:
				this.copyFilterList((ArGetMultipleFilters12Out)source, (ArGetMultipleFilters13Out)stage);
				break;
			default:
				stage = source;
				break;
		}
		super.convertResponse(opcode, stage, target);
    }
	
	/**
	 * Filter action and else lists are assigned as they are, so the two filter layouts share those
	 * types; only active links need their actions rebuilt.
	 */
	private void copyFilter(ArGetFilter12Out source, ArGetFilter13Out target) {
		target.control = source.control;
		target.order = source.order;
		target.workflowConnect = source.workflowConnect;
		target.opSet = source.opSet;
		target.enable = source.enable;
		target.query = source.query;
		target.actionList = source.actionList;
		target.elseList = source.elseList;
		target.helpText = source.helpText;
		target.timestamp = source.timestamp;
		target.owner = source.owner;
		target.lastChanged = source.lastChanged;
		target.changeDiary = source.changeDiary;
		target.objPropList = source.objPropList;
		target.status = source.status;
	}
	
	/**
	 * Assigns each parallel list as it stands, so the existList and nameList entries stay aligned
	 * by position with the others.
	 */
	private void copyFilterList(ArGetMultipleFilters12Out source, ArGetMultipleFilters13Out target) {
		target.control = source.control;
		target.existList = source.existList;
		target.nameList = source.nameList;
		target.orderList = source.orderList;
		target.workflowConnectList = source.workflowConnectList;
		target.opSetList = source.opSetList;
		target.enableList = source.enableList;
		target.queryList = source.queryList;
		target.actionListList = source.actionListList;
		target.elseListList = source.elseListList;
		target.helpTextList = source.helpTextList;
		target.timestampList = source.timestampList;
		target.ownerList = source.ownerList;
		target.lastChangedList = source.lastChangedList;
		target.changeDiaryList = source.changeDiaryList;
		target.objPropListList = source.objPropListList;
		target.status = source.status;
	}
	
	/**
	 * Every field except the two action lists is assigned directly; the action lists are rebuilt
	 * by toActionList13.
	 */
	private void copyActiveLink(ArGetActiveLink12Out source, ArGetActiveLink13Out target) {
		target.control = source.control;
		target.order = source.order;
		target.workflowConnect = source.workflowConnect;
		target.groupList = source.groupList;
		target.executeMask = source.executeMask;
		target.controlField = source.controlField;
		target.focusField = source.focusField;
		target.enable = source.enable;
		target.query = source.query;
		target.actionList = this.toActionList13(source.actionList);
		target.elseList = this.toActionList13(source.elseList);
		target.helpText = source.helpText;
		target.timestamp = source.timestamp;
		target.owner = source.owner;
		target.lastChanged = source.lastChanged;
		target.changeDiary = source.changeDiary;
		target.objPropList = source.objPropList;
		target.status = source.status;
	}
	
	/**
	 * Same pattern as copyActiveLink for the multiple-result struct: each per-object list is
	 * assigned, and the nested action lists are converted list by list.
	 */
	private void copyActiveLinkList(ArGetMultipleActiveLinks12Out source, ArGetMultipleActiveLinks13Out target) {
		target.control = source.control;
		target.existList = source.existList;
		target.nameList = source.nameList;
		target.orderList = source.orderList;
		target.workflowConnectList = source.workflowConnectList;
		target.groupListList = source.groupListList;
		target.executeMaskList = source.executeMaskList;
		target.controlFieldList = source.controlFieldList;
		target.focusFieldList = source.focusFieldList;
		target.enableList = source.enableList;
		target.queryList = source.queryList;
		target.actionListList = this.toActionListList13(source.actionListList);
		target.elseListList = this.toActionListList13(source.elseListList);
		target.helpTextList = source.helpTextList;
		target.timestampList = source.timestampList;
		target.ownersList = source.ownersList;
		target.lastChangedList = source.lastChangedList;
		target.changeDiaryList = source.changeDiaryList;
		target.objPropListList = source.objPropListList;
		target.status = source.status;	
	}

	/**
	 * Passes the 13 input's fields positionally to the 12 constructor; filter actions need no
	 * filtering here.
	 */
	private ArCreateFilter12In toCreateFilter12(ArCreateFilter13In in12) {
		return new ArCreateFilter12In(
				in12.control,
				in12.name,
				in12.order,
				in12.workflowConnect,
				in12.opSet,
				in12.enable,
				in12.query,
				in12.actionList,
				in12.elseList,
				in12.helpText,
				in12.owner,
				in12.changeDiary,
				in12.objPropList);
	}
	
	/**
	 * Unlike the create form, this also carries mask and newName, in the order the 12 constructor
	 * expects.
	 */
	private ArSetFilter12In toSetFilter12(ArSetFilter13In in12) {
		return new ArSetFilter12In(
				in12.control, 
				in12.name,
				in12.mask,
				in12.newName,
				in12.order,
				in12.workflowConnect,
				in12.opSet,
				in12.enable,
				in12.query,
				in12.actionList,
				in12.elseList,
				in12.helpText,
				in12.owner,
				in12.changeDiary,
				in12.objPropList);
	}
	
	/**
	 * The mapping is one to one: the same action code and element, with the length and order
	 * preserved, so no action is lost going from 12 to 13.
	 */
	private ArActiveLinkActionList13 toActionList13(ArActiveLinkActionList10 in10) {
		int actionCount = in10.value.length;
		ArActiveLinkActionStruct13[] out13 = new ArActiveLinkActionStruct13[actionCount];
		for (int i = 0; i < actionCount; i++) {
			ArActiveLinkActionStruct10 item = in10.value[i];
			out13[i] = new ArActiveLinkActionStruct13(item.action, item.getElement());
		}
		return new ArActiveLinkActionList13(out13);
	}
	
	/**
	 * Converts each inner list with toActionList13, so the outer count and order are unchanged.
	 */
	private ArActiveLinkActionListList13 toActionListList13(ArActiveLinkActionListList10 in10) {
		int listCount = in10.value.length;
		ArActiveLinkActionList13[] out13 = new ArActiveLinkActionList13[listCount];
		for (int i = 0; i < listCount; i++) {
			out13[i] = this.toActionList13(in10.value[i]);
		}
		return new ArActiveLinkActionListList13(out13);
	}

	// Actions above 17 are unknown to the older protocol and are dropped.
	private ArActiveLinkActionList10 toActionList10(ArActiveLinkActionList13 in13) {
		// The first pass counts the kept actions so that the array is sized exactly, and the
		// second pass fills it in order. For example, actions [1, 18, 5] give a length of 2 and
		// the result [1, 5].
		int newLength = in13.value.length;
		for (int i = 0; i < in13.value.length; i++) {
			if (in13.value[i].action > 17) {
				newLength--;
			}
		}
		int next = 0;
		ArActiveLinkActionStruct10[] out10 = new ArActiveLinkActionStruct10[newLength];
		for (int i = 0; i < in13.value.length; i++) {
			ArActiveLinkActionStruct13 item = in13.value[i];
			if (item.action <= 17) {
				out10[next++] = new ArActiveLinkActionStruct10(item.action, item.getElement());
			}
		}
		return new ArActiveLinkActionList10(out10);
	}
	
	/**
	 * Both the action list and the else list are filtered through toActionList10.
	 */
	private ArCreateActiveLink12In toCreateActiveLink12(ArCreateActiveLink13In in13) {
		return new ArCreateActiveLink12In(
				in13.control,
				in13.name,
				in13.order,
				in13.workflowConnect,
				in13.groupList,
				in13.executeMask,
				in13.controlField,
				in13.focusField,
				in13.enable,
				in13.query,
				this.toActionList10(in13.actionList),
				this.toActionList10(in13.elseList),
				in13.helpText,
				in13.owner,
				in13.changeDiary,
				in13.objPropList);
	}

	/**
	 * Like the create form, it filters both action lists, and it also keeps mask and newName.
	 */
	private ArSetActiveLink12In toSetActiveLink12(ArSetActiveLink13In in13) {
		return new ArSetActiveLink12In(
				in13.control,
				in13.name,
				in13.mask,
				in13.newName,
				in13.order,
				in13.workflowConnect,
				in13.groupList,
				in13.executeMask,
				in13.controlField,
				in13.focusField,
				in13.enable,
				in13.query,
				this.toActionList10(in13.actionList),
				this.toActionList10(in13.elseList),
				in13.helpText,
				in13.owner,
				in13.changeDiary,
				in13.objPropList);
	}
	
}
