/*
 * Holds one view definition of a form: its view-level display properties, per-field display
 * properties, locale, view type and owning form id. The read methods (label, aliases,
 * process-default flag, property lookup) use this view's display property array, or the parent
 * view's array only when this one is null. The matching methods combine type, locale and label
 * parts to choose a view. Overlays keep a list of changed field ids as a separated string in the
 * object properties; several methods parse that string, edit the list and write it back through
 * buildVuiOverlayChangedFieldList. setFormId clears the cached locator, so getMetadataDefLocator
 * rebuilds it with the new form id.
 */
package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads and resets the inherited parent, locator and objPropMap fields; a non-null parent is
 * always cast to VuiImpl.
 */
public class VuiImpl extends MetadataDefImpl implements Vui, Cloneable, Serializable {

	private static final long serialVersionUID = -2170657457046654939L;

	/**
	 * A null array, not an empty one, is what makes the read methods fall back to the parent view.
	 */
	private DisplayProperty[] displayProps;
	/**
	 * Keyed by field id; stays null until getFieldDisplayProperties or setDisplayPropertyForField
	 * creates it.
	 */
	private VuiFieldDisplayPropertyMap fieldDisplayProps;
	private Locale locale;
	private VuiType vuiType;
	/**
	 * Combined with the overlay group id to build the locator.
	 */
	private int formId;

	/**
	 * Whether the vui was fetched with its display properties.
	 */
	private transient boolean vuiWithDispProps = false;

	public VuiImpl() {
		super();
	}

	/**
	 * Constructor creates a View instance that
	 * refers to a view that lives in the server
	 * with the name specified.
	 * @param vuiId          vui id
	 * @param vuiName        vui name
	 * @param type           vui type
	 * @param disp           display properties
	 * @param owner          exclusive owner of object
	 * @param lastChangedBy  person who last made a change
	 * @param updateTime     the time the object was changed
	 */
	public VuiImpl (int vuiId, String vuiName, VuiType type, DisplayProperty[] disp,
			String owner, String lastChangedBy, Date updateTime)
	{
		super();
		this.setId(vuiId);
		this.setName(vuiName);
		this.setVuiType(type);
		this.setDisplayProperties(disp);
		this.setOwner(owner);
		this.setLastChangedBy(lastChangedBy);
		this.setLastUpdateTime(updateTime);
	}

	public DisplayProperty[] getDisplayProperties() {
		return displayProps;
	}

	/**
	 * Builds a new map keyed by display property id, so callers get the properties sorted by id;
	 * if two entries share an id, the later one in the array wins. An empty own array gives an
	 * empty map without consulting the parent.
	 */
	public TreeMap<Integer,DisplayProperty> getDisplayPropertiesTree() {
		TreeMap<Integer, DisplayProperty> displayPropertyMap = new TreeMap<Integer, DisplayProperty>();
		DisplayProperty[] props = displayProps;
		// look for it up in base form definition if not found here
		if (props == null && parent != null) {
			props = ((VuiImpl)parent).displayProps;
		}
		if (props != null) {
			for (DisplayProperty prop : props) {
				displayPropertyMap.put(prop.getId(), prop);
			}
		}

		return displayPropertyMap;
	}

	public void setDisplayProperties(DisplayProperty[] props) {
		displayProps = props;
	}

	public int getFormId() {
		return formId;
	}

	void setFormId(int id) {
		// reset the locator so it is rebuilt with the new form id
		formId = id;
		locator = null;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setLocale(String localeStr) {
		// A null or empty string clears the locale instead of being parsed.
		if (localeStr == null || localeStr.length() == 0) {
			setLocale((Locale)null);
		} else {
			setLocale(LocalizationInfo.parseLocale(localeStr));
		}
	}

	public VuiType getVuiType() {
		return vuiType;
	}

	/**
	 * Returns null when neither this view nor the parent has an array, or when the property is not
	 * in it.
	 */
	public Value getProperty(DisplayPropertyName prop) {

		DisplayProperty[] props = displayProps;
		// look for it up in base form definition if not found here
		if (props == null && parent != null) {
			props = ((VuiImpl)parent).displayProps;
		}

		if (props != null) {
			return DisplayPropertyUtil.getProperty(props, prop);
		}

		return null;
	}

	public String getLabel() {
		// return internal label if defined
		DisplayProperty[] props = displayProps;
		// look for it up in base form definition
		if (props == null && parent != null) {
			props = ((VuiImpl)parent).displayProps;
		}
		// A missing array or label gives "" rather than null, so the matching methods can call
		// equals on the result.
		if (props != null) {
			Value labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.LABEL);
			if (labelVal != null) {
				return (String)labelVal.getValue();
			}
		}

		return "";
	}

