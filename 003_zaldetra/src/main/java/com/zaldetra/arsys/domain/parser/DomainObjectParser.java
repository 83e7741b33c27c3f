/*
 * Read-only access to a parsed set of definitions, each kind exposed as a map from a String key to
 * its domain object; getFormVuis reuses the Form type for its values. Implementations decide how
 * keys are formed and whether the returned maps are shared or copied.
 */
package com.zaldetra.arsys.domain.parser;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.workflow.ActiveLink;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;

import java.util.Map;

public interface DomainObjectParser {

	public Map<String, Form> getForms();

	public Map<String, Form> getFormVuis();

	public Map<String, Filter> getFilters();

	public Map<String, Escalation> getEscalations();

	public Map<String, Menu> getMenus();

	public Map<String, Container> getContainers();

	public Map<String, ActiveLink> getActiveLinks();

	public Map<String, ImageObject> getImages();

	public Map<String, Association> getAssociations();

	public Map<String, LocalizableString> getLocalizableStrings();

}
