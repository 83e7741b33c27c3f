/*
 * Drives a full comparison run between two servers and can attach the resulting report to an entry
 * on the destination. The two connections are set through initSource and initDestination or
 * through the setters before execute runs. execute logs in to both servers, loads forms, active
 * links, escalations, filters and applications into one CompareObjects instance and compares them.
 * It then compares the guide containers and walks the source forms twice, once for fields and once
 * for views, saving each workbook to reportFile. Both connections are logged out in a finally
 * block, and uploadFileToServer uses the destination connection afterwards.
 */
package com.zaldetra.arsys.artools.recon;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;

import java.io.File;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * This class is primarily responsible to invoke operations to compare various
 * AR System Objects.
 * <p>
 * Responsible to collect the source and destination server properties and then
 * it delegates the work to compare them based on certain rules.
 * <p>
 * Generate an Excel spreadsheet and uploads it into the Upgrade Tracker
 * application using the information like server versions, name of the servers
 * and execution status.
 */
class ProcessCompare {

	/**
	 * Null until initSource or setSource runs. execute and its finally block call methods on it,
	 * so it must be set first.
	 */
	private ARServerUser source = null;

	/**
	 * Set the same way as the source connection. It is also read by uploadFileToServer for the
	 * server version, the server name and the entry creation.
	 */
	private ARServerUser destination = null;

	/**
	 * Field ids of the upload entry. Each one keys one value that uploadFileToServer puts into the
	 * Entry.
	 */
	private final int COMPONENT_NAME = 43000 + 1;

	private final int COMPONENT_STATUS = 43000 + 2;

	private final int COMPONENT_VERSION = 43000 + 3;

	private final int COMPONENT_DESCRIPTION = 43000 + 4;

	private final int COMPONENT_SERVER_NAME = 43000 + 11;

	private final int COMPONENT_ATTACHMENT_FILE_PATH = 43000 + 9;

	/**
	 * Name of the form on the destination server that receives the upload entry.
	 */
	private final String COMPONENT_FORM_NAME = "AR System Upgrade Tracker";

	public static ProcessCompare getInstance() {
		return new ProcessCompare();
	}

	public void initSource(String source, String user, String password, String port, int rpcQueue) {
		this.source = new ARServerUser(source, user, password, port, rpcQueue);
	}

	public void initDestination(String destination, String user, String password, String port, int rpcQueue) {
		this.destination = new ARServerUser(destination, user, password, port, rpcQueue);
	}

	public ARServerUser getSource() {
		return this.source;
	}

	public void setSource(ARServerUser source) {
		this.source = source;
	}

	public ARServerUser getDestination() {
		return this.destination;
	}

	public void setDestination(ARServerUser destination) {
		this.destination = destination;
	}

