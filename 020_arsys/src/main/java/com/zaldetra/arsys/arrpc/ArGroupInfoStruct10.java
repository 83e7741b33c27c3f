/*
 * Holds one group record (an id, a type, a name list and a category) and moves it to and from an
 * XDR stream. xdrEncode and xdrDecode walk the four fields in the same order, so together they fix
 * the wire layout. Each constructor except the decoding one leaves both nested objects non-null,
 * which xdrEncode needs.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGroupInfoStruct10 implements XdrAble, Serializable {
	public void setGroupId(ArInternalId ArGroupId) {
		this.groupId = ArGroupId;
	}
	public ArInternalId getGroupId() {
		return groupId;
	}

	public void setGroupType(int GroupType) {
		this.groupType = GroupType;
	}
	public int getGroupType() {
		return groupType;
	}

	public void setGroupName(ArNameList ArNameList) {
		this.groupName = ArNameList;
	}
	public ArNameList getGroupName() {
		return groupName;
	}

	public void setGroupCategory(int GroupCategory) {
		this.groupCategory = GroupCategory;
	}
	public int getGroupCategory() {
		return groupCategory;
	}


	/**
	 * Both ints stay 0, but the nested objects are created empty so encoding straight after
	 * construction finds no null.
	 */
	public ArGroupInfoStruct10 () {
		setGroupId(new ArInternalId());
		setGroupName(new ArNameList());
	}

	public ArGroupInfoStruct10(
		ArInternalId groupId, 
		int groupType, 
		ArNameList groupName, 
		int groupCategory
	) {
		this.groupId = (groupId != null) ? groupId : new ArInternalId();
		this.groupType = groupType;
		this.groupName = (groupName != null) ? groupName : new ArNameList();
		this.groupCategory = groupCategory;
	}

	public ArGroupInfoStruct10(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	/**
	 * Fields are positional, with no tags. A groupType of 2 goes out as the XDR int 00 00 00 02
	 * right after the id, so any reordering here must be matched in xdrDecode.
	 */
	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		groupId.xdrEncode(xdr);
		xdr.xdrEncodeInt(groupType);
		groupName.xdrEncode(xdr);
		xdr.xdrEncodeInt(groupCategory);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		groupId = new ArInternalId(xdr);
		groupType = xdr.xdrDecodeInt();
		groupName = new ArNameList(xdr);
		groupCategory = xdr.xdrDecodeInt();
	}

	/**
	 * Changing this value stops earlier Java-serialized instances from loading.
	 */
	private static final long serialVersionUID = 4385463191056209856L;

	public ArInternalId groupId;
	public int groupType;
	public ArNameList groupName;
	public int groupCategory;
}
// End of ArGroupInfoStruct10.java
