/*
 * Builds one SupportFile from a stream of parse events. A FILE clause starts a new object, item
 * events fill in its fields, and END_FILE or reset() drop it. Item events must come after a FILE
 * clause.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.domain.workflow.impl.SupportFileImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.imports.def.ActiveLinkInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.Date;

public class SupportFileParseEventHandler implements
		ActiveLinkInternalParseEventHandler {

	/**
	 * Holds the file being built; null outside a FILE ... END_FILE span.
	 */
	private SupportFile supportFile;

	SupportFileParseEventHandler() {
	}

	/**
	 * Returns null once END_FILE or reset() has run, so callers must read the file before then.
	 */
	public SupportFile getSupportFile() {
		return supportFile;
	}

	@Override
	public void handleActiveLinkEvent(ParseEvent event, Object obj)
			throws ARException {
		// The tag type decides which label enum the event is cast to; labels without a case are
		// ignored.
		if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) {
			DefClauseLabel label = (DefClauseLabel) event;
			switch (label) {
			case FILE:
				supportFile = new SupportFileImpl();
				break;
			case END_FILE:
				supportFile = null;
				break;
			}
		} else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
			DefItemLabel label = (DefItemLabel) event;
			switch (label) {
			case ID_2:
				supportFile.setFileID(Integer.parseInt((String) obj));
				break;
			case FILE_TYPE:
				// The item text is parsed as an int and mapped to a FileType.
				SupportFile.FileType fileType = SupportFile.FileType.getFileType(Integer
						.parseInt(((String) obj)));
				supportFile.setFileType(fileType);
				break;
			case CONTENT:
				// The content arrives as hex text and is turned into raw bytes.
				byte temp[] = ConversionUtil
						.getBytesForBinaryContentInHexFormat((String) obj);
				supportFile.setFileContent(temp);
				break;
			case TIMESTAMP_2:
				// The timestamp may arrive as a Date or as text that ParseUtil converts.
				if (obj instanceof Date)
					supportFile.setLastChanged((Date) obj);
				else
					supportFile.setLastChanged(ParseUtil
							.getLastUpdateTime((String) obj));
				break;
			}
		}

	}

	@Override
	public void reset() {
		supportFile = null;

	}

}
