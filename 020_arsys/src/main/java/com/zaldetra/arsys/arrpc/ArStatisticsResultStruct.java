/*
 * Pairs a list of group-by values with one result value and moves both over XDR, the list first
 * and the value second. xdrDecode reads them back in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArStatisticsResultStruct implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = 2026347883614318460L;

	public ArValueList groupByValues;
	public ArValueStruct result;

	public void setGroupByValues(ArValueList groupByValues) {
		this.groupByValues = groupByValues;
	}

	public ArValueList getGroupByValues() {
		return groupByValues;
	}

	public void setResult(ArValueStruct result) {
		this.result = result;
	}

	public ArValueStruct getResult() {
		return result;
	}

	/**
	 * Both members start as empty objects so that a default instance can be encoded without a null
	 * check.
	 */
	public ArStatisticsResultStruct() {
		setGroupByValues(new ArValueList());
		setResult(new ArValueStruct());
	}

	/**
	 * Null arguments are swapped for fresh defaults, matching the no-argument constructor; the
	 * setters do no such check.
	 */
	public ArStatisticsResultStruct(ArValueList groupByValues, ArValueStruct result) {
		groupByValues = (groupByValues != null) ? groupByValues : new ArValueList();
		this.groupByValues = groupByValues;
		result = (result != null) ? result : new ArValueStruct();
		this.result = result;
	}

	public ArStatisticsResultStruct(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		groupByValues.xdrEncode(od);
		result.xdrEncode(od);
	}

	/**
	 * Each member is rebuilt from the stream, and the objects held before are discarded.
	 */
	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		groupByValues = new ArValueList(id);
		result = new ArValueStruct(id);
	}
}
