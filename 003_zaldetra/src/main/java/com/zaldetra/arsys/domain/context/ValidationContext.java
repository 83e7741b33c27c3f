/*
 * Collects validation results as a sorted set of StatusInfo. Messages can be added whole, in
 * batches, or built from a type with an optional number and text. Error or success messages can be
 * removed selectively, and a separate fatal-error flag is kept. Import options, overlay group and
 * client API version are exposed read-only.
 */
package com.zaldetra.arsys.domain.context;

import com.zaldetra.arsys.domain.etc.StatusInfo;

import java.util.Collection;
import java.util.SortedSet;

public interface ValidationContext
{
	SortedSet<StatusInfo> getMessages();

	void setMessages(SortedSet<StatusInfo> messages);

	void addMessages(Collection<StatusInfo> messages);

	void addMessage(StatusInfo message);

	/**
	 * The shorter addMessage overloads build a message from whichever of type, number and text are
	 * given.
	 */
	void addMessage(int messageType, int messageNumber, String messageBuffer);

	void addMessage(int messageType, int messageNumber);

	void addMessage(int messageType, String messageBuffer);

	void addMessage(int messageType);

	void removeErrorMessages();

	void removeSuccessMessages();

	void setFatalError(boolean fatalError);

	boolean hasFatalError();

	boolean isImport();

	ImportOption getImportOptions();

	int getOverlayGroup();

	int getClientApiVersion();

	boolean isAdvancedQueryApi();

}
