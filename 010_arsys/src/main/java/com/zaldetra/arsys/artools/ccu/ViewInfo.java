package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.api.DisplayInstanceMap;
import com.zaldetra.arsys.api.DisplayPropertyMap;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewDisplayPropertyMap;
import com.zaldetra.arsys.artools.ARCommandReference;

import java.io.BufferedWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Turns a view into a "valid" string of its compared settings and an "invalid" string of its
 * identity. Building the valid string also records, for every field of the form shown in this
 * view, the field's display properties in the view, under the key "form+|+vuiId+|+fieldId" of the
 * map "viewFieldsDispPropMap" of ARCommandReference; ViewFieldBuilder makes the View Field entries
 * from that map.
 */
public class ViewInfo extends AbstractObjectInfo {

	/** The ARCommandReference key of the view field display property map. */
	public static final String VIEW_FIELDS_DISP_PROP_MAP = "viewFieldsDispPropMap";

	/** The separator of the parts of a view field key, as OverlayCreator splits it. */
	public static final String KEY_SEPARATOR = "+|+";

	private View view = null;
	private List<Field> fields = null;

	public ViewInfo(View view, List<Field> fields) {
		super(view, view.getObjectProperties());
		this.view = view;
		this.fields = fields;
	}

	public ViewInfo(View view, List<Field> fields, BufferedWriter fileWriter) {
		super(view, view.getObjectProperties(), fileWriter);
		this.view = view;
		this.fields = fields;
	}

	@Override
	public String getValidProps() {
		StringBuilder propertyListString = new StringBuilder();

		if (view.getLocale() != null && view.getLocale().length() > 0)
			propertyListString.append("Locale=").append(view.getLocale()).append(";");
		propertyListString.append("VUI Type=").append(view.getVUIType()).append(";");

		// Display properties are printed in ascending tag order so the string does not depend on
		// the order the server sent them in.
		ViewDisplayPropertyMap dispProps = view.getDisplayProperties();
		propertyListString.append("Display Props=[");
		if (dispProps != null && dispProps.size() > 0) {
			int jIndex = 0;
			for (Object tag : new TreeMap<Object, Object>(dispProps).keySet()) {
				if (++jIndex > 1)
					propertyListString.append(",");
				propertyListString.append("[").append(tag).append("=").append((Object) dispProps.get(tag)).append("]");
			}
		}
		propertyListString.append("];");

		ObjectPropertyMap propertyMap = view.getObjectProperties();
		propertyListString.append("Obj Props=[");
		if (propertyMap != null && propertyMap.size() > 0) {
			int jIndex = 0;
			for (Integer id : propertyMap.keySet()) {
				if (skipObjectProperty(id))
					continue;

				if (++jIndex > 1)
					propertyListString.append(",");
				propertyListString.append("[").append(id).append("=").append((Object) propertyMap.get(id)).append("]");
			}
		}
		propertyListString.append("];");

		if (view.getHelpText() != null && view.getHelpText().length() > 0)
			propertyListString.append("Help Text=[").append(view.getHelpText()).append("];");

		collectViewFieldDisplayProperties();

		// CSV row: server version, VIEW, view id, form name, "valid", then the property string.
		if (fileWriter != null) {
			StringBuilder tempStrValue = new StringBuilder();
			tempStrValue = tempStrValue.append(serverVersion).append(",")
								.append(ObjectInfoType.VIEW).append(",")
								.append(view.getVUIId()).append(",")
								.append(view.getFormName()).append(",")
								.append("valid").append(",")
								.append(this.validateString(propertyListString.toString()));
			validPropToWriteIntoFile = tempStrValue.toString();
		}

		return propertyListString.toString();
	}

	@Override
	public String getInvalidProps() {
		StringBuilder propertyListString = new StringBuilder();
		propertyListString.append("Name=").append(view.getName()).append(";");

		if (fileWriter != null) {
			StringBuilder tempStrValue = new StringBuilder();
			tempStrValue = tempStrValue.append(serverVersion).append(",")
								.append(ObjectInfoType.VIEW).append(",")
								.append(view.getVUIId()).append(",")
								.append(view.getFormName()).append(",")
								.append("invalid").append(",")
								.append(this.validateString(propertyListString.toString()));
			inValidPropToWriteIntoFile = tempStrValue.toString();
		}

		return propertyListString.toString();
	}

	/**
	 * A view is known by its id within its form, as the hash file and ValidPropCollector read it.
	 */
	@Override
	public String getUniqueKey() {
		return String.valueOf(view.getVUIId());
	}

	/**
	 * Adds the display properties of each field in this view to the shared view field map, which
	 * is created on first use. Fields without an instance in this view are left out.
	 */
	@SuppressWarnings("unchecked")
	private void collectViewFieldDisplayProperties() {
		if (fields == null)
			return;

		ARCommandReference reference = ARCommandReference.getInstance();
		Map<String, String> viewFieldDispPropMap;
		synchronized (reference) {
			viewFieldDispPropMap = (Map<String, String>) reference.getCommandReference(VIEW_FIELDS_DISP_PROP_MAP);
			if (viewFieldDispPropMap == null) {
				viewFieldDispPropMap = new TreeMap<String, String>();
				reference.setCommandReference(VIEW_FIELDS_DISP_PROP_MAP, viewFieldDispPropMap);
			}
		}

		Integer vuiId = Integer.valueOf(view.getVUIId());
		for (Field field : fields) {
			DisplayInstanceMap instances = field.getDisplayInstance();
			if (instances == null)
				continue;
			DisplayPropertyMap fieldProps = instances.get(vuiId);
			if (fieldProps == null)
				continue;

			StringBuilder dispProps = new StringBuilder("Display Props=[");
			int jIndex = 0;
			for (Object tag : new TreeMap<Object, Object>(fieldProps).keySet()) {
				if (++jIndex > 1)
					dispProps.append(",");
				dispProps.append("[").append(tag).append("=").append((Object) fieldProps.get(tag)).append("]");
			}
			dispProps.append("];");

			String key = view.getFormName() + KEY_SEPARATOR + view.getVUIId() + KEY_SEPARATOR + field.getFieldID();
			synchronized (viewFieldDispPropMap) {
				viewFieldDispPropMap.put(key, dispProps.toString());
			}
		}
	}
}
