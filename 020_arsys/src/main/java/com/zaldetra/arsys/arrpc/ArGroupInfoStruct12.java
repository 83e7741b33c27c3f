/*
 * Carries four group values (id, type, name, category) whose name is an ArAccessNameList, and
 * converts them to and from XDR. The encode and decode methods must agree on the order id, type,
 * name, category. The no-argument and field constructors keep groupId and groupName non-null so
 * encoding can dereference them.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGroupInfoStruct12 implements XdrAble, Serializable {
	public void setGroupId(ArInternalId GroupId) {
		this.groupId = GroupId;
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

	public void setGroupName(ArAccessNameList ArAccessNameList) {
		this.groupName = ArAccessNameList;
	}
	public ArAccessNameList getGroupName() {
		return groupName;
	}

	public void setGroupCategory(int GroupCategory) {
		this.groupCategory = GroupCategory;
	}
	public int getGroupCategory() {
		return groupCategory;
	}


	public ArGroupInfoStruct12 () {
		setGroupId(new ArInternalId());
		setGroupName(new ArAccessNameList());
	}

	public ArGroupInfoStruct12(
		ArInternalId groupId, 
		int groupType, 
		ArAccessNameList groupName, 
		int groupCategory
	) {
		// Null arguments are swapped for empty objects, while the two ints are stored as given
		// with no range check.
		this.groupId = (groupId != null) ? groupId : new ArInternalId();
		this.groupType = groupType;
		this.groupName = (groupName != null) ? groupName : new ArAccessNameList();
		this.groupCategory = groupCategory;
	}

	/**
	 * Every field is set only by xdrDecode. If the stream ends early, the exception leaves the
	 * constructor and no object is produced.
	 */
	public ArGroupInfoStruct12(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		groupId.xdrEncode(xdr);
		xdr.xdrEncodeInt(groupType);
		groupName.xdrEncode(xdr);
		xdr.xdrEncodeInt(groupCategory);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		// A new ArInternalId is built from the stream each time, so an instance reused for
		// decoding drops its earlier nested objects.
		groupId = new ArInternalId(xdr);
		groupType = xdr.xdrDecodeInt();
		groupName = new ArAccessNameList(xdr);
		groupCategory = xdr.xdrDecodeInt();
	}

	private static final long serialVersionUID = -4018157128573848687L;

	public ArInternalId groupId;
	public int groupType;
	public ArAccessNameList groupName;
	public int groupCategory;
}
// End of ArGroupInfoStruct12.java
