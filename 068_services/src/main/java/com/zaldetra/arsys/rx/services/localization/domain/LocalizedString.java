/*
 * Holds one localized text value keyed by a LocalizedStringId, which getId exposes as the
 * definition's identity.
 */
package com.zaldetra.arsys.rx.services.localization.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;

public class LocalizedString extends Definition implements Identifiable<LocalizedStringId> {

	private LocalizedStringId localizedStringId;
	private String localizedText;
	
	/**
	 * Leaves both the id and the text null until the setters run.
	 */
	public LocalizedString() {};
	
	public LocalizedString(LocalizedStringId localizedStringId, String localizedText) {
		this.localizedStringId = localizedStringId;
		this.localizedText = localizedText;
	}
	
	@Override
	public LocalizedStringId getId() {
		return localizedStringId;
	}

	public void setId(LocalizedStringId id) {
		this.localizedStringId = id;
	}
	
	/**
	 * Reads the localizedText field; the accessor name differs from the field name.
	 */
	public String getLocalizedString() {
		return localizedText;
	}
	
	public void setLocalizedString(String localizedString) {
		this.localizedText = localizedString;
	}

}
