/*
 * Reads and changes active link metadata through the inherited workflow manager, using a dedicated
 * converter to turn info entities into domain objects. getInfoById and getInfos merge the stored
 * entries of one id into an overlay tree with the inherited buildOverlayTree. The remaining
 * methods cast the stored DAO to ActiveLinkDAO and forward their arguments unchanged.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.server.persistence.ActiveLinkEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkInfoEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.ActiveLinkDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ActiveLinkDAOManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Manager class for Active Link persistence.
 */
public class ActiveLinkDAOManagerImpl extends WorkflowDAOManagerImpl<ActiveLink> implements
		ActiveLinkDAOManager {
	/**
	 * Turns ActiveLinkInfoEntity rows into MetadataInfo objects; only getInfoById and getInfos use
	 * it, and each casts every entity to ActiveLinkInfoEntity before handing it over.
	 */
	private final MetadataInfoConverter<Container, ActiveLinkInfoEntity, ActiveLinkEntity> activeLinkInfoConverter;

	/**
	 * Instantiates a new active link dao manager impl.
	 *
	 * @param metadataDAO       the metadata dao
	 * @param metadataDefConverter the metadata def converter
	 * @param activeLinkInfoConverter the active link info converter
	 */
	public ActiveLinkDAOManagerImpl(
			ActiveLinkDAO metadataDAO,
			MetadataDefConverter<ActiveLink, ObjectEntity> metadataDefConverter,
			MetadataInfoConverter activeLinkInfoConverter
	) {
		// The superclass keeps this DAO as metadataDAO, and every ActiveLinkDAO cast further down
		// depends on that.
		super(metadataDAO, metadataDefConverter);
		this.activeLinkInfoConverter = activeLinkInfoConverter;
	}

	@Override
	public MetadataInfo getInfoById(int id) throws ARException {
		// Stays null when the DAO finds no entries for the id, so callers get null rather than an
		// empty info.
		MetadataInfo retval = null;

		// Don't force writable entries
		boolean readOnly = true;

		SortedSet<MetadataInfoEntity> infoEntitys = metadataDAO
				.getInfoById(id, readOnly);

		// Entries arrive in the sorted set's order: the first is passed with a null tree, and each
		// later one is folded into the tree returned by the previous step.
		for (MetadataInfoEntity iterinfo : infoEntitys) {
			MetadataInfo newInfoNode = activeLinkInfoConverter.entityToDomain((ActiveLinkInfoEntity) iterinfo);

			retval = buildOverlayTree(retval, newInfoNode);

		}

		return retval;
	}

	@Override
	public Collection<MetadataInfo> getInfos() throws ARException {
		SortedSet<MetadataInfoEntity> infoEntity = metadataDAO
				.getInfos();

		// A TreeMap keyed by id returns the values in ascending id order, e.g. ids 7, 3, 5 come
		// back as 3, 5, 7.
		Map<Integer, MetadataInfo> retval = new TreeMap<>();

		for (MetadataInfoEntity item : infoEntity) {
			int id = item.getId();
			MetadataInfo iter = activeLinkInfoConverter.entityToDomain((ActiveLinkInfoEntity)item);

			// A repeated id is merged into the entry already stored; the return value of
			// buildOverlayTree is discarded, so the map keeps that first stored object.
			if (null != retval.get(id)) {
				MetadataInfo newInfo = retval.get(id);
				buildOverlayTree(
						newInfo, iter);
				continue;
			}

			// Skip entries whose overlay property has bit 2 set
			if ((iter.getOverlayProperty() & 2) == 2) {
				continue;
			}

			retval.put(id, iter);
		}

		return retval.values();
	}

	@Override
	public List<String> getActiveLinksWithCallGuideAction(String guideName) throws ARException {
		return ((ActiveLinkDAO)metadataDAO).getActiveLinksWithCallGuideAction(guideName);
	}

	@Override
	public void renameCallGuideName(String oldName, String newName) throws ARException {
		((ActiveLinkDAO)metadataDAO).renameCallGuideName(oldName, newName);
	}

	@Override
	public List<String> getActiveLinksWithChangeFieldMenu(String menuName) throws ARException {
		return ((ActiveLinkDAO) metadataDAO).getActiveLinksWithChangeFieldMenu(menuName);
	}

	@Override
	public void renameChangeFieldMenuName(String oldName, String newName) throws ARException {
		((ActiveLinkDAO) metadataDAO).renameChangeFieldMenuName(oldName, newName);
	}

	@Override
	public Map<MetadataDefLocator, List<String>> getMenusForActiveLinks(List<Integer> activeLinkIds, int[] overlayGroups) throws ARException {
		// Forwards to the DAO's getMenuNamesForActiveLinks, whose result maps each active link
		// locator to a list of menu names.
		return ((ActiveLinkDAO) metadataDAO).getMenuNamesForActiveLinks(activeLinkIds, overlayGroups);
	}

	@Override
	public List<String> renameFormInActlinkActions(String oldFormName, String newFormName) throws ARException {
		return ((ActiveLinkDAO) metadataDAO).renameFormInActlinkActions(oldFormName, newFormName);
	}

	@Override
	public int getLastActiveLinkId() {
		// Like the other delegating methods, this relies on metadataDAO being the ActiveLinkDAO
		// given to the constructor; any other DAO would make the cast throw ClassCastException.
		ActiveLinkDAO activeLinkDAO = (ActiveLinkDAO) metadataDAO;
		return activeLinkDAO.getLastActiveLinkId();
	}

}
