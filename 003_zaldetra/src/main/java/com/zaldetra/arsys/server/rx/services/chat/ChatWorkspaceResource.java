/*
 * Splits a resource's chat workspace entries into one active and one inactive entry by status, and
 * reads the workspace JSON stored as a compressed attachment on either of them.
 * isWorkspaceCustomized compares supplied JSON with the active entry's JSON, and
 * doesResourceCustomizationCheckRequired reports whether both entries are present.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.skyscreamer.jsonassert.JSONCompare;
import org.skyscreamer.jsonassert.JSONCompareMode;
import org.skyscreamer.jsonassert.JSONCompareResult;

public class ChatWorkspaceResource {
	public static final String TXTFMT_TMPL_SUBTYPE_CHAT = "Chat";

	public static final int TXTFMT_TMPL_TYPE_WORKSPACE = 10;

	public static final String MIME_TYPE_APPLICATION_JSON = "application/json";

	public static final String ATTACHMENT_FILE_NAME_PREFIX = "chat_workspace";
	
	public static final String TXTFMT_TMPL_NAME_INACTIVE_PREFIX = "inactive_";

	private Entry activeEntry;

	private Entry inactiveEntry;

	/**
	 * Status enum 1 marks the inactive entry; anything else, including a missing status, marks the
	 * active one. When several entries fall into one group, the last one wins.
	 */
	public ChatWorkspaceResource(List<Entry> entries) {
		if (entries != null && entries.size() > 0) {
			for (Entry entry : entries) {
				Value status = entry.get(ReservedFieldId.CORE_STATUS.id());
				if (status != null && status.getValue() != null && 1 == status.getEnumValue()) {
					inactiveEntry = entry;
				} else {
					activeEntry = entry;
				}
			}
		}
	}

	public boolean doesResourceCustomizationCheckRequired() {
		if (activeEntry != null && inactiveEntry != null) {
			return true;
		} else {
			return false;
		}
	}

	public Entry getActiveEntry() {
		return activeEntry;
	}

	public Entry getInactiveEntry() {
		return inactiveEntry;
	}
	
	public boolean isWorkspaceCustomized(final String workspaceJson) throws ARException {
		return isWorkspaceCustomized(workspaceJson, getChatWorkspaceJson(true));
	}

	protected boolean isWorkspaceCustomized(final String expectedJson, final String actualJson) {
		try {
			// NON_EXTENSIBLE treats any added or missing field as a difference but ignores array
			// order, so a failed comparison means the stored workspace differs.
			JSONCompareResult result = JSONCompare.compareJSON(expectedJson, actualJson, JSONCompareMode.NON_EXTENSIBLE);
			return result.failed();
		} catch (JSONException jsone) {
			// Unparseable JSON on either side surfaces as error 12085 carrying the stored JSON.
			throw new RxFrameworkException(12085, actualJson, jsone);
		}
	}

	public String getChatWorkspaceJson(boolean useActiveEntry) {
		String workspaceJson = "";
		// The chosen entry must exist, since a null entry fails on the next line. The result is an
		// empty string when there is no attachment value or content; otherwise the content is
		// decompressed and decoded as UTF-8.
		Entry entry = useActiveEntry ? activeEntry : inactiveEntry;
		final Value value = entry.get(ReservedFieldId.TXTFMT_TMPL_ATTACHMENT.id());
		if (value != null && value.getValue() != null && value.getValue() instanceof AttachmentValue) {
			AttachmentValue attachmentValue = ((AttachmentValue)value.getValue());
			byte[] content = attachmentValue.getContent();
			if (content != null) {
				try {
					content = CompressionUtils.decompressBytes(content);
				} catch (ARException arex) {
					throw new RxFrameworkException(arex);
				}
				workspaceJson = new String(content, StandardCharsets.UTF_8);
			}
		}
		return workspaceJson;
	}
}
