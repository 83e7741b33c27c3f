/*
 * Declares the callback side of an import parse: besides handling parse events, an implementation
 * gathers each parsed object type into a map keyed by string and exposes those maps through
 * getters. AbstractParser answers each of its own getters by delegating straight to its listener,
 * so the collections a parser reports are the ones held here. The two setters carry the detected
 * import format and character set into the listener.
 */
package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.container.Container;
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
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 *	Parse listener interface.
 *
 */
public interface ParseListener extends ParseEventHandler
{
	/**
	 *	Returns the Map of forms.
	 *
	 *	@return Map
	 */
	public Map<String, Form> getForms();
		   /**
		    * Form VUIs share the Form value type with getForms but are kept in a separate map.
		    */
		   public Map<String, Form> getFormVuis();
		   public Map<String, Filter> getFilters();
		   public Map<String, Escalation> getEscalations();
		   public Map<String, Menu> getMenus();
		   public Map<String, Container> getContainers();
		   public Map<String, ActiveLink> getActiveLinks();
		   public Map<String, Association> getAssociations();
		   public Map<String, DSOPool> getDSOPools();
		   public Map<String, DSOMap> getDSOMaps();
                   public Map<String, ErrorHandlerInfo> getErrorHandlers();
                   /**
                    * Deferred fields are an unkeyed collection, unlike the other getters, which
                    * return name-keyed maps.
                    */
                   public Collection<ImportItemInfo> getDeferredFields();
                   public Map<String, Application> getApplications();
                   public Map<String, ImageObject> getImages();
                   public Map<String, ApplicationData> getFormData();
                   /**
                    * Definitions are grouped twice: first by item type, then by string key within
                    * that type.
                    */
                   public Map<StructItemInfo.Type, Map<String, Definition>> getDefinitions();
                   
                   
			/**
			 * Takes the XML or DEF format that ParserContext detects from the first line of the
			 * input.
			 */
			public void setImportFormat(MetadataExportType type);
			
			/**
			 * May receive null, because ParserContext holds a null Charset when the charset name
			 * it was given is unrecognized.
			 */
			public void setCharset(Charset charset);
                 public Map<String, LocalizableString> getLocalizableStrings();
}
