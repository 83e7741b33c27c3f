/*
 * Stores configuration-check results as entries of the ConfigCheckerLog form through an
 * ARServerUser. It also remembers whether any stored result was an ERROR or WARNING. The isSuccess
 * flag starts true and can only become false. purgeOldEntries deletes every entry of the form, so
 * the filter plugin calls it before a run and reads allCheckPassed after the checks finish.
 */
package com.zaldetra.arsys.plugins.configchecker;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ConfigCheckerLogForm implements CheckResultNotifier {

	/**
	 * Logs under the ConfigCheckerFilterPlugin category, so messages appear alongside the plugin's
	 * own.
	 */
	private static Logger logger = Logger.getLogger(ConfigCheckerFilterPlugin.class);
	private static String CHECKER_LOG_FORM = "ConfigCheckerLog";
	/**
	 * Field IDs in ConfigCheckerLog that receive the CheckStatus values.
	 */
	private static int CONFIG_CHECK_LOG_MESSAGE_TYPE = 46007;
	private static int CONFIG_CHECK_LOG_CURRENT_STATUS = 46008;
	private static int CONFIG_CHECK_LOG_PRODUCT = 46009;
	private static int CONFIG_CHECK_LOG_PRE_CHECKNAME = 46010;
	private static int CONFIG_CHECK_LOG_MSG = 46011;
	
	private static int CONFIG_CHECK_LOG_HINT = 46012;
	private boolean isSuccess = true;
    
	private ARServerUser user = null;
	ConfigCheckerLogForm (ARServerUser user) 
	{
		this.user = user;
	}

	public boolean allCheckPassed() 
	{
		return isSuccess;
	}	
	@Override
	public boolean addResult(CheckStatus result) 
	{
		try {
			Entry entry = new Entry();
			entry.put(Integer.valueOf(CONFIG_CHECK_LOG_MESSAGE_TYPE), new Value(result.getMessageType().toString(), DataType.CHAR));
			entry.put(Integer.valueOf(CONFIG_CHECK_LOG_CURRENT_STATUS), new Value(result.getStatus(), DataType.CHAR));
			entry.put(Integer.valueOf(CONFIG_CHECK_LOG_PRODUCT), new Value(result.getProduct().toString(), DataType.CHAR));
			entry.put(Integer.valueOf(CONFIG_CHECK_LOG_PRE_CHECKNAME), new Value(result.getPreCheckName(), DataType.CHAR));
			entry.put(Integer.valueOf(CONFIG_CHECK_LOG_MSG), new Value(result.getLogMessage(), DataType.CHAR));
			entry.put(Integer.valueOf(CONFIG_CHECK_LOG_HINT), new Value(result.getHint(), DataType.CHAR));
		
			user.createEntry(CHECKER_LOG_FORM, entry);
			// Only reached after createEntry succeeds, so a result that failed to store never
			// marks the run failed.
			if ( (result.getMessageType() == CheckStatus.MessageType.ERROR) || 
					(result.getMessageType() == CheckStatus.MessageType.WARNING))
				isSuccess = false;
			return true;
		} catch (ARException e) {
			// The failure is only logged at debug level, and the caller sees false.
			logger.debug(e.getMessage());
		}
		return false;
	}

	/**
	 * Purge old entries
	 * @throws ARException
	 */
	public void purgeOldEntries () throws ARException
	{

		// create qualification: 1 = 1
		ArithmeticOrRelationalOperand op1 = new ArithmeticOrRelationalOperand(new Value(1));
		ArithmeticOrRelationalOperand op2 = new ArithmeticOrRelationalOperand(new Value(1));
		RelationalOperationInfo relOp = new RelationalOperationInfo(1, op1, op2);
		QualifierInfo defaultQualifier = new QualifierInfo(relOp);

		SortInfo sortInfo = new SortInfo(1, 1);
		List <SortInfo> sortList = new ArrayList<SortInfo>(1);
		sortList.add(sortInfo); 

		// Only field 1, the request ID needed for deletion, is fetched.
		final int[] fieldIds = { 1 };

		/*  delete all entries */
		List <Entry> entryList = user.getListEntryObjects(CHECKER_LOG_FORM, defaultQualifier, 0, 0, sortList, fieldIds, false, null);

		if ( entryList != null )
		{

			for( Entry entry : entryList )
			{
				// retrieve requestId
				Value val = entry.get(1);
				// Each ID is deleted in turn. An ARException from any delete propagates and leaves
				// the later entries in place.
				String entryId = val.toString();

				// delete all old entries
				user.deleteEntry(CHECKER_LOG_FORM, entryId, 0);
			}
		}
	}

}
