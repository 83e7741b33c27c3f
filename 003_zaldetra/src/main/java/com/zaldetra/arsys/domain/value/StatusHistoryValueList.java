/*
 * Wraps a list of StatusHistoryValue records behind a getter and a setter.
 */
package com.zaldetra.arsys.domain.value;

import java.util.List;

public interface StatusHistoryValueList
{
	public List<StatusHistoryValue> getStatusList();

	public void setStatusList(List<StatusHistoryValue> statusList);
}
