package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;

import java.util.Collection;
import java.util.Map;

/**
 * Interface to define a dependency graph of an object collection of objects
 * which can be used during import
 *
 * 
 */
public interface ImportDependencyGraph extends Iterable<ImportItemInfo> {

    /**
     * Analyzes dependencies between objects and builds the graph
     * during import
     */
    void analyzeDependencies(CallContext context,
            ImportContext importcontext,
            Map<String, Form> forms,
            Map<String, Form> appForms,
            Map<String, Menu> menus,
            Collection<ImportItemInfo> importItems,
            Map<String, Escalation> escalations,
            Map<String, Filter> filters,
            Map<String, ActiveLink> actLinks,
            Map<String, Container> containers,
            Map<String, DSOMap> dsoMaps,
            Map<String, DSOPool> dsoPools,
            Map<String, ImageObject> images,
            Map<String, Association> assons,
            Map<String, LocalizableString> locstrings,
            Map<StructItemInfo.Type, Map<String, Definition>> definitions) throws ARException;

}
