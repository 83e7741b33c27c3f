/*
 * Extends the parser context with the state one import run needs: the option flags wrapped in an
 * ImportOption, the list of structure items, an optional overlay-group mapping, and two sets of
 * form names collected during the run. The constructor starts both sets empty, and they only grow
 * through the add methods. Because they are sets, a form added twice is kept once, and the getters
 * hand out the live sets.
 */
package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.etc.ARException;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public class ImportContext extends ParserContext {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ImportContext.class);
    private List<StructItemInfo> items;
    private ImportOption option;

    /**
     * Final and created in the constructor, so these sets are never null; a null list passed to a
     * bulk add method throws NullPointerException from addAll.
     */
    private final Set<String> formsToInvalidate;
    private final Set<String> formsToInvalidateFilterCache;
    private Map<String, String> overlayGroupMapping;

    /**
     * Delegates with a null overlay-group mapping, so getOverlayGroupMapping returns null until
     * setOverlayGroupMapping is called.
     */
    public ImportContext(CallContext context, byte[] buffer, int options, List<StructItemInfo> items) throws ARException {
        this(context, buffer, options, null, items);
    }

    public ImportContext(CallContext context, byte[] buffer, int options, Map<String, String> overlayGroupMapping, List<StructItemInfo> items) throws ARException {
        super(context, buffer);
        // The int flags are converted to an ImportOption once here; setOption replaces that object
        // afterwards.
        this.option = new ImportOption(options);
        this.items = items;
        this.overlayGroupMapping = overlayGroupMapping;

        formsToInvalidate = new HashSet<String>();
        formsToInvalidateFilterCache = new HashSet<String>();
    }

    public List<StructItemInfo> getItems() {
        return items;
    }

    public void setItems(List<StructItemInfo> items) {
        this.items = items;
    }

    public ImportOption getOption() {
        return option;
    }

    public void setOption(ImportOption option) {
        this.option = option;
    }

    /**
     * Filter-cache entries are tracked apart from formsToInvalidate, so adding a form here does
     * not add it to the other set.
     */
    public void addFormsToInvalidateFilterCache(List<String> forms) {
        formsToInvalidateFilterCache.addAll(forms);
    }

    public void addFormToInvalidateFilterCache(String form) {
        formsToInvalidateFilterCache.add(form);
    }

    public Set<String> getFormsToInvalidateFilterCache() {
        return formsToInvalidateFilterCache;
    }

    public void addFormsToInvalidate(List<String> forms) {
        formsToInvalidate.addAll(forms);
    }

    public void addFormToInvalidate(String form) {
        formsToInvalidate.add(form);

    }

    /**
     * @return the formsToInvalidate
     */
    public Set<String> getFormsToInvalidate() {
        return formsToInvalidate;
    }

    /**
     * @return the overlayGroupMapping
     */
    public Map<String, String> getOverlayGroupMapping() {
        return overlayGroupMapping;
    }

    /**
     * @param overlayGroupMapping the overlayGroupMapping to set
     */
    public void setOverlayGroupMapping(Map<String, String> overlayGroupMapping) {
        this.overlayGroupMapping = overlayGroupMapping;
    }

}