	public String getWebAlias() {
		DisplayProperty[] props = displayProps;
		// look for it up in base form if not found here
		if (props == null && parent != null) {
			props = ((VuiImpl)parent).displayProps;
		}

		if (props != null) {
			Value labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.VIEW_LABEL_WEB_ALIAS);
			if (labelVal != null) {
				return (String)labelVal.getValue();
			}
		}
		return "";
	}

	/**
	 * Tries the four alias properties in a fixed order (plural, singular, short plural, short
	 * singular) and returns the first with non-empty text; for example, with plural "" and
	 * singular "Order" it returns "Order". If none has text, it returns defaultAlias, or "" when
	 * that is null.
	 */
	public String getActiveAlias(String defaultAlias) {

		DisplayProperty[] props = displayProps;
		// look for it up in base form definition
		if (props == null && parent != null) {
			props = ((VuiImpl)parent).displayProps;
		}

		if (props != null) {
			Value labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.ALIAS_PLURAL);
			if (labelVal != null && labelVal.getStringValue().length() != 0) {
				return (String)labelVal.getValue();
			}

			labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.ALIAS_SINGULAR);
			if (labelVal != null && labelVal.getStringValue().length() != 0) {
				return (String)labelVal.getValue();
			}

			labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.ALIAS_SHORT_PLURAL);
			if (labelVal != null && labelVal.getStringValue().length() != 0) {
				return (String)labelVal.getValue();
			}

			labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.ALIAS_SHORT_SINGULAR);
			if (labelVal != null && labelVal.getStringValue().length() != 0) {
				return (String)labelVal.getValue();
			}
		}


		return defaultAlias != null ? defaultAlias : "";
	}

	
	/**
	 * For each of the same four aliases that has non-empty text, adds a new property with the same
	 * id whose value is that value's text with "_Archive" appended; a singular alias "Order"
	 * becomes "Order_Archive". Empty aliases are left out, so the map can be empty.
	 */
	public TreeMap<Integer,DisplayProperty> getAlicesPropertyOfArchiveActiveInBase(String defaultAlias) {
		DisplayProperty[] props = displayProps;
		TreeMap<Integer,DisplayProperty> activeAliasArchivePropPresentInBase= new TreeMap<Integer, DisplayProperty>();
		// look for it up in base form definition
		if (props == null && parent != null) {
			props = ((VuiImpl)parent).displayProps;
		}
		if (props != null) {
			Value labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.ALIAS_PLURAL);
			if (labelVal != null && labelVal.getStringValue().length() != 0) {
				activeAliasArchivePropPresentInBase.put(DisplayPropertyName.ALIAS_PLURAL.id(), 
						new DisplayProperty(DisplayPropertyName.ALIAS_PLURAL.id(), 
								new ValueImpl(labelVal.toString() + "_Archive")));
			}
			
			labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.ALIAS_SINGULAR);
			if (labelVal != null && labelVal.getStringValue().length() != 0) {
				activeAliasArchivePropPresentInBase.put(DisplayPropertyName.ALIAS_SINGULAR.id(), 
						new DisplayProperty(DisplayPropertyName.ALIAS_SINGULAR.id(), 
								new ValueImpl(labelVal.toString() + "_Archive")));
			}

			labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.ALIAS_SHORT_PLURAL);
			if (labelVal != null && labelVal.getStringValue().length() != 0) {
				activeAliasArchivePropPresentInBase.put(DisplayPropertyName.ALIAS_SHORT_PLURAL.id(), 
						new DisplayProperty(DisplayPropertyName.ALIAS_SHORT_PLURAL.id(), 
								new ValueImpl(labelVal.toString() + "_Archive")));
	
			}
			
			labelVal = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.ALIAS_SHORT_SINGULAR);
			if (labelVal != null && labelVal.getStringValue().length() != 0) {
				activeAliasArchivePropPresentInBase.put(DisplayPropertyName.ALIAS_SHORT_SINGULAR.id(), 
						new DisplayProperty(DisplayPropertyName.ALIAS_SHORT_SINGULAR.id(), 
								new ValueImpl(labelVal.toString() + "_Archive")));
			}
		}

		return activeAliasArchivePropPresentInBase;
	}
	

	/**
	 * True only when VUI_DEFAULT_PROCESS is present and its value, read as an Integer, equals 1;
	 * if the property is absent, the result is false.
	 */
	public boolean isProcessDefaultVui() {
		DisplayProperty[] props = displayProps;
		// look for it up in base form if not found here
		if (props == null && parent != null) {
			props = ((VuiImpl)parent).displayProps;
		}

		if (props != null) {
			Value val = DisplayPropertyUtil.getProperty(props, DisplayPropertyName.VUI_DEFAULT_PROCESS);
			if (val != null) {
				return (Integer)val.getValue() == 1;
			}

		}

		return false;
	}


	public void setVuiType(VuiType type) {
		vuiType = type;
	}

	/**
	 * Copies onto this view only the parts the criteria select; every other part keeps its current
	 * value. The diary is merged, not replaced.
	 */
	public void modifyDef(Vui source, VuiSetCriteria criteria) {
		if (criteria.shouldSetNewName())
			setName(source.getName());
		if (criteria.shouldSetDisplayInstanceList())
			setDisplayProperties(source.getDisplayProperties());
		if (criteria.shouldSetHelpText()) 
			setHelpText(source.getHelpText());
		if (criteria.shouldSetOwner())
			setOwner(source.getOwner());
		if (criteria.shouldSetChangeDiary())
			mergeDiary(source.getDiary());
		if (criteria.shouldSetLocale())
			setLocale(source.getLocale());
		if (criteria.shouldSetVuiType())
			setVuiType(source.getVuiType());
		if (criteria.shouldSetFieldDisplayPropertyList())
		{
			// Field entries are merged: a source entry with a null array removes that field here,
			// a non-null array overwrites it, and fields missing from the source stay unchanged.
			VuiFieldDisplayPropertyMap newFieldDispProps = source.getFieldDisplayProperties();
			if (newFieldDispProps != null) {
				for (Map.Entry<Integer, DisplayProperty[]> dispPropEntry :
					newFieldDispProps.entrySet())
				{
					int fieldId = dispPropEntry.getKey();
					DisplayProperty[] fieldDispProps = dispPropEntry.getValue();
					if (fieldDispProps == null) {
						getFieldDisplayProperties().remove(fieldId);
					} else {
						setDisplayPropertyForField(fieldId, fieldDispProps);
					}
				}
			}
			// Runs whenever field display properties are selected, even if the source map was
			// null.
			addFormIdsToRecomputeForEnumFields(this.getFormId());
		}
		if (criteria.shouldSetPropertyList()) {
			setProperties(source.getProperties());
		}
	}

	/**
	 * Clones the display properties one by one, so changing one of the clone's properties leaves
	 * this view's property unchanged; the field map is rebuilt from its own clone().
	 */
	public Vui clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
		VuiImpl v = (VuiImpl)super.clone(extendMask, inheritMask);
		if (displayProps != null) {
			v.displayProps = new DisplayProperty[displayProps.length];
			for (int i=0; i<v.displayProps.length; i++) {
				v.displayProps[i] = displayProps[i].clone();
			}
		}

		if (fieldDisplayProps != null) {
			v.fieldDisplayProps = new VuiFieldDisplayPropertyMap(fieldDisplayProps.clone());
		}
		return v;
	}


	/**
	 * Two null locales count as the same; a null locale and a non-null locale do not.
	 */
	public boolean isSameVuiLocale(Locale locale2) {
		if (locale == null && locale2 == null) {
			return true;
		} else if (locale != null && locale2 != null &&
				locale.equals(locale2)) {
			return true;
		}
		return false;
	}

	/**
	 * isSimilarVuiType treats these four types as interchangeable.
	 */
	public static boolean isNativeVuiType(VuiType type) {
		return type == VuiType.WEB_ABS_POS ||
		type == VuiType.WEB ||
		type == VuiType.WINDOWS ||
		type == VuiType.PROGRESSIVE;
	}

	/**
	 * For example, a WEB view is similar to WINDOWS, but a type outside the native group is
	 * similar only to itself.
	 */
	public boolean isSimilarVuiType(VuiType type2) {
		return vuiType == type2 ||
		(isNativeVuiType(vuiType) && isNativeVuiType(type2));

	}

	public boolean isMatchVui(VuiType type) {
		return vuiType == type;
	}

	/**
	 * A view with no locale matches any locale. Otherwise it matches an equal locale, or a given
	 * locale in the same language when this view's locale has no country. A view in "fr" matches
	 * "fr_CA", but a view in "fr_FR" does not, and a "fr_CA" view does not match a given "fr".
	 */
	public boolean isMatchVui(Locale givenLocale, VuiType type) {
		return isMatchVui(type) && (locale == null ||
				locale.equals(givenLocale) || (givenLocale != null &&
						locale.getLanguage().equals(givenLocale.getLanguage()) &&
						locale.getCountry().length() == 0));
	}

	/**
	 * check if the target VUI matches the given locale and type
	 * and is the process default VUI
	 * 
	 * @param locale
	 * @param type
	 * @param useMasterVui
	 * @return
	 */
	public boolean isMatchVui(Locale locale, VuiType type, boolean useMasterVui) {
		return isMatchVui(locale, type) && isProcessDefaultVui();
	}


	public boolean isMatchVui(String label, String vuiLabelExt, Locale locale, VuiType type) {
		// convert the label and extension to a single string
		// that is the actual label prop for the view/web
		String labelProp = label + vuiLabelExt;
		// match if prop is the same
		return isMatchVui(locale, type) && getLabel().equals(labelProp);
	}

	public boolean isMatchVui(String label, Locale locale, VuiType type) {
		// Compares only the part of this view's label before the first separator, so a label
		// carrying any extension still matches its base name.
		String thislabel = parseVuiLabelForLabel(getLabel());
		return isMatchVui(locale, type) && thislabel.equals(label);
	}

	public boolean isMatchVui2(String labelExt, Locale locale, VuiType type) {
		// Compares only the part after the first separator; a label with no separator has
		// extension "", so it matches an empty labelExt.
		String thisLabelExt = parseVuiLabelForLabelExtension(getLabel());
		return isMatchVui(locale, type) && labelExt.equals(thisLabelExt);
	}

	// parse out the extension of a view label
	// in format: <name><ext_separator><extension>
	// this can be used to determine if this label
	// is the "default" or another type of view
	static String parseVuiLabelForLabelExtension(String vuiLabel) {
		String labelExt = "";
		if (vuiLabel != null) {
			// Only the first separator splits: for name, separator, "Web", separator, "Old", the
			// result is "Web", separator, "Old". A null label or a label with no separator gives
			// "".
			int idx = vuiLabel.indexOf(DefCharacter.VUI_EXT_SEP.val());
			if (idx >= 0) {
				labelExt = vuiLabel.substring(idx+1);
			}
		}

		return labelExt;
	}

	// parse out the base label of a view label
	// in format: <name><ext_separator><extension>
	// this can be used to determine if this label
	// is the "default" or another type of view
	static String parseVuiLabelForLabel(String vuiLabel) {
		String label = "";
		if (vuiLabel != null) {
			// With no separator, the whole label is the base; a null label gives "".
			int idx = vuiLabel.indexOf(DefCharacter.VUI_EXT_SEP.val());
			if (idx >= 0) {
				label = vuiLabel.substring(0, idx);
			} else {
				label = vuiLabel;
			}
		}

		return label;
	}

	// method inherited from MetadataDef
	public MetadataType getType() {
		return MetadataType.VUI;
	}

	public DisplayProperty[] getDisplayPropertyForField(int fieldId) {

		VuiImpl parentVui = (VuiImpl)parent;
		if (fieldDisplayProps != null &&
				fieldDisplayProps.containsKey(fieldId)) {
			// A locally stored non-null array always wins, even when the field is not in the
			// changed list.
			DisplayProperty[] di = fieldDisplayProps.get(fieldId);
			if (di != null) {
				return di;
			}
		}
		//first get the changed field list
		List<Integer>changedFieldIds = null;
		try
		{
			// A parse failure is swallowed and leaves the list null, which skips the parent lookup
			// below, so the method returns null.
			changedFieldIds = this.getVuiOverlayChangedFieldList();
		}catch(ARException e) 
		{

		}
		// for OSM inherit all field display properties from unmodifed fields
		if (parentVui != null &&  changedFieldIds !=null && !changedFieldIds.contains(fieldId)) {		
			// The parent applies the same rules, so the lookup can go up several levels until a
			// view has its own entry or lists the field as changed.
			DisplayProperty[] di = parentVui.getDisplayPropertyForField(fieldId);
			return di;
		}
		// Also reached when the field is listed as changed but has no local entry, when no changed
		// list is stored, or when there is no parent.
		return null;
	}


	public VuiFieldDisplayPropertyMap getFieldDisplayProperties() {
		// Creates the map on first use, so callers such as modifyDef can call remove or put on the
		// result without a null check.
		if (fieldDisplayProps == null) {
			fieldDisplayProps = new VuiFieldDisplayPropertyMap();
		}
		return fieldDisplayProps;
	}

	public void setFieldDisplayProperties(VuiFieldDisplayPropertyMap prop) {
		fieldDisplayProps = prop;
	}


	public void setDisplayPropertyForField(int fieldId, DisplayProperty[] fieldDispProps) {
		if (fieldDisplayProps == null) {
			fieldDisplayProps = new VuiFieldDisplayPropertyMap();
		}
		fieldDisplayProps.put(fieldId, fieldDispProps);
	}

	// this method is called when a vui def is overlayed
	public void addOverlayObject(MetadataInfo overlay) {
		// Sets overlay property bit 1 and leaves the other bits alone; a second call changes
		// nothing.
		int overlayProp = this.getOverlayProperty();
		// set overlay base bit
		if (!SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)) {
			setOverlayProperty(overlayProp | 1);
		}

	}

	public void removeOverlayObject(int overlayGroup) {
		int overlayProp = this.getOverlayProperty();
		// XOR runs only after the bit is confirmed set, so it always clears bit 1 and never turns
		// it on.
		if (SMObjectPropertyMap.isOverlayPropertySet(overlayProp, 1)) {
			setOverlayProperty(this.getOverlayProperty() ^ 1);
		}
	}


	public VuiLocator getMetadataDefLocator() {
		// Built once and cached; setFormId clears the cache so the next call uses the new form id.
		if (locator == null) {
			FormLocator formLocator = new FormLocatorImpl(getFormId(), getOverlayGroupId());
			locator = new VuiLocatorImpl(formLocator, getId());
		}
		return (VuiLocator)locator;
	}


	public void modifyDef(VuiGetCriteria criteria) {
		// Drops the parts the get criteria did not ask for, so the object holds only what was
		// requested.
		if (!criteria.shouldGetFieldDispPropList())
			fieldDisplayProps = null;
		if (!criteria.shouldGetPropertyList())
			objPropMap = null;
	}

	public void modifyDef(VuiGetMultiCriteria criteria) {
		// Same trimming, for a multi-object get.
		if (!criteria.shouldGetFieldDispPropList())
			fieldDisplayProps = null;
		if (!criteria.shouldGetPropertyList())
			objPropMap = null;
	}

	public boolean removeFieldDisplayProp(int fieldId) {
		boolean deleted = false;
		if (fieldDisplayProps != null) {
			// True only when the removed entry held a non-null array.
			deleted = fieldDisplayProps.remove(fieldId) != null;
		}
		return deleted;
	}

	public boolean removeFieldFromVuiOverlayChangedFieldList(int fieldId)
	{
		// Works only on views with overlay property bit 2 set; for any other view nothing changes
		// and the result is false.
		if(!this.isOverlayPropertySet(2))
			return false;

		List<Integer>vuiOverlayChangedFieldList = null; 
		try
		{
			vuiOverlayChangedFieldList =  this.getVuiOverlayChangedFieldList();
		}catch(ARException e)
		{			
		}

		if(vuiOverlayChangedFieldList==null)
		{
			return false;
		}

		// Integer.valueOf makes this a remove by value; passing the int would call
		// List.remove(int) and remove by position.
		boolean deleted = vuiOverlayChangedFieldList.remove(Integer.valueOf(fieldId));
		// setting back to properties.
		String vuiOverlayChangedFieldListStr = buildVuiOverlayChangedFieldList(vuiOverlayChangedFieldList);
		Value v = new ValueImpl(vuiOverlayChangedFieldListStr);
		this.getProperties().setProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST, v);

		return deleted;

	}

	/**
	 * Joins the ids with ";" in list order, so [10, 20, 30] gives "10;20;30"; a null or empty list
	 * gives "".
	 */
	public static String buildVuiOverlayChangedFieldList(List<Integer>vuiOverlayChangedFieldList)
	{
		StringBuffer vuiOverlayChangedFieldListBuilder = new StringBuffer();
		if(vuiOverlayChangedFieldList != null)
		{
			for(Integer fieldId: vuiOverlayChangedFieldList)
			{
				// The separator goes before every id except the first, so the result never ends
				// with ";".
				if(vuiOverlayChangedFieldListBuilder.length()!=0)
				{
					vuiOverlayChangedFieldListBuilder.append(";");
					vuiOverlayChangedFieldListBuilder.append(fieldId);
				}
				else
					vuiOverlayChangedFieldListBuilder.append(fieldId);
			}
		}
		return vuiOverlayChangedFieldListBuilder.toString();
	}

	public void updateOverlayChangedFieldListProperty() {
		// Only views with overlay property bit 2 set have their list rewritten.
		if (!this.isOverlayPropertySet(2)) {
			return;
		}
		List<Integer> fieldIds;
		try {
			fieldIds =  this.getVuiOverlayChangedFieldList();
		} catch (ARException e) {
			// Stored text that cannot be parsed is treated like a missing list, so the property
			// stays untouched.
			fieldIds = null;
		}

		// An empty or missing list leaves the stored property as it is.
		if (fieldIds!=null && fieldIds.size() > 0) {
			String changedFieldsStr = buildVuiOverlayChangedFieldList(fieldIds);
			Value val = new ValueImpl(changedFieldsStr);

			ObjectPropertyMap propsMap = this.getProperties();
			// a stored value ending with ";" is left as it is,
			// otherwise overwrite/add it.
			Value changedFieldListVal = (propsMap != null) ? propsMap.getProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST) : null;
			if (changedFieldListVal != null && changedFieldListVal.getStringValue().endsWith(";")) {
				return;
			}
			// A missing or empty property map is replaced by a new one before writing, so the
			// getProperties call below returns the map just set.
			if (propsMap == null || propsMap.size() == 0) {
				propsMap = new ObjectPropertyMap();
				this.setProperties(propsMap);
			}
			this.getProperties().setProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST, val);

		}
	}

	/**
	 * @param vuiWithDispProps the vuiWithDispProps to set
	 */
	public void setVuiWithDispProps(boolean vuiWithDispProps) {
		this.vuiWithDispProps = vuiWithDispProps;
	}

	/**
	 * @return the vuiWithDispProps
	 */
	public boolean isVuiWithDispProps() {
		// The flag is transient, so a deserialized view reports false until the flag is set again.
		return vuiWithDispProps;
	}

	/*
	 * This function will get list of Overlay changed fieldIds save in Properties.
	 */
	public List<Integer> getVuiOverlayChangedFieldList() throws ARException {
		// Returns null when there is no property map, no stored list, a NULL-typed value or a null
		// value. Otherwise it returns a new list that the caller may change, as the methods here
		// do before writing it back.
		List<Integer> fieldIds = null;
		ObjectPropertyMap objectProps = this.getProperties();
		if(objectProps!=null)
		{
			Value ids = objectProps.getProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST);
			if(ids != null && ids.getDataType() != DataType.NULL && ids.getValue() != null)
			{
				String idsAsString = ids.getStringValue();
				String[] splitIds = ARRegexPattern.FIELD_SEPARATOR.split(idsAsString);
				fieldIds = new ArrayList<Integer>(splitIds.length);

				for (String split : splitIds) {
					try {
						// Empty pieces, such as one produced by a leading separator, are skipped
						// rather than treated as errors.
						if(!split.isEmpty())
						{
							Integer fieldId = Integer.valueOf(split);
							fieldIds.add(fieldId);
						}
					} catch (NumberFormatException e) {
						// The first non-numeric piece stops the parse with an ARException carrying
						// that piece; no partial list is returned.
						throw new ARException(2, 8888, split);
					}
				}
			}
		}
		return fieldIds;
	}

	@Override
	public String toString() {
		// Reports counts rather than contents; a null collection shows as 0.
		return String.format("%s [displayProps=%d items, fieldDisplayProps=%d items]", super.toString(), 
				displayProps != null ? displayProps.length : 0, fieldDisplayProps != null ? fieldDisplayProps.size() : 0);
	}

	@Override
	public void changeFieldId(int oldFieldId, int newFieldId) {
		// With no field map, nothing happens, and the changed list is not updated either.
		if( fieldDisplayProps!=null){
			DisplayProperty[] dispProp = fieldDisplayProps.get(oldFieldId);
			fieldDisplayProps.remove(oldFieldId);
			// Moves the old key's value to the new key and overwrites any entry the new id already
			// had.
			fieldDisplayProps.put(newFieldId, dispProp);
			updateVuiOverlayChangedFieldList(oldFieldId, newFieldId);
		}
	}

	private void updateVuiOverlayChangedFieldList(int oldFieldId, int newFieldId) {
		if (!this.isOverlayPropertySet(2)) {
			return;
		}
		List<Integer> vuiOverlayChangedFieldList = null;
		try {
			vuiOverlayChangedFieldList =  this.getVuiOverlayChangedFieldList();
		} catch(ARException e){

		}
		if (vuiOverlayChangedFieldList == null){
			return;
		}
		// indexOf receives a boxed Integer, so it matches by value. Only the first occurrence is
		// renamed: [5, 7] with 5 changed to 9 becomes [9, 7].
		int index =  vuiOverlayChangedFieldList.indexOf(oldFieldId); 
		if(index !=-1){
			vuiOverlayChangedFieldList.set(index, newFieldId);
		}else{
			// If the old id is not listed, the stored property is left unchanged.
			return;
		}
		String vuiOverlayChangedFieldListStr = buildVuiOverlayChangedFieldList(vuiOverlayChangedFieldList);
		Value v = new ValueImpl(vuiOverlayChangedFieldListStr);
		this.getProperties().setProperty(ObjectPropertyName.VUI_OVERLAY_CHANGED_FIELD_LIST, v);	
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses the same fields as equals; the transient vuiWithDispProps flag is left out of both,
		// so it never affects equality or hashing.
		result = prime * result + Arrays.hashCode(displayProps);
		result = prime
				* result
				+ ((fieldDisplayProps == null) ? 0 : fieldDisplayProps
						.hashCode());
		result = prime * result + formId;
		result = prime * result + ((locale == null) ? 0 : locale.hashCode());
		result = prime * result + ((vuiType == null) ? 0 : vuiType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Requires the exact same class, so a subclass instance with identical fields is not
		// equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		VuiImpl other = (VuiImpl) obj;
		// Arrays.equals compares element by element, in order, using each DisplayProperty's
		// equals.
		if (!Arrays.equals(displayProps, other.displayProps)) {
			return false;
		}
		if (fieldDisplayProps == null) {
			if (other.fieldDisplayProps != null) {
				return false;
			}
		} else if (!fieldDisplayProps.equals(other.fieldDisplayProps)) {
			return false;
		}
		if (formId != other.formId) {
			return false;
		}
		if (locale == null) {
			if (other.locale != null) {
				return false;
			}
		} else if (!locale.equals(other.locale)) {
			return false;
		}
		if (vuiType != other.vuiType) {
			return false;
		}
		return true;
	}

}
