/*
 * ARConnector wraps an ARServerUser and repeats each of its server calls after short waits, so
 * that passing timeouts do not fail currency processing. In most methods, a timed-out ARException
 * (as judged by ARCurrencyHelper.isTimedout) is logged and the call is tried again, giving three
 * attempts in all with 3000 ms between them; any other exception is thrown at once.
 * assignAdminQueue instead retries on any exception. The server user lives in a field that
 * getDataFromARServer switches to overlay mode and back, so a call made during that fetch sees
 * overlay mode.
 */
package com.zaldetra.arsys.artools.arcurrency;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

public class ARConnector {

	private static ARLogger logger = ARLogger.getLogger("artools");
	/**
	 * Reassigned by getDataFromARServer with whatever setOverlayMode and setFullMode return, so
	 * later calls use that returned object.
	 */
	private ARServerUser serverUser = null;

	public ARConnector(ARServerUser serverUser) {
		this.serverUser = serverUser;
	}

	/**
	 * @param schemaName
	 * @param fieldList
	 * @return
	 * @throws Exception
	 */
	public List<Field> getCurrencyFields(String schemaName, int[] fieldList)
			throws Exception {
		// The empty list is only returned if no call succeeds without throwing, which cannot
		// happen; a successful call replaces it.
		List<Field> listField = new LinkedList<Field>();
		int count = 0;
		while (true) {			
			try {
				listField = serverUser.getListFieldObjects(schemaName,
						fieldList);
			} catch (Exception arException) {
				if ((arException instanceof ARException)
						&& ARCurrencyHelper
								.isTimedout((ARException) arException)) {
					// count goes 0 then 1 before reaching 2, so the first two timeouts are retried
					// and the third is thrown.
					if (count < 2) {
						count++;
						logger.debug(
								MessageFormat.format(
										CurrencyMessages.CURRENCY_DEBUG_FIELD_FETCH
												.toString(), schemaName),
								arException);
						logger.debug(CurrencyMessages.CURRENCY_INFO_TIMEOUT_RETRY
								.toString());
						Thread.sleep(3000);
						// Skips the break at the loop end and repeats the fetch.
						continue;
					} else {
						// Records the used-up retries in ARCurrencyHelper before the exception
						// leaves this method.
						ARCurrencyHelper.setTimedout(true);
						throw arException;
					}
				} else{
					throw arException;
				}
				
			}
			
			//if no exception breaking out of while loop
			break;
		}
		return listField;
	}

	/**
	 * @param field
	 * @throws Exception
	 */
	public void commitFieldChange(Field field) throws Exception {
		// Same retry scheme as getCurrencyFields, with three attempts for one setField call.
		int count = 0;
		while (true) {
			try {
				
				serverUser.setField(field);
				
			} catch (Exception arException){
				if ((arException instanceof ARException)
						&& ARCurrencyHelper
								.isTimedout((ARException) arException)) {
					if (count < 2) {
						count++;
						logger.debug(
								MessageFormat.format(
										CurrencyMessages.CURRENCY_DEBUG_COMMIT_FAIL
												.toString(), field
												.getFieldID()), arException);
						logger.info(CurrencyMessages.CURRENCY_INFO_TIMEOUT_RETRY
								.toString());
						Thread.sleep(3000);
						continue;
					} else {
						// As with field fetches, the timeout flag is set only when all retries are
						// used up.
						ARCurrencyHelper.setTimedout(true);
						throw arException;
					}
				} else{
					throw arException;
				}
			}
			
			//if no exception breaking out of while loop
			break;
		}
		
	}

