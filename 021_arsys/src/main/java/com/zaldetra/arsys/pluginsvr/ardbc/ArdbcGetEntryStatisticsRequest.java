/*
 * A mutable holder for one statistics call: setters store each argument as given and getters
 * return it, with no checks, so unset fields read as null or zero. The statistic code, the target
 * operand, the qualifier and the group-by list travel together in one object.
 */
package com.zaldetra.arsys.pluginsvr.ardbc;

import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import java.util.List;

/**
 * The plug-in call that computes statistics over entries, as read from the RPC call by ArdbcTranslator and handed to the
 * ARDBC plug-in by ArdbcPluginDispatcher.
 */
public class ArdbcGetEntryStatisticsRequest {
	ARPluginContext control;
	List<ARVendorField> vendorFields;
	String tableName;
	long transId;
	QualifierInfo qualifier;
	/**
	 * The array is kept by reference, not copied, so a caller that changes it after setGroupByList
	 * changes this request too. Null and empty arrays are stored as they are.
	 */
	int[] groupByList;
	/**
	 * Any int is accepted here; nothing in this class checks or interprets the value.
	 */
	int statistic;
	ArithmeticOrRelationalOperand target;

	public ArdbcGetEntryStatisticsRequest() {
	}

	public ARPluginContext getContext() {
		return control;
	}

	public void setContext(ARPluginContext control) {
		this.control = control;
	}

	public List<ARVendorField> getFieldList() {
		return vendorFields;
	}

	public void setFieldList(List<ARVendorField> vendorFields) {
		this.vendorFields = vendorFields;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public long getTransactionId() {
		return transId;
	}

	public void setTransactionId(long transId) {
		this.transId = transId;
	}

	public QualifierInfo getQualifier() {
		return qualifier;
	}

	public void setQualifier(QualifierInfo qualifier) {
		this.qualifier = qualifier;
	}

	public int[] getGroupByList() {
		return groupByList;
	}

	public void setGroupByList(int[] groupByList) {
		this.groupByList = groupByList;
	}

	public int getStatistic() {
		return statistic;
	}

	public void setStatistic(int statistic) {
		this.statistic = statistic;
	}

	public ArithmeticOrRelationalOperand getTarget() {
		return target;
	}

	public void setTarget(ArithmeticOrRelationalOperand target) {
		this.target = target;
	}
}
