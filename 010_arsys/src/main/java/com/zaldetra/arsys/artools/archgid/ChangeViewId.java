package com.zaldetra.arsys.artools.archgid;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewDisplayPropertyMap;
import com.zaldetra.arsys.artools.ARSystemInfo;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The Class to change the ID of a View.
 * 
 */
public class ChangeViewId extends AbstractChangeId {

	private static ARLogger logger = ARLogger
			.getLogger(ChangeViewId.class);


	/**
	 * This holds the item being processed. The private methods read it instead of taking
	 * parameters, so each bulk loop sets it before calling them.
	 */
	private ChangeIdData view = null;

	private int i;

	private String locale = null;

	private int vuiType;

	private ViewDisplayPropertyMap propList;

	private boolean updatedDefn;

	private String buffer = null;

	private String buffer2 = null;

	private String temp = null;

	private String temp2 = null;

	private View oldView = null;

	private Timestamp timestamp;

	private Set<Map.Entry<Integer , Value>> setProp;

	private Iterator<Map.Entry<Integer , Value>> itr;

	private Map.Entry<Integer , Value> entry;

	private int ptag;

	private Value val;

	/*
	 * Input: ChangeIdData object: It contains data like Id, type of id, form
	 * name, etc Output: boolean. It return true if success, false otherwise
	 * Functionality: It change the id of the view according to parameter
	 * passed.
	 */

	public boolean changeId(ChangeIdData view) throws ARToolsException{
		this.view = view;
		String [] tables = { "vui", "field_dispprop" };

		// Update the changed view ID in the VUI Table.
		if (!updateInDataDictionaryTables( tables)) {
			return false;
		}
		// Update the view definition with the changes
		this.resetServer(true);
		if (!updateViewDefination()) {
			logger.info("Rolling Back : "); 
			// Swapping the ids makes the dictionary update write the original id back. The
			// caller's object is left with its ids swapped.
			Integer oldId = view.getOldId();
			view.setOldId(view.getNewId());
			view.setNewId(oldId);
			updateInDataDictionaryTables(tables);
			return false;
		}
		// Update the form's last change time
		if (!updateTimeStampOfView()) {
			logger.info("Rolling Back : ");
			Integer oldId = view.getOldId();
			view.setOldId(view.getNewId());
			view.setNewId(oldId);
			updateInDataDictionaryTables(tables);
			// The definition is rewritten back using the swapped ids as well, undoing both earlier
			// steps.
			this.resetServer(true);
			updateViewDefination();
			return false;
		}
		return true;
	}

	public boolean changeIdBulk(ChangeIdDataList list) throws ARToolsException {
		// An empty list changes nothing and reports failure.
		if ( list.size() == 0 )
			return false;

		// Add the list to the reference table
		reference.setCommandReference("changeList", list);

		String [] tables = { "vui", "field_dispprop" };

		boolean [] dictUpdated = new boolean[ list.size() ];
		boolean [] defnUpdated = new boolean[ list.size() ];
		boolean [] stampUpdated = new boolean[ list.size() ];

		Integer oldId;

		// Send all the changes to the data dictionary
		for ( int i = 0; i < list.size(); i++ ) {
			this.view = null;
			this.view = list.get(i);

			dictUpdated[i] = 
					updateInDataDictionaryTables( tables);
		}

		// Update all the view definitions
		this.resetServer(true);

		for ( int i = 0; i < list.size(); i++ ) {
			this.view = null;
			this.view = list.get(i);

			defnUpdated[i] = updateViewDefination();

			// If a definition fails, its dictionary rows are moved back and the item keeps swapped
			// ids.
			if (!defnUpdated[i]) {
				oldId = view.getOldId();
				view.setOldId(view.getNewId());
				view.setNewId(oldId);

				updateInDataDictionaryTables( tables);

				// Mark this call as failed in the tables object
				// and continue
				dictUpdated[i] = false;
			}
		}

		// Update all timestamps in all view tables
		for ( int i = 0; i < list.size(); i++ ) {
			this.view = null;
			this.view = list.get(i);

			if (!defnUpdated[i]) {
				continue;
			}

			stampUpdated[i] = updateTimeStampOfView();
			
			// If a timestamp fails, both the dictionary and the definition are undone for that
			// item only.
			if (!stampUpdated[i]) {
				// Undo all the changes for this view
				// and set the results to false
				oldId = view.getOldId();
				view.setOldId(view.getNewId());
				view.setNewId(oldId);

				updateInDataDictionaryTables( tables);

				this.resetServer(true);
				updateViewDefination();
				defnUpdated[i] = false;
				dictUpdated[i] = false;
			}
		}

		// The result is true if the timestamp of any view was updated
		dictUpdated[0] = false;

		for ( int i = 0; i < stampUpdated.length; i++ ) {
			if ( stampUpdated[i] ) {
				dictUpdated[0] = true;
			}
		}

		return dictUpdated[0];
	}

