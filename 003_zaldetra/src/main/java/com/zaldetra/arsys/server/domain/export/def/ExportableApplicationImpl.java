/*
 * Wraps an existing application container for export and carries the extra payload gathered with
 * it: entries per record definition locator, related metadata definitions, other definitions and
 * localizable strings. The wrapped container is handed to the forwarding superclass through
 * delegate(). The tag, GUID, changeable-attribute-holder and scope accessors are overridden so
 * that the getters return null and the setters discard their argument.
 */
package com.zaldetra.arsys.server.domain.export.def;

import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.impl.ForwardingApplicationContainerImpl;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.rx.services.common.domain.Definition;

import java.util.List;
import java.util.Map;

public class ExportableApplicationImpl extends ForwardingApplicationContainerImpl {

	private static final long serialVersionUID = 4517233721119738672L;

	private final ApplicationContainer application;

	private final Map<MetadataDefLocator, List<Entry>> formData;

	private final List<MetadataDef> relatedObjects;

	private final List<Definition> relatedDefinitions;

	private final List<LocalizableString> relatedLocalizableStrings;

	/**
	 * Every argument is stored by reference without copying, so later changes to the caller's map
	 * or lists show through the getters. The application must not be null, because
	 * getBundleScope() calls it directly.
	 */
	public ExportableApplicationImpl(ApplicationContainer application, Map<MetadataDefLocator, List<Entry>> formData, List<MetadataDef> relatedObjects, List<Definition> relatedDefintions, List<LocalizableString> relatedLocalizableStrings) {
		super();
		this.application = application;
		this.formData = formData;
		this.relatedObjects = relatedObjects;
		this.relatedDefinitions = relatedDefintions;
		this.relatedLocalizableStrings = relatedLocalizableStrings;
	}

	public List<LocalizableString> getRelatedLocalizableStrings() {
		return relatedLocalizableStrings;
	}

	/**
	 * Supplies the wrapped container to the forwarding superclass.
	 */
	@Override
	protected ApplicationContainer delegate() {
		return this.application;
	}

	public Map<MetadataDefLocator, List<Entry>> getFormData() {
		return formData;
	}

	public List<MetadataDef> getRelatedObjects() {
		return relatedObjects;
	}
	
	public List<Definition> getRelatedDefintions() {
		return relatedDefinitions;
	}

	//ignoring the tags
	@Override
	public List<String> getTags() {
		return null;
	}

	@Override
	public void setTags(List<String> tags) {

	}

	@Override
	public String getBundleScope() {
		// Unlike the overridden accessors around it, the bundle scope still comes from the wrapped
		// application.
		return this.application.getBundleScope();
	}

	//ignoring the guid
	@Override
	public String getGuid() {
		return null;
	}

	@Override
	public void setGuid(String guid) {

	}

	//ignoring ChangeableAttributeHolder
	@Override
	public ChangeableAttributeHolder getChangeableAttributeHolder() {
		return null;
	}

	@Override
	public void setChangeableAttributeHolder(ChangeableAttributeHolder attributeHolder) {
	}

	//ignoring the scope of application
	@Override
	public Scope getScope() {
		return null;
	}

	@Override
	public void setScope(Scope scope) {
	}
}
