/*
 * Maps the plugin engine's form operations (create, read, update, delete, list) and schema
 * discovery onto an LDAP directory through JNDI. Every operation opens its own LdapContext from
 * the shared ARDBCLDAPContext and closes it in a finally block, so no connection outlives a call.
 * Field id 1 is the entry id: getEntryIdAttrib finds its vendor field, list results return ids as
 * "baseDN:-:value" (or the DN itself), and getEntry, setEntry and deleteEntry decode those ids
 * through createLDAPFilter. Every failure is logged and rethrown as an ARException; commit,
 * rollback and cancel do nothing.
 */
package com.zaldetra.arsys.plugins.ardbcldap;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.ARDBCPlugin;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

/**
 * The plugin engine calls the appropriate plugin function to handle the plugin
 * operations into LDAP directory.
 * 
 */
public class ARDBCLDAPPlugin extends ARDBCPlugin {

	public static final String NAMING_CONTEXTS = "namingContexts";
	public static final String DEFAULT_NAMING_CONTEXT = "defaultNamingContext";
	public static final String SUBSCHEMA_SUBENTRY = "subschemaSubentry";

	/**
	 * Shared by every operation on this plugin instance; initialize fills its properties, and
	 * later calls read the time format, page size, host, port and SSL settings from it.
	 */
	ARDBCLDAPContext ldapcontext = null;

	public ARDBCLDAPPlugin() {
		ldapcontext = new ARDBCLDAPContext();
	}

	/**
	 * Read the plugin properties from pluginctx.
	 */
	@Override
	public void initialize(ARPluginContext pluginctx) throws ARException {
		ldapcontext.populateProperties(pluginctx);
	}

	/**
	 * Terminate method is a complimentary operation to Initialize.
	 * 
	 */
	@Override
	public void terminate(ARPluginContext pluginctx) throws ARException {
		// do nothing
	}