	/*
	 * This function is used to update time stamp of the view in VUI table
	 * and of its form
	 */
	private boolean updateTimeStampOfView() {
		logger.info(" **   Updating timestamp of the VUI");
		timestamp = this.getServerTimestamp();
		statement = String
				.format(
						"UPDATE vui SET timestamp=%d WHERE schemaId=%d AND vuiId=%d",
						timestamp.getValue(), view.getFormId(),
						view.getNewId());
		try {
			result = serverUser.getListSQL(statement, 0, true);
		} catch (ARException e) {
			status = e.getLastStatus();
			ARSystemInfo.printStatusInfo(status);
			// Assumed to have failed
			return false;
		}
		logger.info("       Successful");
		logger.info(" **   Updating timestamp of the form");
		this.updateTimestampOnForm( view.getFormName() );
		logger.info("       Successful");

		return true;
	}

	/*
	 * Function to replace the old view ID with the new one in the HTML
	 * display property of the view
	 */
	private boolean updateViewDefination() {
		try {
			// The dictionary rows already carry the new id, so the view is fetched by it. After a
			// rollback swap, the "new" id is the original one.
			oldView = serverUser.getView( view.getFormName() , view.getNewId());
		} catch (ARException e) {
			oldView = null;
			status = e.getLastStatus();
			if (status != null)
				ARSystemInfo.printStatusInfo(status);
			if (status != null && status.size() > 0
					&& status.get(0).getMessageType() != 2
					|| status != null && status.size() == 0
					|| status != null && status.size() > 0
					&& status.get(0).getMessageNum() != 388L) {
				ARSystemInfo.printStatusInfo(status);
			}
			// Only message types other than 2 count as failure here. Otherwise the null check on
			// oldView decides.
			if (status != null && status.size() > 0
					&& status.get(0).getMessageType() != 2) {
				// Assumed to have failed
				return false;
			}				
		}
		if ( oldView == null )
			return false;

		locale = oldView.getLocale();
		vuiType = oldView.getVUIType();
		propList = oldView.getDisplayProperties();
		updatedDefn = false;

		setProp = propList.entrySet();
		itr = setProp.iterator();

		for (i = 0; i < propList.size(); i++) {
			entry = itr.next();
			ptag = entry.getKey();
			val = entry.getValue();
			// Only display property 83 is rewritten, and the loop stops after it because of the
			// break below.
			if (ptag == 83) {
				if (val.getDataType() == DataType.CHAR
						&& val.getValue().toString() != null) {
					// Replacing viewId. <PARAM NAME="ViewID" VALUE="86080">
					buffer = String.format( "<PARAM NAME=\"ViewID\" VALUE=\"%d\">", view.getOldId());
					buffer2 = String.format("%d", view.getOldId());

					if (val.getValue().toString().contains(buffer)) {
						temp = val.getValue()
						.toString().substring(
								val.getValue().toString()
								.indexOf(buffer));
					}
					// temp is null after every loop, so a pattern that is absent skips its loop.
					while (temp != null) {
						// Worked example with old id 86080 and new id 90000: the kept prefix ends
						// just after VALUE=" (offset 28 into the pattern), the tail starts at the
						// closing quote, and the result is VALUE="90000">. The loop repeats while
						// the pattern is still found, so the new id must differ from the old one
						// or it never ends.
						temp = temp.substring(temp.indexOf(buffer2));
						val = new Value(val.getValue().toString()
								.substring(0,
										val.getValue().toString()
										.indexOf(buffer) + buffer.indexOf(buffer2)));
						temp = temp.substring(temp.indexOf('\"'));
						temp2 = String.format("%s%d%s", val.getValue()
								.toString(), view.getNewId(), temp);
						val = new Value(temp2);

						updatedDefn = true;
						temp = null;
						if (val.getValue().toString().contains(buffer)) {
							temp = val.getValue()
							.toString().substring(
									val.getValue().toString()
									.indexOf(buffer));
						}
					}
					// <PARAM NAME="ViewId" VALUE="86017"> replacing viewId
					buffer = String.format(
							"<PARAM NAME=\"ViewId\" VALUE=\"%d\">", view
							.getOldId());
					buffer2 = String.format("%d", view.getOldId());
					if (val.getValue().toString().contains(buffer)) {
						temp = val.getValue().toString()
						.substring(
								val.getValue().toString()
								.indexOf(buffer));
					}

					while (temp != null) {
						temp = temp.substring(temp.indexOf(buffer2));
						val = new Value(val.getValue().toString()
								.substring(0,
										val.getValue().toString()
										.indexOf(buffer) + buffer.indexOf(buffer2)));
						temp = temp.substring(temp.indexOf('\"'));
						temp2 = String.format("%s%d%s", val.getValue()
								.toString(), view.getNewId(), temp);
						val = new Value(temp2);

						updatedDefn = true;
						temp = null;
						if (val.getValue().toString().contains(buffer)) {
							temp = val.getValue()
							.toString().substring(
									val.getValue().toString()
									.indexOf(buffer));
						}
					}
					// vuiid replaced vuiid="86017"
					buffer = String.format("vuiid=\"%d\"", view.getOldId());
					buffer2 = String.format("%d", view.getOldId());
					if (val.getValue().toString().contains(buffer)) {
						temp = val.getValue().toString()
						.substring(
								val.getValue().toString()
								.indexOf(buffer));
					}

					while (temp != null) {
						// Here the digits start at offset 7 in the pattern, so vuiid="86017"
						// becomes vuiid="<new id>".
						temp = temp.substring(temp.indexOf(buffer2));
						val = new Value(val.getValue().toString()
								.substring(0,
										val.getValue().toString()
										.indexOf(buffer) + buffer.indexOf(buffer2)));
						temp = temp.substring(temp.indexOf('\"'));
						temp2 = String.format("%s%d%s", val.getValue()
								.toString(), view.getNewId(), temp);
						val = new Value(temp2);

						updatedDefn = true;
						temp = null;
						if (val.getValue().toString().contains(buffer)) {
							temp = val.getValue()
							.toString().substring(
									val.getValue().toString()
									.indexOf(buffer));
						}
					}
					// category_selection_86017.jsp
					buffer = String.format("_%d.jsp\"", view.getOldId());
					buffer2 = String.format("%d", view.getOldId());
					if (val.getValue().toString().contains(buffer)) {
						temp = val.getValue().toString()
						.substring(
								val.getValue().toString()
								.indexOf(buffer));
					}

					while (temp != null) {
						temp = temp.substring(temp.indexOf(buffer2));
						val = new Value(val.getValue().toString()
								.substring(0,
										val.getValue().toString()
										.indexOf(buffer) + buffer.indexOf(buffer2)));
						// The tail is cut at the dot rather than a quote, so
						// category_selection_86017.jsp" keeps its .jsp" ending.
						temp = temp.substring(temp.indexOf('.'));
						temp2 = String.format("%s%d%s", val.getValue()
								.toString(), view.getNewId(), temp);
						val = new Value(temp2);

						updatedDefn = true;
						temp = null;
						if (val.getValue().toString().contains(buffer)) {
							temp = val.getValue()
							.toString().substring(
									val.getValue().toString()
									.indexOf(buffer));
						}
					}
					// The rewritten value replaces the old entry under the same tag.
					propList.remove(ptag);
					propList.put(ptag, val);
				}
				break;
			}
		}
		// Save the view only when the display property was changed
		if (updatedDefn) {
			logger
			.info(" **   Updating vui in HTML display property");
			oldView.setDisplayProperties(propList);
			oldView.setLocale(locale);
			oldView.setVUIType( vuiType);
			try {
				serverUser.setView(oldView);
			} catch (ARException e) {
				status = e.getLastStatus();
				ARSystemInfo.printStatusInfo(status);
				// Only messages of type 2 or higher count as failure. Lesser messages let the save
				// count as success.
				if ((status != null && status.size() > 0 && status
						.get(0).getMessageType() >= 2)) {
					ARSystemInfo.printStatusInfo(status);
					return false;
				}
			}
			logger.error("Successful");
		}

		return true;
	}

