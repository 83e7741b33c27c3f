/*
 * Describes the per-call information used when logging. It holds a BitSet log mask, the user,
 * impersonated and actual user names, localization and messages. It also holds RPC and API
 * identifiers, the overlay group and pool number. The rest is a settable trace id, core id, and a
 * counter with a lock flag.
 */
package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;

import java.util.BitSet;
import java.util.SortedSet;

public interface LogContext
{
	/**
	 * The mask is a BitSet, so each log kind is tested as a single bit.
	 */
	BitSet getLogMask();

	/**
	 * Tells whether the impersonated user name applies alongside the plain user name.
	 */
	boolean isImpersonating();

	String getUser();

	String getImpersonatedUser();

	String getActualUser();

	LocalizationInfo getLocalizationInfo();

	SortedSet<StatusInfo> getMessages();

	int getApiSeqId();

	 int getRpcSocketNum();

	 int getClientRpc();

	 StatusInfo getLogMessage();

	 void setLogMessage(StatusInfo logMessage);

	 int getRpcId();

	 String getCallType();

	 int getOverlayGroup();

	 int getActualPoolNumber();

	 void setActualPoolNumber(int actualPoolNumber);

	 void setCoreId(String coreId);

	 String getCoreId();

	 void setTraceId(String traceId);

	 void setCounter(int counter);

	 int getCounter();

	 void setCounterLocked(boolean counterLocked);

	 boolean isCounterLocked();

	 String getTraceId();

}
