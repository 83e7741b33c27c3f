package com.zaldetra.arsys.server.domain.relationship;

import com.zaldetra.arsys.domain.metadata.MetadataType;

import java.util.Objects;

/**
 * One metadata object whose relationships are to be indexed: its type and id. Equal items name
 * the same object, so an object is queued for indexing once.
 */
public class MetadataRelationshipItem {

	private final MetadataType metadataType;

	private final int metadataId;

	public MetadataRelationshipItem(MetadataType metadataType, int metadataId) {
		this.metadataType = metadataType;
		this.metadataId = metadataId;
	}

	public MetadataType getMetadataType() {
		return metadataType;
	}

	public int getMetadataId() {
		return metadataId;
	}

	@Override
	public int hashCode() {
		return Objects.hash(metadataType, metadataId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MetadataRelationshipItem)) {
			return false;
		}
		MetadataRelationshipItem other = (MetadataRelationshipItem) obj;
		return metadataId == other.metadataId && metadataType == other.metadataType;
	}

	@Override
	public String toString() {
		return "MetadataRelationshipItem [metadataType=" + metadataType + ", metadataId=" + metadataId + "]";
	}
}