	/**
	 * @param schemaName
	 * @param qInfo
	 * @param fieldList
	 * @return
	 * @throws ARToolsException
	 */
	public List<Entry> getDataFromARServer(String schemaName,
			QualifierInfo qInfo, int[] fieldList) throws Exception {
		// Entries gathered over all pages; its size is also the start index of the next page.
		List<Entry> listEntry = new LinkedList<Entry>();
		// Starts at 0 (ask for all entries); an empty OutputInteger has no value to read.
		OutputInteger entryListCount = new OutputInteger(0);
		// Switch to overlay mode while the entries are fetched

		serverUser = ARCurrencyHelper.setOverlayMode(serverUser);

		try {
		// Paging loop: each call asks for entries from listEntry.size() up to the count reported
		// so far, and the server updates entryListCount with the total matches. For example, if
		// 2000 of 2500 come back, the next call starts at 2000 and asks for 500.
		do {
			// Reset for every page, so each page gets its own three attempts.
			int count = 0;
			while (true) {				
				try {
					
					listEntry.addAll(serverUser.getListEntryObjects(schemaName,
							qInfo, listEntry.size(), (entryListCount.intValue()
									- listEntry.size()), null, fieldList,
							false, entryListCount));
									
				} catch (Exception arException){
					if ((arException instanceof ARException)
							&& ARCurrencyHelper
									.isTimedout((ARException) arException)) {
						if (count < 2) {
							count++;
	
							logger.debug(
									MessageFormat.format(
											CurrencyMessages.CURRENCY_DEBUG_DATA_FETCH
													.toString(), schemaName),
									arException);
							logger.debug(CurrencyMessages.CURRENCY_INFO_TIMEOUT_RETRY
									.toString());
							Thread.sleep(3000);
							continue;
						} else {
	
							// Here exhausted timeouts are wrapped in ARToolsException and the
							// timeout flag is not set.
							throw new ARToolsException(
									MessageFormat
											.format(
													CurrencyMessages.CURRENCY_DEBUG_DATA_FETCH
															.toString(),
													schemaName), arException);
	
						}
					} else{
						throw new ARToolsException(
								MessageFormat
										.format(
												CurrencyMessages.CURRENCY_DEBUG_DATA_FETCH
														.toString(),
												schemaName), arException);
					}
				}
				
				//if no exception breaking out of while loop
				break;
				
				
			}
			
			
			
		}

		while (listEntry.size() < entryListCount.intValue());

		} finally {
			// Runs even when the fetch throws, so the field leaves overlay mode on every path.
			serverUser = ARCurrencyHelper.setFullMode(serverUser);
		}

		return listEntry;
	}

	/**
	 * @param schemaName
	 * @param qualText
	 * @return
	 * @throws Exception
	 */
	public QualifierInfo buildQualification(String schemaName, String qualText)
			throws Exception {
		int count = 0;
		QualifierInfo qInfo = null;
		while (true) {
			try {
				qInfo = serverUser.parseQualification(schemaName, qualText);
			} catch (Exception arException) {
				if ((arException instanceof ARException)
						&& ARCurrencyHelper
								.isTimedout((ARException) arException)) {
					if (count < 2) {
						count++;
						logger
								.debug(
										MessageFormat
												.format(
														CurrencyMessages.CURRENCY_DEBUG_FAIL_BUILD_QUAL
																.toString(),
														schemaName, qualText),
										arException);
						logger.debug(CurrencyMessages.CURRENCY_INFO_TIMEOUT_RETRY
								.toString());
						Thread.sleep(3000);
						continue;
					} else {
						// Rethrows without setting the timeout flag.
						throw arException;
					}
				} else {
					throw arException;
				}
			}
			
			break;
		}
		return qInfo;
	}

	/**
	 * @param serverUser
	 * @throws ARToolsException
	 */
	public boolean assignAdminQueue(ARServerUser serverUser)
			throws ARToolsException {
		// counter for retry
		int count = 0;
		boolean success = false;
		while (true) {
			try {
				// The wait comes before each retry rather than in the catch, so the first attempt
				// starts at once.
				if (count > 0) {
					Thread.sleep(3000);
				}
				// Uses the parameter, not the serverUser field, so the lock applies to the
				// connection the caller passes in.
				serverUser.useAdminRpcQueue();
				success = true;
			} catch (Exception e) {
				// Any exception, not only a timeout, uses up one of the two retries.
				if (count < 2) {
					count++;
					logger.info(
							CurrencyMessages.CURRENCY_ERROR_ADMIN_QUEUE_LOCK
									.toString(), e);
					logger
							.info(CurrencyMessages.CURRENCY_INFO_RETRY_ADMIN_QUEUE_LOCK
									.toString());
					continue;
				} else {
					// If lock not acquired on admin queue then abort user
					// validation
					throw new ARToolsException(e);
				}
			}
			
			//if no exception breaking out of while loop			
			break;
		}
		// Always true when reached, because failure leaves by exception instead.
		return success;
	}

	/**
	 * @throws Exception
	 */
	public boolean isUserAdmin() throws Exception {
		int count = 0;
		boolean adminStatus = false;
		while (true) {
			try {
				// Waits 3000 ms before each retry, as in assignAdminQueue.
				if (count > 0) {
					Thread.sleep(3000);
				}
				adminStatus = serverUser.isAdministrator();

			} catch (Exception e) {
				// Only timeouts are retried; other errors, and a third timeout, are rethrown
				// unchanged.
				if ((e instanceof ARException)
						&& ARCurrencyHelper.isTimedout((ARException) e)) {
					if (count < 2) {
						count++;
						logger.debug(CurrencyMessages.CURRENCY_DEBUG_FAIL_VALIDATING_USER
										.toString(), e);
						logger.debug(CurrencyMessages.CURRENCY_INFO_TIMEOUT_RETRY
										.toString());
						continue;
					} else {
						throw e;
					}
				} else{
					throw e;
				}
			}
			break;
		}

		return adminStatus;
	}

}
