package com.zaldetra.arsys.rx.services.cognitive.domain;

/**
 * A training data source that is a file attached to the data set, named by fileName.
 */
public class FileDataSource extends CognitiveServiceDataSource {

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
