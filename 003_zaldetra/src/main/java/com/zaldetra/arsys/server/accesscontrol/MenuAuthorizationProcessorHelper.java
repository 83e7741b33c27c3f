/*
 * Applies client-type checks to menu operations through isValidClientTypeForMetadata, which is
 * inherited from AbstractAuthorizationProcessorHelper. The preprocess methods run before a create,
 * set, delete or get and throw an ARException (codes 2 and 8631, with the menu name) when the menu
 * is rejected. The postprocess methods remove rejected entries from result lists in place. When
 * only a name or a locator is given, the menu's MetadataInfo is fetched from the MenuRepository. A
 * read failure is swallowed, and the check then runs on null.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.Iterator;
import java.util.List;

public class MenuAuthorizationProcessorHelper extends AbstractAuthorizationProcessorHelper
{
	private final MenuRepository menuRepository;
	
	public MenuAuthorizationProcessorHelper(AccessControlService accessControlService, MenuRepository menuRepository)
	{
		super(accessControlService);
		this.menuRepository=menuRepository;
	}
	
	/**
	 * A null menu skips the check and passes.
	 */
	public void createMenuPreprocess(CallContext callContext, Menu menu) throws ARException {
		if (menu!=null && !isValidClientTypeForMetadata(callContext, menu)) {
			throw new ARException(
				2,
				8631,
				menu.getName());
		}
	}

	public void setMenuPreprocess(CallContext callContext, Menu menu) throws ARException {
		if (menu!=null && !isValidClientTypeForMetadata(callContext, menu)) {
			throw new ARException(
				2,
				8631,
				menu.getName());
		}
	}

	/**
	 * A null or empty name passes unchecked; otherwise the stored menu's info is checked, and that
	 * info is null if the lookup failed.
	 */
	public void deleteMenuPreprocess(CallContext callContext, String name) throws ARException {
		if (name!=null && !name.isEmpty()){
			MetadataInfo info = getMenuInfo(name);
			if (!isValidClientTypeForMetadata(callContext, info)){
				throw new ARException(
					2,
					8631,
					name);
			}
		}
	}

	public void getMenuPreprocess(CallContext callContext, String name) throws ARException {
		if (name!=null && !name.isEmpty()){
			MetadataInfo info = getMenuInfo(name);
			
			if (!isValidClientTypeForMetadata(callContext, info)) {
				throw new ARException(
						2,
						8631,
						name);
			}
		}
	}
	
	/**
	 * Removes through the iterator, so the list must support removal; an unmodifiable list would
	 * throw UnsupportedOperationException.
	 */
	public void getMenuPostprocess(CallContext callContext, List<Menu> menus) {
		if (menus!=null && !menus.isEmpty()) {
			Iterator<Menu> itr = menus.iterator();
			while (itr.hasNext()) {
				Menu menu = itr.next();
				if (!isValidClientTypeForMetadata(callContext, menu)) {
					itr.remove();
				}
			}
		}
	}
	
	/**
	 * Makes one repository lookup per name. Whether a name whose info could not be read is kept
	 * depends on how the check treats null.
	 */
	public void getMenuNamesPostprocess(CallContext context, List<String> menuNames) {
		//validate client types
		if (menuNames!=null && !menuNames.isEmpty()) {
			Iterator<String> itr = menuNames.iterator();
			while (itr.hasNext()) {
				String menuName = itr.next();
				MetadataInfo info = getMenuInfo(menuName);
			
				if (!isValidClientTypeForMetadata(context, info)) {
					itr.remove();
				}
			}
		}
	}

	/**
	 * Returns null instead of propagating an ARException from the repository, so callers never see
	 * read errors from this lookup.
	 */
	private MetadataInfo getMenuInfo(String menuName) {
		MetadataInfo info= null;
		try {
			info = menuRepository.getInfo(menuName);
		} catch (ARException ex) {
			//ignore error - a menu that cannot be read yields null info
		}
		return info;
	}
	
	public void getMenuLocatorsPostprocess(CallContext context, List<? extends MetadataDefLocator> locators) {
		//validate client types
		if (locators!=null && !locators.isEmpty()) {
			Iterator<? extends MetadataDefLocator> itr = locators.iterator();
			while (itr.hasNext()) {
				MetadataDefLocator locator = itr.next();
				// Uses the locator overload, which swallows repository errors in the same way.
				MetadataInfo info = getMenuInfo(locator);
			
				if (!isValidClientTypeForMetadata(context, info)) {
					itr.remove();
				}
			}
		}
	}
	
	/**
	 * Locator overload of the lookup above; it also turns a repository ARException into a null
	 * result.
	 */
	private MetadataInfo getMenuInfo(MetadataDefLocator locator) {
		MetadataInfo info= null;
		try {
			info = menuRepository.getInfo(locator);
		} catch (ARException ex) {
			//ignore error - a menu that cannot be read yields null info
		}
		return info;
	}
	
	/**
	 * Locator overload of getMenuPreprocess. The name used in the exception comes from the fetched
	 * info, because only a locator is given.
	 */
	public void getMenuPreprocess(CallContext callContext, MetadataDefLocator loc) throws ARException{
		if (loc!=null){
			MetadataInfo info = getMenuInfo(loc);
			
			// The name is null when the lookup failed, so the exception then carries a null name.
			String objectName = (info==null)? null: info.getName();
			
			if (!isValidClientTypeForMetadata(callContext, info)) {
				throw new ARException(
					2,
					8631,
					objectName);
			}
		}
	}

}