	/*
	 * Function to update the view ID in all the given data dictionary tables
	 */
	private boolean updateInDataDictionaryTables(String [] tables) {
		logger.info(" **   Updating vuiId in data dictionary tables");
		for (i = 0; i < tables.length; i++) {
			logger.info("      *   " + tables[i]);
			statement = String
			.format(
					"UPDATE %s SET vuiId=%d WHERE schemaId=%d AND vuiId=%d",
					tables[i], view.getNewId(), view.getFormId(),
					view.getOldId());
			try {
				result = serverUser.getListSQL(statement, 0, true);
			} catch (ARException e) {
				status = e.getLastStatus();
				// A failing table stops the loop only for messages of type 2 or higher. Tables
				// already updated are set back to the old id.
				if (status != null && status.size() > 0
						&& status.get(0).getMessageType() >= 2) {
					ARSystemInfo.printStatusInfo(status);
					for (int j = 0; j < i; j++) {
						try {
							serverUser.getListSQL(String.format(
									"UPDATE %s SET vuiId=%d WHERE schemaId=%d AND vuiId=%d",
									tables[j], view.getOldId(), view.getFormId(),
									view.getNewId()), 0, true);
						} catch (ARException ex) {
							ARSystemInfo.printStatusInfo(ex.getLastStatus());
						}
					}
					return false;
				}
			}
		}
		logger.info("Successful");
		return true;
	}
}
