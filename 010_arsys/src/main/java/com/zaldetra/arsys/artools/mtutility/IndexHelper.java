/*
 * Adds or removes an index on a form as described by an IndexBean. Both methods fetch the form,
 * turn the bean's field ids into an ordered Integer list, build an IndexInfo with the unique flag,
 * and write the form back with setForm. deleteIndex writes back only when a matching index was
 * removed. createIndex logs and rethrows ARException, while deleteIndex wraps it in
 * ARToolsException.
 */
package com.zaldetra.arsys.artools.mtutility;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.IndexInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexHelper {
	
	private static ARLogger logger = ARLogger.getLogger("artools");
	
	public void createIndex(ARServerUser user, IndexBean indexBean) throws ARException {
		String formName = indexBean.getFormName();
		String[] fieldIdAry = indexBean.getFieldIdsArray();
		boolean isUnique = indexBean.isUnique();
		try {
			logger.info("Started index creation for form name:" + formName + ".field id's:" + indexBean.getFieldIds()
					+ ".unique value:" + isUnique);
			Form form = user.getForm(formName);
			List<IndexInfo> indexList = form.getIndexInfo();
			IndexInfo indexInfo = new IndexInfo();
			List<Integer> fieldList = new ArrayList<Integer>();
			for (String fieldId : fieldIdAry) {
				// Trimming lets "1, 7" parse; a non-numeric id throws NumberFormatException and
				// null fieldIds throws NullPointerException, neither caught here.
				fieldList.add(Integer.parseInt(fieldId.trim()));
			}
			indexInfo.setIndexFields(fieldList);
			indexInfo.setUnique(isUnique);
			// The index is appended without checking whether an equal one already exists on the
			// form.
			indexList.add(indexInfo);
			form.setIndexInfo(indexList);
			user.setForm(form);
			// The status list reports messages from the preceding setForm call and is printed only
			// at debug level.
			List<StatusInfo> infoList = user.getLastStatus();
			logger.debug(infoList);
			if (logger.isDebugEnabled()) {
				infoList.forEach(info -> logger.debug(info.getMessageText()));
			}
			logger.info("Finished index creation for form name:" + formName);
		} catch (ARException e) {
			logger.error("Failed index creation for form name:" + formName + ".field id's:" + indexBean.getFieldIds()
					+ ".unique value:" + isUnique);
			logger.error(e.getMessage(), e);
			throw e;
		}
	}
	
	public void deleteIndex(ARServerUser user, IndexBean indexBean) throws ARToolsException {
		String formName = indexBean.getFormName();
		String[] fieldIdAry = indexBean.getFieldIdsArray();
		boolean isUnique = indexBean.isUnique();
		try {
			logger.info("Started deleting index for form name:" + formName + ".field id's:" + indexBean.getFieldIds()
					+ ".unique value:" + isUnique);
			Form form = user.getForm(formName);
			List<IndexInfo> indexList = form.getIndexInfo();
			IndexInfo indexInfo = new IndexInfo();
			List<Integer> fieldList = new ArrayList<Integer>();
			for (String fieldId : fieldIdAry) {
				fieldList.add(Integer.parseInt(fieldId.trim()));
			}
			indexInfo.setIndexFields(fieldList);
			indexInfo.setUnique(isUnique);
			boolean foundIndex = false;
			// Removes every matching index, not just the first one.
			for (Iterator<IndexInfo> iterator = indexList.iterator(); iterator.hasNext();) {
				IndexInfo index = iterator.next();
				if (isIndexEqual(index, indexInfo)) {
					iterator.remove();
					foundIndex = true;
				}
			}
			form.setIndexInfo(indexList);
			// Skips the server write when nothing matched, so a missing index is only logged.
			if (foundIndex) {
				user.setForm(form);
			} else {
				logger.info("Specified index details for form name:" + formName + ".field id's:"
						+ indexBean.getFieldIds() + ".unique value:" + isUnique
						+ ", not found , So index is not deleted for this form");
			}
			logger.info("Finished deleting index for form name:" + formName);
		} catch (ARException e) {
			logger.error("Exception has occurred while deleting index for form name-" + formName + ".field id's:"
					+ indexBean.getFieldIds() + ".unique value:" + isUnique);
			throw new ARToolsException(e);
		}
	}

	private boolean isIndexEqual(IndexInfo index1, IndexInfo index2) {
		boolean isMatch = false;
		// A match needs the same field ids in the same order and the same unique flag: [1,7] and
		// [7,1] do not match.
		if (index1.getIndexFields().equals(index2.getIndexFields()) && index1.isUnique() == index2.isUnique()) {
			isMatch = true;
		}
		return isMatch;
	}
}
