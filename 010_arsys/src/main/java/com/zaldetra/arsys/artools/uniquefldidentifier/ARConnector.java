package com.zaldetra.arsys.artools.uniquefldidentifier;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Wraps server list calls so that a timeout is retried before the error reaches the caller.
 */
public class ARConnector {
	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * Very similar to AR API <code>ARGetListFieldObjects</code> with error handling.
	 * 
	 * @param user connected server user
	 * @param formName name of the form
	 * @return the fields of the form
	 * @throws Exception
	 */
	public List<Field> getAllFields(ARServerUser user, String formName) throws Exception {
		// Each pass either assigns the server result and breaks, or throws, so this initial list
		// is never returned.
		List<Field> returnList = new LinkedList<Field>();
		// Up to three attempts. A timeout on the first or second attempt waits 3 seconds and tries
		// again, so the worst case adds about 6 seconds. Any other exception is thrown on the
		// first attempt.
		for (int i = 0; i < 3; i++) {// Allow only 3 tries.
			try {
				returnList = user.getListFieldObjects(formName);
				break;// Success get out of loop.
			} catch (Exception ex) {
				if ((ex instanceof ARException) && UniqueFLDHelper.isTimedout((ARException) ex)) {
					if (i < 2) {// Retry upto to 2 times.
						logger.debug(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_DEBUG_FIELD_FETCH.toString(),
								formName), ex);
						logger.debug(FLDComaparatorMsgs.FLDCOM_INFO_TIMEOUT_RETRY.toString());
						Thread.sleep(3000l);// make the current thread to sleep.
						continue;
					} else {
						if (ex.getCause() instanceof ARException) {
							// On the third timeout, a cause carrying message number 303 is thrown
							// in place of the wrapping exception. Any other cause falls through to
							// rethrowing ex.
							if (((ARException) ex.getCause()).getLastStatus().get(0).getMessageNum() == 303) {
								throw (ARException) ex.getCause();// Rethrow the ARException received from AR server.
							}
						} else {
							UniqueFLDHelper.setTimedout(true);// Mark the flag as timedout as this is true timeout.
						}
					}
				}
				// Throw exception to caller.
				throw ex;
			}
		}
		return returnList;
	}

	/**
	 * Very similar to AR API <code>ARGetListViewObjects</code> with error handling.
	 * 
	 * @param user connected server user
	 * @param formName name of the form
	 * @return the views of the form
	 * @throws Exception
	 */
	public List<View> getAllViews(ARServerUser user, String formName) throws Exception {
		List<View> returnList = new LinkedList<View>();
		// Same retry rule as getAllFields: three attempts, with a 3 second pause after each of the
		// first two timeouts.
		for (int i = 0; i < 3; i++) {// Allow only 3 tries.
			try {
				returnList = user.getListViewObjects(formName, 0l, null);
				break;// Success get out of loop.
			} catch (Exception ex) {
				if ((ex instanceof ARException) && UniqueFLDHelper.isTimedout((ARException) ex)) {
					if (i < 2) {// Retry upto to 2 times.
						logger.debug(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_DEBUG_FIELD_FETCH.toString(),
								formName), ex);
						logger.debug(FLDComaparatorMsgs.FLDCOM_INFO_TIMEOUT_RETRY.toString());
						Thread.sleep(3000l);// make the current thread to sleep.
						continue;
					} else {
						if (ex.getCause() instanceof ARException) {
							if (((ARException) ex.getCause()).getLastStatus().get(0).getMessageNum() == 303) {
								throw (ARException) ex.getCause();// Rethrow the ARException received from AR server.
							}
						} else {
							UniqueFLDHelper.setTimedout(true);// Mark the flag as timedout as this is true timeout.
						}
					}
				}
				// Throw exception to caller.
				throw ex;
			}
		}
		return returnList;
	}
}
