/*
 * Parses entries that disable a client type during a daily time window and exempt some group ids,
 * and checks whether the current time of day falls in that window. An entry is space-separated,
 * such as "3 08:00-17:00 10 20": a numeric client type, optional tokens containing "-" that carry
 * the time range, and integer group ids. Several entries on one line are separated by ";". Parsing
 * builds each instance through parseDisableClient, which wraps the time texts in DisableTime, and
 * toString writes the same layout back.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ClientType;
import com.zaldetra.arsys.domain.utils.ClientTypeUtil;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.impl.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class DisableClientInfo implements Serializable
{
	private static final long serialVersionUID = 5370407655864018936L;

	private static Logger logger = PlatformLogFactory.getCommonLogger(DisableClientInfo.class);
	private static final String TIME_SEPERATOR = "-";

	private static final String PARAMS_SEPERATOR = " ";

	public static final String CLIENT_SEPERATOR = ";";

	private ClientType clientType;
	private DisableTime startTime;
	private DisableTime stopTime;
	/**
	 * Stays null until addGroupId or setGroupIds supplies a list, so getGroupIds can return null.
	 */
	private List<Integer> excludedGroups;

	public DisableClientInfo(ClientType clientType)
	{
		this.clientType = clientType;
	}

	/**
	 * Treats the window as start <= now < end using Time.compareTo on today's time of day, and a
	 * null bound leaves that side open. With start 08:00 and end 17:00, 16:59 is inside and 17:00
	 * is not.
	 */
	public boolean isInTimeRange()
	{
		boolean inTime = false;
		Time nowTime = DateTimeUtil.buildTimeOfDayFromDate(new Date());

		if (getStartTime() == null || getStartTime().compareTo(nowTime) <= 0)
		{
			if (getEndTime() == null || getEndTime().compareTo(nowTime) > 0)
			{
				inTime = true;
			}
		}

		return inTime;
	}

	/**
	 * Each string is trimmed and parsed on its own, and null results are dropped. The returned
	 * list is never null, but parse exceptions reach the caller.
	 */
	public static List<DisableClientInfo> parseDisableClientConfigStrList(List<String> strList)
	{
		List<DisableClientInfo> list = new ArrayList<DisableClientInfo>();
		for (String config : strList)
		{
			DisableClientInfo oneConfig = parseDisableClient(config.trim());
			if (oneConfig != null)
			{
				list.add(oneConfig);
			}
		}
		return list;
	}

	public static List<DisableClientInfo> parseDisableClientConfigLine(String configLine)
	{
		// Returns null for null or empty input, so callers must tell "no line" apart from an empty
		// list.
		List<DisableClientInfo> list = null;
		if (configLine != null && configLine.length() > 0)
		{
			String[] listArray = configLine.trim().split(CLIENT_SEPERATOR);
			list = new ArrayList<DisableClientInfo>();
			for (String config : listArray)
			{
				DisableClientInfo oneConfig = parseDisableClient(config.trim());
				if (oneConfig != null)
				{
					list.add(oneConfig);
				}
			}
		}
		return list;
	}

	private static DisableClientInfo parseDisableClient(String config)
	{
		DisableClientInfo disableClient = null;
		if (config != null)
		{
			String[] params = config.split(PARAMS_SEPERATOR);

			// A blank leading token returns null, which both list parsers skip. A non-numeric
			// client type throws NumberFormatException out of this method.
			if (params != null && params.length > 0 && StringUtils.isNotEmpty(params[0]))
			{
				int clientTypeNum = Integer.parseInt(params[0]);
				ClientType clientType = ClientTypeUtil.get(clientTypeNum);
				disableClient = new DisableClientInfo(clientType);
				String[] time;
				for (int i = 1; i < params.length; i++)
				{
					if (params[i].contains(TIME_SEPERATOR))
					{
						// For "08:00-", split drops the trailing empty part, so the end is built
						// from "" and DisableTime falls back to its end-of-day default. For
						// "-17:00" the start falls back to the beginning of the day. A bad time
						// only logs a warning, and the entry is kept.
						time = params[i].split(TIME_SEPERATOR);
						if (time != null && time.length > 0)
						{
							try
							{
								disableClient.createStartTime(time[0]);
								if (time.length > 1)
								{
									disableClient.createEndTime(time[1]);
								}
								else
								{
									disableClient.createEndTime("");
								}
							}
							catch (Exception e)
							{
								logger.warn(e.getLocalizedMessage() + " invalid time setting: " + config);
							}
						}
					}
					else
					{
						// Any token without "-" must be an integer group id, and a parse failure
						// is not caught here.
						disableClient.addGroupId(Integer.parseInt(params[i]));
					}
				}
			}
		}
		return disableClient;
	}

	/**
	 * @return the clientType
	 */
	public ClientType getClientType()
	{
		return clientType;
	}

	/**
	 * @param clientType
	 *            the clientType to set
	 */
	public void setClientType(ClientType clientType)
	{
		this.clientType = clientType;
	}

	/**
	 * @return the startTime
	 */
	public DisableTime getStartTime()
	{
		return startTime;
	}

	public void createStartTime(String timeStr)
	{
		startTime = new DisableTime(timeStr, DisableTime.BEGIN_OF_DAY);
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(DisableTime startTime)
	{
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public DisableTime getEndTime()
	{
		return stopTime;
	}

	public void createEndTime(String timeStr)
	{
		stopTime = new DisableTime(timeStr, DisableTime.END_OF_DAY);
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(DisableTime endTime)
	{
		this.stopTime = endTime;
	}

	/**
	 * @return the excluded group ids
	 */
	public List<Integer> getGroupIds()
	{
		return excludedGroups;
	}

	/**
	 * @param groupIds
	 *            the excluded group ids to set
	 */
	public void setGroupIds(List<Integer> groupIds)
	{
		this.excludedGroups = groupIds;
	}

	public void addGroupId(int groupId)
	{
		if (excludedGroups == null)
		{
			excludedGroups = new ArrayList<Integer>();
		}
		excludedGroups.add(groupId);
	}

	@Override
	public String toString()
	{
		StringBuilder strB = new StringBuilder();
		// Writes the parse format back, and when only the end is set the time token becomes
		// "-end". DisableTime prints the text it was built from, so "3 08:00- 10" comes back
		// unchanged. Without a client type the result is empty.
		if (clientType != null)
		{
			strB.append(clientType.value());
			if (startTime != null)
			{
				strB.append(PARAMS_SEPERATOR).append(startTime).append(TIME_SEPERATOR);
			}
			else if (stopTime != null)
			{
				strB.append(PARAMS_SEPERATOR).append(TIME_SEPERATOR);
			}
			if (stopTime != null)
			{
				strB.append(stopTime);
			}
			if (excludedGroups != null && excludedGroups.size() > 0)
			{
				for (int groupId : excludedGroups)
				{
					strB.append(PARAMS_SEPERATOR + groupId);
				}
			}
		}

		return strB.toString();
	}
}
