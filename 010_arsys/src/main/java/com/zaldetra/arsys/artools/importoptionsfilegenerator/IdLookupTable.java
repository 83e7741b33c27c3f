/*
 * Loads an XML lookup table through JAXB and gives, for a form and an application, the altfid and
 * import mode to use. initialize must run before any lookup. It fills dataMap with per-schema,
 * per-application entries and defaultMap with each schema's own values. Missing values fall back
 * from application to schema to "179" and "update". getAltFidAndMode applies one more fallback at
 * query time, so it never returns null.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.lookup.jaxb.App;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.lookup.jaxb.Idlookuptable;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.lookup.jaxb.Schema;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdLookupTable {

	private static ARLogger logger = ARLogger.getLogger(IdLookupTable.class);

	private String fileName = null;
	/**
	 * Schema name to application name to data; a repeated schema name replaces the earlier map.
	 */
	private Map<String, Map<String, AltfidModeData>> dataMap = new HashMap<String, Map<String, AltfidModeData>>();
	private Map<String, AltfidModeData> defaultMap = new HashMap<String, AltfidModeData>();

	public IdLookupTable() {

	}

	public IdLookupTable(String fileName) {

		this.fileName = fileName;
	}

	/**
	 * fileName must be set first; a second call adds entries and overwrites those with the same
	 * keys.
	 */
	public void initialize() throws Exception {

		logger.debug("Parsing XML lookup file.");
		JAXBHandler jaxbHandler = new JAXBHandler("com.zaldetra.arsys.artools.importoptionsfilegenerator.lookup.jaxb");
		Idlookuptable idlookuptable = null;

		idlookuptable = (Idlookuptable) jaxbHandler.readXML(new File(this.fileName));

		Iterator it = idlookuptable.getSchema().iterator();
		Schema schema = null;
		while (it.hasNext()) {
			schema = (Schema) it.next();
			Map<String, AltfidModeData> appMap = new HashMap<String, AltfidModeData>();

			List<App> apps = schema.getApp();

			Iterator<App> ait = apps.iterator();
			App app = null;
			while (ait.hasNext()) {
				app = ait.next();

				// Only null falls back to the schema value: an app mode of "" with schema mode
				// "insert" becomes "update".
				String importMode = app.getImportmode();
				if (importMode == null)
					importMode = schema.getImportmode();

				if (importMode == null || importMode.equals(""))
					importMode = "update";

				// Same rule as the mode: a null id takes the schema id, while an empty one becomes
				// "179".
				String altid = app.getId();
				if (altid == null)
					altid = schema.getId();
				if (altid == null || altid.equals(""))
					altid = "179";

				/* Map for application->AltfidModeData */
				appMap.put(app.getName(), new AltfidModeData(altid, importMode));
			}

			/* Map for schema->application->AltfidModeData */
			dataMap.put(schema.getName(), appMap);

			// The schema default is computed separately, ignoring the application entries.
			String importMode = schema.getImportmode();
			if (importMode == null || importMode.equals(""))
				importMode = "update";

			String altid = schema.getId();
			if (altid == null || altid.equals(""))
				altid = "179";

			/* Map for schema->default AltfidModeData */
			defaultMap.put(schema.getName(), new AltfidModeData(altid, importMode));
		}
		logger.debug("Parsing XML lookup file completed.");
	}

	/**
	 * A known form with an unlisted application returns the schema default; an unknown form
	 * returns a new "179"/"update" object.
	 */
	public AltfidModeData getAltFidAndMode(String form, String application) {

		AltfidModeData data = null;

		if (dataMap.containsKey(form)) {
			if (dataMap.get(form).containsKey(application)) {
				logger.debug("schema->app Mapping present.");
				data = dataMap.get(form).get(application);
			} else {
				logger.debug("No schema->app mapping present so considering default");
				data = defaultMap.get(form);
			}
		}
		if (data == null || data.getAltfid() == null || data.getAltfid().equals("")) {
			logger.debug("As no altfid found so the default (179) is assigned");
			data = new AltfidModeData("179", "update");
		}
		return data;

	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
