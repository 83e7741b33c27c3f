package com.zaldetra.arsys.server.persistence;

import java.util.Comparator;

/**
 * A comparator to sort metadata objects based on their overlay properties.
 *
 */
public class MetadataInfoEntityOverlayComparator implements Comparator<MetadataInfoEntity> {
	private static final Comparator<String> GROUPS = Comparator.nullsFirst(Comparator.<String>naturalOrder());

	@Override
	public int compare(MetadataInfoEntity metadata1, MetadataInfoEntity metadata2) {
		// for the same id, an entity whose overlay property has bit 1 set sorts first, then by overlay group
		if (metadata1.getId() == metadata2.getId()) {
			
			int overlayProp1 = metadata1.getOverlayProp();
			if ((overlayProp1 & 1) == 1) {
				return (metadata2.getOverlayProp() & 1) == 1 ? GROUPS.compare(metadata1.getOverlayGroup(), metadata2.getOverlayGroup()) : -1;
			}

			// Reached only when metadata1 lacks bit 1, so metadata2 goes first if its bit 1 is
			// set.
			int overlayProp2 = metadata2.getOverlayProp();
			if ((overlayProp2 & 1) == 1) {
				return 1;
			}
			return GROUPS.compare(metadata1.getOverlayGroup(), metadata2.getOverlayGroup());
		}
		return Long.compare(metadata1.getId(), metadata2.getId());
	}
}
