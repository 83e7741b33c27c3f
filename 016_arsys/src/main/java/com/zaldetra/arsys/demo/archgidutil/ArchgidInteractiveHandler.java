/*
 * Replaces command-line parsing with console prompts, filling the inherited connection fields and
 * then describing a single ID change. The first override reads the user name, password,
 * authentication string, server name and TCP port, then calls initServer. The second prompts in
 * turn for the operation type, the form and the field. Forms and fields are fetched from
 * primaryServer and printed as a sorted, numbered list, and the user picks one by its number. The
 * result is added as one ChangeIdInfo to changeIdInfoList.
 */
package com.zaldetra.arsys.demo.archgidutil;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ChangeIdInfo;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class ArchgidInteractiveHandler extends ArchgidCommandLineUtil {

	private final ARLogger LOGGER = ARLogger.getLogger(ArchgidInteractiveHandler.class);
	/**
	 * The number the user typed from the printed form list; it is a 1-based position, not a server
	 * ID.
	 */
	private int listFormId;
	private int listFieldId;

	private static final String BLANK = "";
	/**
	 * Scanner.next() returns whitespace-delimited tokens, so no answer can contain a space.
	 */
	private Scanner console = null;

	public ArchgidInteractiveHandler() {
		console = new Scanner(System.in);
	}

	@Override
	protected void parseAndVerifyCommandLineOptions(String[] args) throws Exception {
		LOGGER.info("\nEnter User name:");
		userName = console.next().trim();

		LOGGER.info("\nEnter password:");
		password = console.next().trim();
		// A password of "-" stops the run, while for the authentication string and the TCP port
		// "-" means leave blank.
		if (password.equalsIgnoreCase("-")) {
			throw new SecurityException("Please provide password");
		}

		LOGGER.info("\nEnter authentication string:");
		authenticationString = console.next();
		if (authenticationString.equalsIgnoreCase("-")) {
			authenticationString = BLANK;
		}

		LOGGER.info("\n\nEnter server name:");
		serverName = console.next().trim();

		LOGGER.info("\nEnter tcp port if needed:");
		tcpPort = console.next().trim();
		if (tcpPort.equalsIgnoreCase("-")) {
			tcpPort = BLANK;
		}

		// Called only after every connection field has been read.
		initServer();

	}

	@Override
	protected void setChangeIdInfoList() throws ARException {
		// Order matters: the operation type picks the prompt wording, and the form must be chosen
		// first because the field list is fetched by formName.
		parseAndVerifyOperationTypeInteractive();
		parseAndVerifyFormIdInteractive();
		parseAndVerifyFieldIdInteractive();

		ChangeIdInfo changeIdInfo = prepareChangeIdInfo(oldId, newId, formName);
		changeIdInfoList.add(changeIdInfo);
	}

	/**
	 * Example: if the printed list is 1 : 5, 2 : 8, 3 : 12, typing 3 sets oldId to 12. An
	 * out-of-range number only logs and leaves oldId as it was, and non-numeric input throws
	 * NumberFormatException. newId is taken as typed, not as a list position.
	 */
	private void parseAndVerifyFieldIdInteractive() throws ARException {

		List<Integer> listFields = showSortedAvailableFields();

		if (operationType.equals("1")) {
			LOGGER.info("Enter menu id of field to update: ");
		} else if (operationType.equals("2")) {
			LOGGER.info("Enter id of field to update: ");
		} else {
			LOGGER.info("Enter id of VUI to update: ");
		}

		listFieldId = Integer.parseInt(console.next().trim());

		if (listFieldId >= 1 && listFieldId <= listFields.size()) {
			oldId = listFields.get(listFieldId - 1);
			LOGGER.info("  **** Field Chosen to Update *** " + oldId);
		} else {
			LOGGER.info("  **** No Field matches ID list from command line\n");
		}

		LOGGER.info("Enter new id: ");
		newId = Integer.parseInt(console.next().trim());

	}

	private List<Integer> showSortedAvailableFields() throws ARException {
		List<Integer> listField = primaryServer.getListField(formName, 511, 0);
		// Sorting before printing keeps the shown numbers aligned with the get(index - 1) lookup.
		Collections.sort(listField);
		if (listField != null && !listField.isEmpty()) {
			int i = 0;
			LOGGER.info("** Field List from Server **");
			for (Integer fieldId : listField) {
				// Pre-increment numbers the entries from 1, matching the 1-based choice the user
				// enters.
				LOGGER.info(++i + " : " + fieldId);
			}
		} else {
			LOGGER.error("** Did not get any form list from server **");
		}

		return listField;
	}

	private void parseAndVerifyOperationTypeInteractive() {
		LOGGER.info("\n\ntype of ID to change:\n(1 - Form \n(2 - Field \n(3 - VUI \n(4 - Group");
		operationType = console.next();

		// Any answer other than 1 to 4 clears the value and asks again by recursion, so the method
		// returns only with a valid choice.
		if (!operationType.equals("1") && !operationType.equals("2") && !operationType.equals("3")
				&& !operationType.equals("4")) {
			operationType = null;
			LOGGER.info("**** Illegal operation, must be :\n(1 - Form \n(2 - Field \n(3 - VUI \n(4 - Group");
			parseAndVerifyOperationTypeInteractive();
		}

	}

	private void parseAndVerifyFormIdInteractive() throws ARException {
		List<String> listForms = showSortedAvailableForms();

		if (operationType.equals("1")) {
			LOGGER.info("Enter id of form to update: ");
		} else if (operationType.equals("2")) {
			LOGGER.info("Enter id of form containing field to update: ");
		} else {
			LOGGER.info("Enter id of form containing VUI to update: ");
		}

		listFormId = Integer.parseInt(console.next().trim());

		// An out-of-range choice logs a message and keeps the previous formName.
		if (listFormId >= 1 && listFormId <= listForms.size()) {
			formName = listForms.get(listFormId - 1);
			LOGGER.info("  **** Form Chosen to Update *** " + formName);
		} else {
			LOGGER.info("  **** No form matches ID list from command line\n");
		}
	}

	private List<String> showSortedAvailableForms() throws ARException {
		List<String> listForm = primaryServer.getListForm();
		// Natural String order, so forms are numbered alphabetically.
		Collections.sort(listForm);
		if (listForm != null && !listForm.isEmpty()) {
			int i = 0;
			LOGGER.info("** Form List from Server **");
			for (String form : listForm) {
				LOGGER.info(++i + " : " + form);
			}
		} else {
			LOGGER.error("** Did not get any form list from server **");
		}
		return listForm;
	}

	@Override
	protected Entry createUpgradeTrackerEntry() throws ARException {
		// Upgrade tracking is not supported in interactive mode
		return null;
	}

	private void updateUpgradeTrackerEntry(Entry existingEntry) throws ARException {
		// Upgrade tracking is not supported in interactive mode

	}

}
