/*
 * Declares create, read, list, replace and delete of support files, each addressed by the owning
 * object's name and int type, with file type, revision and version ids narrowing the lookup.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SupportFile;

import java.util.List;

public interface SupportFileRepository {

	public SupportFile getSupportFile(String objectName, int objectType, int supportFileType, int fileRevision, int versionId) throws ARException;

	public List<SupportFile> getSupportFiles(String objectName, int objectType) throws ARException;

	public List<Integer> getListSupportFile(String objectName, int objectType, int supportFileType, int fileRevision, int versionId) throws ARException;

	public void setSupportFile(SupportFile supportFile) throws ARException;

	/**
	 * Deletion takes parentObjectVersionId before the file type and revision, an order that
	 * differs from the read methods, so callers must match positions carefully.
	 */
	public void deleteSupportFile(String objectName, int objectType, int parentObjectVersionId, int supportFileType, int fileRevision) throws ARException;

	public void createSupportFile(SupportFile supportFile) throws ARException;

}
