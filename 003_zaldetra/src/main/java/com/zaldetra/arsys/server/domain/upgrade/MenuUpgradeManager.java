/*
 * Recomputes the GUID of each menu returned for an overlay group as a hash of the menu's name,
 * then stores it through the menu repository. Before each menu is handled, the caller's call
 * context is switched to that menu's overlay group and bound to thread-local storage; it is
 * unbound again afterwards. An ARException stops the loop and is logged, then rethrown.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collection;

import org.slf4j.Logger;

public class MenuUpgradeManager {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(MenuUpgradeManager.class);
    private final MenuRepository menuRepository;
    /**
     * Static, so once any instance has initialised a repository, later instances skip init().
     */
    private static boolean repoInitialized = false;

    public MenuUpgradeManager(MenuRepository menuRepository) {
        this.menuRepository = menuRepository;
    }

    public void updateGuid(CallContext callContext, int overlayGroup) throws ARException {
        LOGGER.info("Started updating guid for menus.");
        try {
            if (!repoInitialized) {
                menuRepository.init();
                repoInitialized = true;
            }
            Collection<MetadataDefLocator> menuLocators = menuRepository.getAll(overlayGroup);
            for (MetadataDefLocator menuLocator : menuLocators) {
                try {
                    // This changes the caller's context object; after the loop it holds the
                    // overlay group of the last menu processed.
                    callContext.setOverlayGroup(menuLocator.getOverlayGroup());
                    ThreadLocalStorage.initialize(callContext);
                    Menu menu = menuRepository.getModifiableCopy(menuLocator);
                    // The GUID depends only on the name, so two menus with the same name get the
                    // same GUID.
                    menu.setGuid(generateNameHash(menu.getName()));
                    menuRepository.update(menu);
                } finally {
                    // Cleans up per menu, even when the copy, hash or update throws.
                    ThreadLocalStorage.cleanUp();
                }
            }
            LOGGER.info("Finished updating guid for menus.");
        } catch (ARException e) {
            LOGGER.error("Error in updating guid for menus.", e);
            throw e;
        }
    }
    
    private String generateNameHash(String objectName) {
    	return EncodeDecodeUtil.computeHash(objectName);
    }
}