	/**
	 * skip is passed unchanged to every loader and compare call. reportFile is the target of every
	 * save, both those made inside the compare calls and those made by saveExcelFile here.
	 */
	public void execute(boolean skip, File reportFile) {
		XSSFWorkbook workbook = null;

		try {
			// Incremented once per source form in each of the two loops below, so the printed
			// total is twice the number of source forms. For example, 40 forms print 80.
			int count = 0;
			source.login();
			System.out.println("Successfully Login to Source Server : " + source.getServer());
			destination.login();
			System.out.println("Successfully Login to Destination Server : " + destination.getServer());
			CompareObjects objects = CompareObjects.getInstance();

			SourceDestinationForms sourceDestinationForms = SourceDestinationForms.getInstance();
			sourceDestinationForms.initSourceForms(source, skip);
			sourceDestinationForms.initDestinationForms(destination, skip);
			objects.setSourceDestinationForms(sourceDestinationForms);

			// Comparing ActiveLinks and writting to sheet
			SourceDestinationActiveLink sourceDestinationActiveLink = SourceDestinationActiveLink.getInstance();
			sourceDestinationActiveLink.initSourceActiveLinks(source, skip);
			sourceDestinationActiveLink.initDestinationActiveLinks(destination, skip);
			objects.setSourceDestinationActiveLink(sourceDestinationActiveLink);

			// Comparing Escalation and writting to sheet
			SourceDestinationEscalations escalation = SourceDestinationEscalations.getInstance();
			escalation.initSourceEscalations(source, skip);
			escalation.initDestinationEscalations(destination, skip);
			objects.setSourceDestinationEscalations(escalation);

			// Comparing filters and writting to sheet
			SourceDestinationFilter sourceDestinationFilter = SourceDestinationFilter.getInstance();
			sourceDestinationFilter.initSourceFilters(source, skip);
			sourceDestinationFilter.initDestinationFilters(destination, skip);
			objects.setSourceDestinationFilters(sourceDestinationFilter);

			// Comparing container and writting to sheet
			SourceDestinationApplication sourceDestinationApplication = SourceDestinationApplication.getInstance();
			sourceDestinationApplication.initSourceApplication(source, skip);
			sourceDestinationApplication.initDestinationApplication(destination, skip);
			objects.setSourceDestinationApplication(sourceDestinationApplication);
			// Compares the five object sets loaded above. The guide comparisons after it reuse the
			// same objects instance and replace its container each time.
			objects.executeCompare(skip, reportFile);

			// Initialized for Active Guides
			SourceDestinationContainer sourceDestinationActiveLinkGuides = SourceDestinationContainer.getInstance();
			sourceDestinationActiveLinkGuides.initSourceContainer(source, "Active Link Guides", skip);
			sourceDestinationActiveLinkGuides.initDestinationContainer(destination, "Active Link Guides", skip);
			// Setting a new container replaces the previous one, so compareActiveLinkGuide must
			// run before the filter-guide container is set below.
			objects.setSourceDestinationContainer(sourceDestinationActiveLinkGuides);
			objects.compareActiveLinkGuide(skip, reportFile);

			// Initialized for Filter Guides
			SourceDestinationContainer sourceDestinationFilterGuides = SourceDestinationContainer.getInstance();
			sourceDestinationFilterGuides.initSourceContainer(source, "Filter Guides", skip);
			sourceDestinationFilterGuides.initDestinationContainer(destination, "Filter Guides", skip);
			objects.setSourceDestinationContainer(sourceDestinationFilterGuides);
			objects.compareFilterGuide(skip, reportFile);

			if (skip) {
				CompareObjects.setCreateOverlayHeader();
			}

			for (String sourceForm : sourceDestinationForms.getSourceForms()) {
				count++;
				SourceDestinationFields sourceDestinationFields = SourceDestinationFields.getInstance();
				sourceDestinationFields.initSourceFields(source, sourceForm, skip);
				// Only forms whose exact name is also on the destination are compared. Forms that
				// exist only on the destination are never visited, because the loop runs over the
				// source forms.
				if (sourceDestinationForms.getDestinationForms().contains(sourceForm)) {
					sourceDestinationFields.initDestinationFields(destination, sourceForm, skip);
					objects.setSourceDestinationFields(sourceDestinationFields);
					// The returned workbook is passed into the next call, so all compared forms
					// build up one workbook. It stays null until the first form is compared.
					workbook = objects.executeCompareFields(sourceForm, skip, workbook, reportFile);
				} else {
					System.out.println("Form doesn't exist on destination server " + sourceForm);

				}

			}
			// When no form was compared, workbook is still null, so a call with a null form name
			// is made. This gives the save below a workbook whose Fields sheet it can read.
			if (workbook == null) {
				workbook = objects.executeCompareFields(null, skip, workbook, reportFile);
			}

			CompareObjects.saveExcelFile(workbook, workbook.getSheet("Fields"), reportFile);
			// The row counter and the workbook are reset so the views pass starts a new workbook
			// instead of appending to the fields one.
			CompareObjects.resetLastRowNumber();
			workbook = null;

			// Comparing Views and write to Summary Sheet

			if (skip) {
				CompareObjects.setCreateOverlayHeader();
			}

			for (String form : sourceDestinationForms.getSourceForms()) {
				count++;
				if (sourceDestinationForms.getDestinationForms().contains(form)) {
					SourceDestinationViews sourceDestinationViews = SourceDestinationViews.getInstance();
					sourceDestinationViews.initSourceFormViews(source, form, skip);
					sourceDestinationViews.initDestinationFormViews(destination, form, skip);
					objects.setSourceDestinationViews(sourceDestinationViews);
					workbook = objects.executeCompareViews(form, skip, workbook, reportFile);
				} else {
					System.out.println("Form doesn't exist on destination server " + form);

				}

			}
			if (workbook == null) {
				workbook = objects.executeCompareViews(null, skip, workbook, reportFile);
			}

			// The summary is written into the views workbook. Because of the null check below,
			// nothing is saved if this call returns null.
			workbook = objects.writeSummaryToSpreedSheet("Summary", workbook, skip);
			if (workbook != null) {
				CompareObjects.saveExcelFile(workbook, workbook.getSheet("Views"), reportFile);
			}

			System.out.println("Total Number of Forms Iterated is : " + count);

		} catch (ARException exception) {
			exception.printStackTrace();
		} finally {

			source.logout();
			System.out.println("Successfully Logged out from server " + source.getServer());
			destination.logout();
			System.out.println("Successfully Logged out from server : " + destination.getServer());

		}

	}

	/**
	 * Does nothing when reportFile does not exist. Otherwise it fills an Entry with fixed name and
	 * status texts, the destination version and server name, and the report as an attachment. It
	 * then creates that entry on the tracker form through the destination connection.
	 */
	public void uploadFileToServer(File reportFile) {
		if (reportFile.exists()) {
			System.out.println("Uploading the file to Upgrade Tracker");
			Entry entry = new Entry();
			entry.put(COMPONENT_NAME, new Value("Recon Utility"));
			entry.put(COMPONENT_STATUS, new Value("PASSED"));
			entry.put(COMPONENT_VERSION, new Value(destination.getServerVersion()));
			entry.put(COMPONENT_DESCRIPTION, new Value("Uploading Excel File " + reportFile.getAbsolutePath()));
			entry.put(COMPONENT_SERVER_NAME, new Value(destination.getServer()));
			// Any exception from building the attachment or creating the entry is caught and only
			// printed. The method then returns normally, so the caller cannot tell that the upload
			// failed.
			try {
				entry.put(COMPONENT_ATTACHMENT_FILE_PATH, new Value(new AttachmentValue(reportFile.getName(), reportFile.getAbsolutePath())));
				destination.createEntry(COMPONENT_FORM_NAME, entry);
				System.out.println("Successfully uploaded file " + reportFile.getAbsolutePath() + " to form " + COMPONENT_FORM_NAME);
			} catch (Exception exception) {
				System.out.println("Exception occurred while performing file upload" + exception.getMessage());
			}
		}

	}
}
