/*
 * Command that summarizes text held in one field of a record instance and writes the summary into
 * another field of the same record, by passing its settings to the cognitive service. The record
 * definition name, record ID and source are checked as not blank. The two field IDs and the
 * percentage are plain ints, so an unset value stays 0. execute runs the whole call in one
 * writable transaction, so an exception rolls back the write.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Summarize text from a record instance's field and store the summary back to another field.
 */
public class SummarizeFromRecInstCommand extends Command {

	private final CognitiveService cognitiveService = ServiceLocator.getCognitiveService();

	@NotBlank
	private String recordDefinitionName;

	@NotBlank
	private String recordID;

	/**
	 * ID of the field whose text is read and summarized. It is 0 if never set.
	 */
	private int inputFieldId;

	/**
	 * ID of the field that receives the summary. It is 0 if never set.
	 */
	private int outputFieldId;

	@NotBlank
	private String source;

	/**
	 * Passed unchanged to the service, with no range check here.
	 */
	private int summarizationPercentage;

	public SummarizeFromRecInstCommand() { }

	public String getRecordDefinitionName() {
		return recordDefinitionName;
	}

	public void setRecordDefinitionName(String recordDefinitionName) {
		this.recordDefinitionName = recordDefinitionName;
	}

	public String getRecordID() {
		return recordID;
	}
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}

	public int getInputFieldId() {
		return inputFieldId;
	}

	public void setInputFieldId(int inputFieldId) {
		this.inputFieldId = inputFieldId;
	}

	public int getOutputFieldId() {
		return outputFieldId;
	}

	public void setOutputFieldId(int outputFieldId) {
		this.outputFieldId = outputFieldId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getSummarizationPercentage() {
		return summarizationPercentage;
	}

	public void setSummarizationPercentage(int summarizationPercentage) {
		this.summarizationPercentage = summarizationPercentage;
	}

	/**
	 * Any valid user may run this. The service call does both the read and the write, and null is
	 * returned as the resource URI.
	 */
	@Override
	@RxInstanceTransactional(readOnly = false, rollbackFor = Exception.class)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
	public URI execute(UriInfo uriInfo) {
		cognitiveService.summarizeFromRecInst(recordDefinitionName, recordID, inputFieldId, outputFieldId,
			                                  source, summarizationPercentage);
		return null;
	}
}