	/**
	 * Create the entry with the directory server specified by the plugin. This
	 * method is called by the plugin engine.
	 * 
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public String createEntry(ARPluginContext pluginctx, String tablename,
			List<ARVendorField> fieldslist, long transid, Entry entry) throws ARException {
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"+createEntry");
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0, " tableName:"
				+ tablename);
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0, "entry:"
				+ entry);

		// Null when no vendor field has id 1; the DN check and the per-field loop run before it is
		// dereferenced after the directory write.
		final ARVendorField entryIDField = getEntryIdAttrib(fieldslist);
		String entryid = null;

		Map<Integer, LDAPVendorField> idvsmap = new HashMap<Integer, LDAPVendorField>();
		Map<String, LDAPVendorField> namevsmap = new HashMap<String, LDAPVendorField>();
		// populate idvsmap,namevsmap from fieldslist
		ARDBCUtils.populateFieldMaps(idvsmap, namevsmap, fieldslist);

		ARVendorField distnameFld = ARDBCUtils.getDNField(namevsmap);
		// Without a mapped DN attribute there is no name under which to create the directory
		// entry, so the request is rejected before any connection is opened.
		if (distnameFld == null) {
			// 'distinguishedName' or 'dn' does not have any vendor field mapped
			// Can not create entry without this vendor field.
			pluginctx
					.logMessage(
							pluginctx.getPluginInfo(),
							2,
							"Cannot create entry because 'distinguishedname' or 'dn' attribute is not mapped to any vendor form field!");
			throw new ARException(2, 3378);
		}
		Value tempval = entry.get(distnameFld.getFieldId());
		String distingshName = null;
		// get the distinguished name from the entry
		if (tempval != null && tempval.getValue() != null
				&& tempval.getDataType().equals(DataType.CHAR)) {
			distingshName = (String) tempval.getValue();
		} else {
			pluginctx
					.logMessage(
							pluginctx.getPluginInfo(),
							2,
							"Cannot create because value of Distinguished field is null or empty! "
									+ distnameFld.getFieldId());
			String msgBuf = "field " + distnameFld.getFieldId();
			throw new ARException(2,
					3379, msgBuf);
		}

		final BasicAttributes attribs = new BasicAttributes();
		Iterator<Map.Entry<Integer, Value>> iter = entry.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			final Map.Entry mentry = iter.next();
			final Integer fieldId = (Integer) mentry.getKey();

			LDAPVendorField fld = idvsmap.get(fieldId);
			// Unlike setEntry, which only logs and skips unmapped field ids, creation fails on the
			// first field id that has no vendor field.
			if (fld == null) {
				pluginctx
						.logMessage(
								pluginctx.getPluginInfo(),
								2,
								"Error in createEntry:Supplied Vendor fields does not contains field id :"
										+ fieldId);
				throw new ARException(2, 3377,
						"Supplied Vendor fields does not contains field id :"
								+ fieldId);
			}
			final String fieldName = fld.getName();
			// The DN is passed as the entry name to createSubcontext, so it must not also be sent
			// as an ordinary attribute.
			if (fieldName == null || fieldName.equalsIgnoreCase("dn")
					|| fieldName.equalsIgnoreCase("distinguishedname"))
				continue;

			if (fieldId.intValue() == 1) {
				// the request id is not written to the directory
				continue;
			}

			// Data types 13 and 7 are written through the date setter, which formats the value
			// with the configured time format; every other type goes through the plain setter.
			if (fld.getDataType() == 13
					|| fld.getDataType() == 7) {
				ARDBCUtils.setDateAttributeValue(attribs, ldapcontext
						.getDbcLdapProps().getTimeFormat(), fld,
						(Value) mentry.getValue());
			} else {
				ARDBCUtils.setAttributeValue(attribs, fld,
						(Value) mentry.getValue());
			}
		}

		LdapContext context = null;
		try {
			context = ldapcontext.getInitialContext(pluginctx);
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"Create LDAP Entry with DN:" + distingshName);
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"Entry Attributes:" + attribs);
			// The new entry exists in the directory once this returns; a failure in the following
			// read-back is still reported as an ARException even though the entry was created.
			context.createSubcontext(distingshName, attribs);

			final SearchControls sCntrl = new SearchControls();
			final String[] searchAttributes = new String[] { entryIDField
					.getName() };
			sCntrl.setReturningAttributes(searchAttributes);
			sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// Reads the just-created entry back to learn the value the directory holds for the
			// entry-id attribute, which becomes the returned id; if the attribute is absent the
			// method returns null.
			Enumeration<SearchResult> enm = context.search(distingshName,
					"(objectclass=*)", sCntrl);

			if (enm.hasMoreElements()) {
				SearchResult searchResult = enm.nextElement();
				Attributes attributes = searchResult.getAttributes();
				final Enumeration attrEnum = attributes.getAll();
				while (attrEnum.hasMoreElements()) {
					final Attribute nextElement = (Attribute) attrEnum
							.nextElement();
					if (nextElement.getID().equals(entryIDField.getName()))
						entryid = nextElement.get().toString();

				}
			}
		} catch (Exception e) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 2,
					"Error in createEntry:" + e.toString());
			throw new ARException(2, 3377,
					e.toString());
		} finally {
			releaseLdapConnection(context);
		}
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"-createEntry");
		return entryid;
	}

	/**
	 * Get the specific entry specified by entryid parameter from the directory
	 * server. This method is called by the plugin engine.
	 * 
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Entry getEntry(ARPluginContext pluginctx, String tablename,
			List<ARVendorField> fieldslist, long transid, String entryid, int[] idList)
			throws ARException {
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0, "+getEntry:");
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"Look up Entry with entry Id:" + entryid);

		final LDAPUrl url = ARDBCUtils.parseURL(tablename);

		final ARVendorField entryIDField = getEntryIdAttrib(fieldslist);
		String actEntryId = null;

		// Id forms: "base:-:value" carries its own search base, a plain id with a comma is treated
		// as a full DN, and anything else is a bare value matched against the entry-id attribute.
		boolean entryIdIsDN = false;
		if (!entryid.contains(":-:"))
			if (entryid.contains(","))
				entryIdIsDN = true;
		// Also rewrites the url's base name when the id carries an embedded base, so the search
		// below uses that base.
		final String filterExpr = createLDAPFilter(pluginctx, entryid, url,
				entryIDField);
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"Filter expression for getEntry :" + filterExpr);

		// populate idvsmap,namevsmap from fieldslist
		final Map<Integer, LDAPVendorField> idvsmap = new HashMap<Integer, LDAPVendorField>();
		final Map<String, LDAPVendorField> namevsmap = new HashMap<String, LDAPVendorField>();
		ARDBCUtils.populateFieldMaps(idvsmap, namevsmap, fieldslist);

		// Requests every mapped vendor attribute name, so the result can fill any field of the
		// form.
		final String[] searchAttributes = namevsmap.keySet().toArray(
				new String[0]);

		// Set the search constraints
		final SearchControls sCntrl = new SearchControls();
		sCntrl.setReturningAttributes(searchAttributes);
		sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);

		LdapContext context = null;
		try {
			Attributes attributes = null;
			Map<Integer, Value> entryMap = new HashMap<Integer, Value>();
			context = ldapcontext.getInitialContext(pluginctx);
			// A DN id is read directly by name, skipping the filter; in this branch the "dn" field
			// is not filled from the entry name.
			if (entryIdIsDN)
				attributes = context.getAttributes(entryid, searchAttributes);
			else {
				Enumeration<SearchResult> enm = context.search(url.getBaseName(),
						filterExpr, sCntrl);
				// Only the first search hit is used; with no hit, attributes stays null and an
				// empty Entry is returned rather than an error.
				if (enm.hasMoreElements()) {
					SearchResult searchResult = enm.nextElement();
					ARVendorField dnField = namevsmap.get("dn");
					if (dnField != null)
						entryMap
								.put(dnField.getFieldId(), new Value(
										searchResult.getNameInNamespace(),
										DataType.toDataType(dnField
												.getDataType())));
					attributes = searchResult.getAttributes();
				}
			}
			if (attributes != null) {
				final Enumeration attrEnum = attributes.getAll();
				while (attrEnum.hasMoreElements()) {
					final Attribute nextElement = (Attribute) attrEnum
							.nextElement();
					LDAPVendorField field = namevsmap.get(nextElement.getID());
					// Any returned attribute without a vendor field aborts the read; since only
					// mapped names were requested this guards against the server returning other
					// attribute names.
					if (field == null) {
						pluginctx.logMessage(pluginctx.getPluginInfo(),
								2, "Vendor field definition missing:"
										+ nextElement.getID());
						throw new ARException(
								2,
								3377,
								"Vendor field definition missing:"
										+ nextElement.getID());
					}
					Object elmValue = null;
					try {

						elmValue = ARDBCUtils.getAttributeValue(nextElement,
								field);
					} catch (ParseException e) {
						pluginctx.logMessage(pluginctx.getPluginInfo(),
								1, e.toString());
					}
					final Value value = new Value(elmValue, DataType
							.toDataType(field.getDataType()));
					entryMap.put(field.getFieldId(), value);
					// When the entry-id attribute comes back, its value is also stored under field
					// id 1, so the entry id is set even if namevsmap maps that attribute name to a
					// different field id.
					if (field.getName().equals(entryIDField.getName())) {
						entryMap.put(entryIDField.getFieldId(), value);
					}

				}
			}
			final Entry entry = new Entry(entryMap);
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"Returning Entry:" + entry);
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"-getEntry:");
			return entry;
		} catch (Exception e) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 2,
					"Error in getEntry:" + e.toString());
			throw new ARException(2, 3377,
					e.toString());
		} finally {
			releaseLdapConnection(context);
		}
	}

	/**
	 * This method is used to create filter for passed unique id.
	 * 
	 * @param pluginctx
	 * @param entryid
	 * @param url
	 * @param entryIDField
	 * @return the LDAP filter expression
	 * @throws ARException
	 */
	private String createLDAPFilter(ARPluginContext pluginctx, String entryid,
			final LDAPUrl url, final ARVendorField entryIDField)
			throws ARException {
		String actEntryId = null;
		// Example: "ou=people,dc=x:-:jdoe" sets the url base to "ou=people,dc=x" and matches
		// "jdoe"; with attribute name "uid" and url filter "(objectClass=*)" the result is
		// "(&(objectClass=*)(uid=jdoe))".
		if (entryid.contains(":-:")) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"EntryID contains embedded baseDN");
			String splitArray[] = entryid.split("\\:-:");
			// The split must give exactly two parts, the base DN and the id value; any other count
			// is rejected before the url is changed.
			if (splitArray.length != 2) {
				throw new ARException(2, 3377,
						"Separator Pattern <:-:> occurs more than once in the passed entryID");
			}
			// means id based on DN
			url.setBaseName(splitArray[0]);
			actEntryId = splitArray[1];
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"ActEntryID = " + actEntryId);
		} else if (entryid.contains(","))
			; // directly use this id as DN

		final StringBuffer idBuffer = new StringBuffer();
		// The id value is escaped so characters such as '*' or '(' inside it are matched literally
		// instead of changing the filter's structure.
		idBuffer.append("(").append(entryIDField.getName()).append("=").append(
				escapeFilterValue(actEntryId != null ? actEntryId : entryid)).append(")");
		String filterExpr = idBuffer.toString();
		if (filterExpr == null || filterExpr.length() == 0)
			filterExpr = url.getFilter();
		else
			filterExpr = "(&" + url.getFilter() + filterExpr + ")";
		return filterExpr;
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search
	 * filter value.
	 */
	private static String escapeFilterValue(String value) {
		// A null value passes through unchanged, which lets the caller append it as the text
		// "null".
		if (value == null)
			return null;
		final StringBuilder escaped = new StringBuilder(value.length());
		// Each character is handled once, so the backslashes added for earlier characters are
		// never escaped again; for example "a*(b)" becomes "a\2a\28b\29".
		for (int i = 0; i < value.length(); i++) {
			final char ch = value.charAt(i);
			switch (ch) {
			case '\\':
				escaped.append("\\5c");
				break;
			case '*':
				escaped.append("\\2a");
				break;
			case '(':
				escaped.append("\\28");
				break;
			case ')':
				escaped.append("\\29");
				break;
			case '\0':
				escaped.append("\\00");
				break;
			default:
				escaped.append(ch);
			}
		}
		return escaped.toString();
	}

	/**
	 * Modify the existing entry based on id EntryId and data from entry
	 * parameters
	 * 
	 */
	@Override
	public void setEntry(ARPluginContext pluginctx, String tablename,
			List<ARVendorField> fieldslist, long transid, String entryid, Entry entry,
			Timestamp timeStamp) throws ARException {
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0, "+setEntry:");
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				" Entry Id:" + entryid);
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"Update Entry:" + entry);
		final LDAPUrl url = ARDBCUtils.parseURL(tablename);
		final ARVendorField entryIDField = getEntryIdAttrib(fieldslist);

		// A plain id containing a comma is a full DN, as in getEntry, and is used as the search
		// base.
		final boolean entryIdIsDN = !entryid.contains(":-:") && entryid.contains(",");
		final String filterExpr = createLDAPFilter(pluginctx, entryid, url,
				entryIDField);
		// populate namevsmap,idvsmap from fieldslist
		Map<String, LDAPVendorField> namevsmap = new HashMap<String, LDAPVendorField>();
		Map<Integer, LDAPVendorField> idvsmap = new HashMap<Integer, LDAPVendorField>();
		ARDBCUtils.populateFieldMaps(idvsmap, namevsmap, fieldslist);

		// Add all attributes names from columns of table
		String[] searchAttributes = namevsmap.keySet().toArray(new String[0]);

		// Set the search constraints
		final SearchControls sCntrl = new SearchControls();
		sCntrl.setReturningAttributes(searchAttributes);
		// A DN id is searched at object scope with a match-all filter, so only that one entry can
		// be returned; other ids search the whole subtree under the base.
		sCntrl.setSearchScope(entryIdIsDN ? SearchControls.OBJECT_SCOPE
				: SearchControls.SUBTREE_SCOPE);

		LdapContext context = null;
		try {
			context = ldapcontext.getInitialContext(pluginctx);
			Enumeration<SearchResult> enm = context.search(
					entryIdIsDN ? entryid : url.getBaseName(),
					entryIdIsDN ? "(objectclass=*)" : filterExpr, sCntrl);

			// Only the first match is modified; when nothing matches, the method returns normally
			// without changing anything.
			if (enm.hasMoreElements()) {
				SearchResult searchResult = enm.nextElement();
				String dn = searchResult.getNameInNamespace();

				// Key in the field Id in the entry.
				final Attributes modAttrs = new BasicAttributes();
				for (int key : entry.keySet()) {

					// We pick up field id from the field and
					// populate the set attributes name/value pair

					if (key == 1) // dont modify the request id
						continue;
					final LDAPVendorField field = idvsmap.get(key);
					if (field == null) {
						pluginctx
								.logMessage(
										pluginctx.getPluginInfo(),
										1,
										"Ignoring field since, No vendor Field defined for field Id"
												+ key);
					} else {
						Value value = entry.get(key);
						// A null Value for a field is skipped, so that attribute is left as it is
						// in the directory.
						if (value != null) {
							if (field.getDataType() == 13
									|| field.getDataType() == 7) {
								ARDBCUtils.setDateAttributeValue(modAttrs,
										ldapcontext.getDbcLdapProps()
												.getTimeFormat(), field, value);
							} else {
								ARDBCUtils.setAttributeValue(modAttrs, field,
										value);
							}
						}
					}
				}
				pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
						"Update LDAP with DN:" + dn);
				pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
						"Updating attributes:" + modAttrs);
				// REPLACE_ATTRIBUTE swaps each listed attribute's values for the new ones;
				// attributes not in modAttrs are left as they are.
				context.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE,
						modAttrs);
			}
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"-setEntry:");
		} catch (Exception e) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 2,
					"Error in setEntry:" + e.toString());
			throw new ARException(2, 3377,
					e.toString());
		} finally {
			releaseLdapConnection(context);
		}
	}

	/**
	 * Delete the entry specified by the entryid in the directory server.
	 * 
	 */
	@Override
	public void deleteEntry(ARPluginContext pluginctx, String tablename,
			List<ARVendorField> fieldslist, long transid, String entryid) throws ARException {
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"+deleteEntry:");
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"Delete entry id:" + entryid);
		final LDAPUrl url = ARDBCUtils.parseURL(tablename);
		final ARVendorField entryIDField = getEntryIdAttrib(fieldslist);
		// A plain id containing a comma is a full DN, as in getEntry, and is used as the search
		// base.
		final boolean entryIdIsDN = !entryid.contains(":-:") && entryid.contains(",");
		final String filterExpr = createLDAPFilter(pluginctx, entryid, url,
				entryIDField);

		final SearchControls sCntrl = new SearchControls();
		sCntrl.setSearchScope(entryIdIsDN ? SearchControls.OBJECT_SCOPE
				: SearchControls.SUBTREE_SCOPE);

		LdapContext context = null;
		try {
			context = ldapcontext.getInitialContext(pluginctx);
			Enumeration<SearchResult> enm = context.search(
					entryIdIsDN ? entryid : url.getBaseName(),
					entryIdIsDN ? "(objectclass=*)" : filterExpr, sCntrl);

			// Only the first match is deleted; no match ends the call without error.
			// destroySubcontext removes the entry by its full DN.
			if (enm.hasMoreElements()) {
				SearchResult searchResult = enm.nextElement();
				String dn = searchResult.getNameInNamespace();
				pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
						"Delete LDAP entry with DN :" + dn);
				context.destroySubcontext(dn);
			}

			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"-deleteEntry:");
		} catch (Exception e) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 2,
					"Error in deleteEntry:" + e.toString());
			throw new ARException(2, 3377,
					e.toString());
		} finally {
			releaseLdapConnection(context);
		}
	}

	/**
	 * Get the Binary Large Object associated with field fieldId for the entry
	 * specified by the entryid. Not supported by this plugin.
	 * 
	 * @return AttachmentValue
	 */
	@SuppressWarnings("hiding")
	@Override
	public AttachmentValue getBLOB(ARPluginContext res, String backup,
			List<ARVendorField> fieldOptionMapList, long transId, String entryId, int fieldId)
			throws ARException {
		// Throws an unchecked exception rather than ARException, so it is not caught and wrapped
		// like the other failures here.
		throw new UnsupportedOperationException(
				"This operation is not supported.");
	}

	/**
	 * Set the Binary Large Object associated with field fieldId for the entry
	 * specified by the entryid. Not supported by this plugin.
	 * 
	 */
	@SuppressWarnings("hiding")
	@Override
	public void setBLOB(ARPluginContext res, String backup,
			List<ARVendorField> fieldOptionMapList, long transId, String entryId, int fieldId,
			AttachmentValue attachmentValue) throws ARException {

		throw new UnsupportedOperationException(
				"This operation is not supported.");
	}

	/**
	 * Get the list of entries like specified by the qual. this method is return
	 * list of enetries .. and for each entry it gives value for fields defined
	 * via getListFields parameter. This method is called by the plugin engine.
	 * 
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List<Entry> getListEntryWithFields(ARPluginContext pluginctx,
			String tablename, List<ARVendorField> fieldslist, long transid,
			QualifierInfo qualifier, List<SortInfo> sort, List<EntryListFieldInfo> getListFields,
			int startAt, int maxRetrieve, OutputInteger nMatches)
			throws ARException {
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"+getListEntryWithFields:");

		final LDAPUrl url = ARDBCUtils.parseURL(tablename);
		final ARVendorField entryIDField = getEntryIdAttrib(fieldslist);

		// createFilter may replace the url's base name with a base DN found in the qualifier, so
		// the url must be read for the base only after this call.
		String filterExpr = createFilter(qualifier, fieldslist, ldapcontext,
				null, url);
		// An empty qualifier filter leaves just the url's filter; otherwise both are ANDed, e.g.
		// "(objectClass=*)" and "(cn=a*)" give "(&(objectClass=*)(cn=a*))".
		if (filterExpr == null || filterExpr.length() == 0)
			filterExpr = url.getFilter();
		else
			filterExpr = "(&" + url.getFilter() + filterExpr + ")";

		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"getListEntryWithFields: Base URL:" + url.getBaseName());
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"getListEntryWithFields: Query Filter:" + filterExpr);

		// populate idvsmap,namevsmap from fieldslist
		final Map<Integer, LDAPVendorField> idvsmap = new HashMap<Integer, LDAPVendorField>();
		final Map<String, LDAPVendorField> namevsmap = new HashMap<String, LDAPVendorField>();
		ARDBCUtils.populateFieldMaps(idvsmap, namevsmap, fieldslist);

		String[] searchAttributes = new String[getListFields.size()];

		// The array keeps one slot per requested field; a field id with no vendor field is logged
		// and its slot stays null.
		for (int i = 0; i < getListFields.size(); i++) {
			LDAPVendorField field = idvsmap.get((getListFields
					.get(i)).getFieldId());
			if (field != null)
				searchAttributes[i] = field.getName();
			else
				pluginctx.logMessage(pluginctx.getPluginInfo(), 1,
						"No vendor Field defined for field Id"
								+ getListFields.get(i)
										.getFieldId());
		}

		// Set the search constraints
		final SearchControls sCntrl = new SearchControls();
		sCntrl.setReturningAttributes(searchAttributes);
		// A url scope of 1 searches only the children of the base; any other value searches the
		// full subtree.
		if (url.getScope() == 1) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"getListEntryWithFields: ONELEVEL_SCOPE");
			sCntrl.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		} else {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"getListEntryWithFields: SUBTREE_SCOPE");
			sCntrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
		}
		// JNDI treats a count limit of 0 as no limit, matching the meaning of maxRetrieve 0 used
		// in the loop condition.
		sCntrl.setCountLimit(maxRetrieve);

		int pagingSize = ldapcontext.getDbcLdapProps().getPageSize();
		byte[] cookie = null;

		List<Entry> entryList = new ArrayList<Entry>();
		LdapContext context = null;
		try {
			context = ldapcontext.getInitialContext(pluginctx);

			// A configured page size already pages the context's searches. Here the first page
			// is only made smaller when a non-zero maxRetrieve is below it; with no page size
			// configured the search is unpaged, gets no cookie back, and the loop stops after it.
			if (maxRetrieve != 0 && pagingSize > maxRetrieve) {
				// the page size never exceeds a non-zero maxRetrieve
				pagingSize = maxRetrieve;
				final Control[] requestControls = new Control[] { new PagedResultsControl(
						pagingSize, true) };
				context.setRequestControls(requestControls);
			}

			do {
				Enumeration<SearchResult> enm = context.search(
						url.getBaseName(), filterExpr, sCntrl);

				while (enm.hasMoreElements()) {
					SearchResult searchResult = enm.nextElement();
					pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
							searchResult.getNameInNamespace());
					Map<Integer, Value> entryMap = new HashMap<Integer, Value>();
					final Attributes attributes = searchResult.getAttributes();
					final Enumeration attrEnum = attributes.getAll();
					// Set when the entry-id attribute is among the returned attributes; it decides
					// which form of entry id is produced below.
					Value requestIdValue = null;
					while (attrEnum.hasMoreElements()) {
						final Attribute nextElement = (Attribute) attrEnum
								.nextElement();

						Object elmValue = null;
						// get the field id for this attribute
						final LDAPVendorField field = namevsmap
								.get(nextElement.getID());
						try {
							elmValue = ARDBCUtils.getAttributeValue(
									nextElement, field);
						} catch (ParseException e) {
							pluginctx.logMessage(pluginctx.getPluginInfo(),
									1, e.toString());
						}
						final Value value = new Value(elmValue, DataType
								.toDataType(field.getDataType()));
						entryMap.put(field.getFieldId(), value);
						if (field.getName().equals(entryIDField.getName())) {
							requestIdValue = value;
						}
					}
					// With the id attribute present, the entry id becomes "base:-:value" using the
					// current base name, e.g. "ou=people,dc=x:-:jdoe", which createLDAPFilter
					// later splits apart; otherwise the entry's full DN is used, which the other
					// calls treat as a DN id.
					if (requestIdValue != null)
						entryMap.put(entryIDField.getFieldId(), new Value(url
								.getBaseName()
								+ ":-:" + requestIdValue.toString(),
								DataType.toDataType(4)));
					else
						entryMap.put(entryIDField.getFieldId(), new Value(
								searchResult.getNameInNamespace(), DataType
										.toDataType(entryIDField.getDataType())));
					entryList.add(new Entry(entryMap));
				}

				// The server's paged-results response carries the cookie for the next page; a null
				// cookie means there are no more pages.
				final Control[] controls = context.getResponseControls();
				if (controls != null) {
					for (int i = 0; i < controls.length; i++) {
						if (controls[i] instanceof PagedResultsResponseControl) {
							final PagedResultsResponseControl prrc = (PagedResultsResponseControl) controls[i];
							cookie = prrc.getCookie();
						}
					}
				}
				// The next search sends the cookie back with the same page size so the server
				// continues where the last page stopped.
				final Control[] requestControls = new Control[] { new PagedResultsControl(
						pagingSize, cookie, true) };
				context.setRequestControls(requestControls);
			} while (cookie != null && (maxRetrieve == 0 || entryList.size() < maxRetrieve));
			// nMatches receives the number of entries actually returned, not a total count from
			// the server.
			if (nMatches != null)
				nMatches.setValue(entryList.size());
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"-getListEntryWithFields:");
			return entryList;
		} catch (Exception e) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 2,
					"Error in getListEntryWithFields:" + e.toString());
			throw new ARException(2, 3377,
					e.toString());
		} finally {
			releaseLdapConnection(context);
		}
	}

	/*
	 * For any query over directory server, try to get the search base from the
	 * qualifier criteria (context field) if any present; if found then return
	 * the base DN else return null
	 */
	private String extractSearchBaseDn(QualifierInfo qualifier) {

		String baseName = null;

		// Operations 1 and 2 search the left operand and then the right one, so the first base
		// found in left-to-right order wins; 3 searches the negated operand; 4 tests a single
		// relational condition.
		switch (qualifier.getOperation()) {
		case 1:
		case 2:
			baseName = extractSearchBaseDn(qualifier.getLeftOperand());
			if (baseName == null)
				baseName = extractSearchBaseDn(qualifier.getRightOperand());
			break;
		case 3:
			baseName = extractSearchBaseDn(qualifier.getNotOperand());
			break;
		case 4:
			// see if condition is of form
			// 'Context_Field' = "cn=,dc="
			if (qualifier.getRelationalOperationInfo().getOperation() == 7
					&& qualifier.getRelationalOperationInfo().getLeftOperand()
							.getType().toInt() != 0
					&& qualifier.getRelationalOperationInfo()
							.getLeftOperand().getType().toInt() + 12 < 50
					&& (Integer) qualifier.getRelationalOperationInfo()
							.getLeftOperand().getValue() == 4000) {
				if (qualifier.getRelationalOperationInfo().getRightOperand()
						.getType().toInt() == 2
						&& qualifier.getRelationalOperationInfo()
								.getRightOperand().getValue() instanceof Value
						&& ((Value) qualifier.getRelationalOperationInfo()
								.getRightOperand().getValue()).getDataType()
								.toInt() == 4) {
					baseName = ((Value) qualifier.getRelationalOperationInfo()
							.getRightOperand().getValue()).getValue()
							.toString();
					// strip the surrounding quotes
					baseName = baseName.substring(1, baseName.length() - 1);
					// The condition is cleared in place, so the qualifier object passed in is
					// changed and no longer carries this comparison when the filter is generated
					// from it.
					qualifier
							.getRelationalOperationInfo()
							.setLeftOperand(null);
					qualifier
							.getRelationalOperationInfo()
							.setRightOperand(null);
					qualifier.getRelationalOperationInfo().setOperation(0);
				}
			}
			break;
		default:
			baseName = null;
		}
		return baseName;
	}

	/*
	 * Extracts the search base from the qualifier and creates the filter.
	 */
	private String createFilter(QualifierInfo qualifierInfo,
			List<ARVendorField> fieldMap, ARDBCLDAPContext dbctx, Locale locale,
			LDAPUrl url) throws ARException {

		// Extraction must run first, because it clears the base-DN condition from the qualifier
		// before the filter expression is built from that same qualifier.
		String baseName = extractSearchBaseDn(qualifierInfo);
		if (baseName != null)
			url.setBaseName(baseName);
		return LDAPFilterExprGenerator.getFilterExpression(qualifierInfo,
				fieldMap, dbctx, locale);
	}

	/**
	 * Returns the first vendor field whose field id is 1, or null when the list has none.
	 */
	private ARVendorField getEntryIdAttrib(List<ARVendorField> fieldslist) {
		ARVendorField entryIDField = null;
		for (int i = 0; i < fieldslist.size(); i++) {
			ARVendorField currField = fieldslist.get(i);
			if (currField.getFieldId() == 1) {
				entryIDField = currField;
				break;
			}
		}
		return entryIDField;
	}

	/**
	 * Save the changes done by the plugin modules on the current thread.
	 * 
	 */
	@Override
	public void commit(ARPluginContext res, long transid) throws ARException {
		// Do nothing

	}

	/**
	 * Rollback the operations done by the plugin on the current thread.
	 */
	@Override
	public void rollback(ARPluginContext res, long transid) throws ARException {
		// ignore this message
	}

	/**
	 * Cancel the transaction for the given thread.
	 * 
	 */
	@Override
	public void cancel(ARPluginContext res, long transid) throws ARException {
		// ignore this message

	}

	/**
	 * Gets a list of all the forms available in this plugin.
	 * 
	 */
	@Override
	public List<VendorForm> getListForms(ARPluginContext pluginctx)
			throws ARException {
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"+getListForms:");
		final DBCLdapProperties props = ldapcontext.getDbcLdapProps();
		final int portNumber = props.getPortNumber();
		StringBuilder ldapURL = new StringBuilder();
		LdapContext context = null;
		try {
			context = ldapcontext.getInitialContext(pluginctx);
			RootDSE rootDSE = ldapcontext.getBaseName(context);
			if (props.isUseSSL() == false) {
				if (portNumber == 389) {
					ldapURL.append("ldap://").append(props.getResolvedHost())
							.append("/");
				} else {
					ldapURL.append("ldap://").append(props.getResolvedHost())
							.append(":").append(portNumber).append("/");
				}
			} else {
				if (portNumber == 636) {
					ldapURL.append("ldaps://").append(props.getResolvedHost())
							.append("/");
				} else {
					ldapURL.append("ldaps://").append(props.getResolvedHost())
							.append(":").append(portNumber).append("/");
				}
			}

			// The root DSE read above supplies the naming contexts that the table listing is built
			// from, together with the URL prefix.
			List<VendorForm> forms = ldapcontext.getTableNames(pluginctx,
					context, ldapURL, rootDSE);
			pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
					"-getListForms:");
			return forms;
		} catch (Exception e) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 2,
					"Error in getListForms:" + e.toString());
			throw new ARException(2, 3377,
					e.toString());
		} finally {
			releaseLdapConnection(context);
		}
	}

	/**
	 * Gets a list of field names available for a particular schema
	 */
	@Override
	public List<ARVendorField> getMultipleFields(ARPluginContext pluginctx,
			VendorForm schema) throws ARException {
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"+getMultipleFields:");
		// A null schema gives back null rather than an empty list, and no connection is opened.
		if (schema == null) {
			return null;
		}
		List<ARVendorField> fieldList = new ArrayList<ARVendorField>();
		final String tableName = schema.getTableName();
		LdapContext context = null;
		try {

			context = ldapcontext.getInitialContext(pluginctx);
			RootDSE rootDSE = ldapcontext.getBaseName(context);

			fieldList = ldapcontext.getObjectAttributes(tableName, rootDSE,
					context);
		} catch (Exception e) {
			pluginctx.logMessage(pluginctx.getPluginInfo(), 2,
					"Error in getMultipleFields:" + e.toString());
			throw new ARException(2, 3377,
					e.toString());
		} finally {
			releaseLdapConnection(context);
		}
		pluginctx.logMessage(pluginctx.getPluginInfo(), 0,
				"-getMultipleFields:");
		return fieldList;
	}

	@Override
	public List<StatisticsResultInfo> getEntryStatistics(
			ARPluginContext context, String backup, List<ARVendorField> fieldMap,
			long transactionID, QualifierInfo qualifierList,
			ArithmeticOrRelationalOperand target, int operation, int[] fieldList)
			throws ARException {
		return null;
	}

	/**
	 * Closes the given LDAP context, ignoring errors.
	 */
	private void releaseLdapConnection(LdapContext context) {
		// Close errors are swallowed so that closing never hides the exception, or result, of the
		// operation that called it.
		if (context != null) {
			try {
				context.close();
			} catch (NamingException e) {
				// NOOP
			}
			context = null;
		}
	}
}
