/*
 * Builds association definitions from a stream of parse events and collects them in a map keyed by
 * name. handleEvent is the entry point: STRUCT events open or close an association, ITEM events go
 * to whichever handler is current, and CLAUSE events switch the current handler to one of three
 * key-mapping sub-handlers and back again. Each association starts as a direct association and is
 * replaced by an indirect one when its type item says so, carrying over the common fields already
 * read. On close, the mappings gathered by the sub-handlers are attached according to the
 * association's kind, the sub-handlers are reset, and the association is stored.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationCardinality;
import com.zaldetra.arsys.domain.association.AssociationEnforcement;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.Modality;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationFormKeyMappingImpl;
import com.zaldetra.arsys.domain.association.impl.DirectAssociationImpl;
import com.zaldetra.arsys.domain.association.impl.IndirectAssociationImpl;
import com.zaldetra.arsys.domain.association.impl.PKFKMappingImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.AssociationInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AssociationParseEventHandler extends AbstractParseEventHandler implements AssociationInternalParseEventHandler {

    /**
     * Created on first use; it collects the primary-key to foreign-key pairs that are attached to
     * a direct association when the association closes.
     */
    private PKFKMappingEventHandler pkfkHandler;
    /**
     * Collects the pairs for an indirect association's primary form; they go into the key mapping
     * to the association form on close.
     */
    private PKFKMappingEventHandler primaryToAssociationFormPkfkHandler;
    /**
     * Same as the primary-form handler, but its pairs become the secondary-form key mapping of an
     * indirect association.
     */
    private PKFKMappingEventHandler secondaryToAssociationFormPkfkHandler;

    /**
     * Insertion order follows the order in which associations close; a later association with the
     * same name replaces the earlier value but keeps the earlier position.
     */
    private Map<String, Association> associations;
    private Association currentAssociation;
    /**
     * Receives ITEM events and end clauses; it is this object outside a mapping clause and one of
     * the three mapping handlers inside one.
     */
    private AssociationInternalParseEventHandler currentHandler = this;

    public AssociationParseEventHandler() {
        associations = new LinkedHashMap<String, Association>();
    }

    @Override
    public MetadataDef getCurrentObject() {
        // Returns null between associations, because endAssociationParsing clears the current
        // association after storing it.
        return currentAssociation;
    }

    /**
     * Returns the live map rather than a copy; after reset() this is null until the next
     * association closes.
     */
    public Map<String, Association> getAssociations() {
        return associations;
    }

    /**
     * Once this handler exists, endAssociationParsing consults it at the close of every later
     * association, whether or not that association had such a clause.
     */
    public PKFKMappingEventHandler getPrimaryToAssociationFormPkfkHandler() {
        if (primaryToAssociationFormPkfkHandler == null) {
            primaryToAssociationFormPkfkHandler = new PKFKMappingEventHandler();
        }
        return primaryToAssociationFormPkfkHandler;
    }

    public PKFKMappingEventHandler getSecondaryToAssociationFormPkfkHandler() {
        if (secondaryToAssociationFormPkfkHandler == null) {
            secondaryToAssociationFormPkfkHandler = new PKFKMappingEventHandler();
        }
        return secondaryToAssociationFormPkfkHandler;
    }

    /**
     * Private because only a PKFKMAPPING clause in handleEvent reaches it.
     */
    private PKFKMappingEventHandler getPKFKHandler() {
        if (pkfkHandler == null) {
            pkfkHandler = new PKFKMappingEventHandler();
        }
        return pkfkHandler;
    }

    /**
     * Only the direct-mapping handler is cleared here; the two association-form handlers are
     * cleared at the end of each association instead.
     */
    private void beginAssociationParsing() {
        if (pkfkHandler != null) {
            pkfkHandler.reset();
        }
        // Restores routing in case the previous definition left a mapping handler current.
        currentHandler = this;
        // Every association begins as direct; an ASSN_TYPE item may later swap in an indirect
        // object.
        currentAssociation = new DirectAssociationImpl();
    }

    private void endAssociationParsing() {
        // A handler that was never created is skipped. If it exists but saw no mapping clause for
        // this association, getMappings returns null and that null is what gets set.
        if (pkfkHandler != null) {
            // set the pkfk mappings into the current association
            if (currentAssociation instanceof DirectAssociation) {
                ((DirectAssociation) currentAssociation).setPKFKMapping(pkfkHandler.getMappings());
            }
            pkfkHandler.reset();
        }

        // The key mapping object read here is the one loadAssociationType creates when it switches
        // to an indirect association.
        if (primaryToAssociationFormPkfkHandler != null) {
            // set the pkfk mappings into the current association
            if (currentAssociation instanceof IndirectAssociation) {
                ((IndirectAssociation) currentAssociation).getKeyMappingToAssociationForm().setPrimaryFormKeyMapping(
                        primaryToAssociationFormPkfkHandler.getMappings());
            }
            primaryToAssociationFormPkfkHandler.reset();
        }

        if (secondaryToAssociationFormPkfkHandler != null) {
            // set the pkfk mappings into the current association
            if (currentAssociation instanceof IndirectAssociation) {
                ((IndirectAssociation) currentAssociation).getKeyMappingToAssociationForm().setSecondaryFormKeyMapping(
                        secondaryToAssociationFormPkfkHandler.getMappings());
            }
            secondaryToAssociationFormPkfkHandler.reset();
        }

        // The map is null after reset(), so it is recreated before storing.
        if (associations == null) {
            associations = new LinkedHashMap<String, Association>();
        }
        // The key comes from the NAME item; an association without one is stored under a null key,
        // which a LinkedHashMap accepts.
        associations.put(currentAssociation.getName(), currentAssociation);
        currentAssociation = null;
    }

    /**
     * Parses the type number, maps it to an AssociationType and, only for INDIRECT, replaces the
     * current object with a fresh indirect association.
     */
    private void loadAssociationType(String parsedObject) throws ARException {
        try {
            int t = Integer.parseInt(parsedObject);
            AssociationType type = AssociationType.getEnumValue(t);
            // The previous object is kept so the fields already read into it can be copied across.
            Association old = currentAssociation;
            boolean changed = false;
            switch (type) {
            case DIRECT: {
                // currentAssociation is already direct
                break;
            }
            case INDIRECT: {
                changed = true;
                currentAssociation = new IndirectAssociationImpl();
                ((IndirectAssociation) currentAssociation).setKeyMappingToAssociationForm(new AssociationFormKeyMappingImpl());
                break;
            }
            default: {
                // nothing to do
                break;
            }
            }

            // Only these fields carry over; values such as the GUID, enabled flag, forms,
            // qualifications or enforcement read before the type item stay on the discarded direct
            // object.
            if (changed) {
                // copy the values from the previous association
                currentAssociation.setName(old.getName());
                currentAssociation.setLastChangedBy(old.getLastChangedBy());
                currentAssociation.setLastUpdateTime(old.getLastUpdateTime());
                currentAssociation.setOwner(old.getOwner());
                currentAssociation.setHelpText(old.getHelpText());
                currentAssociation.setDiary(old.getDiary());
                currentAssociation.setProperties(old.getProperties());
                currentAssociation.setServerManagedProperties(old.getServerManagedProperties());
                currentAssociation.setAppOwner(old.getAppOwner());
                currentAssociation.setDescription(old.getDescription());
            }
        } catch (NumberFormatException e) {
            // Non-numeric type text, for example "x", is reported with the schema type label
            // followed by the raw text.
            throw new ARException(2, 402, DefItemLabel.SCHEMA_TYPE + parsedObject);
        }
    }

    @Override
    public void handleEvent(ParseEvent event, Object parsedObject) throws ARException {
        // STRUCT events are handled here directly and are never forwarded to a sub-handler.
        if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
            DefStructLabel label = (DefStructLabel) event;
            switch (label) {
                case ASSOCIATION: {
                    beginAssociationParsing();
                    break;
                }
                // The END struct closes the association and stores it, so any ITEM arriving after
                // it and before the next ASSOCIATION struct would hit a null current association.
                case END: {
                    endAssociationParsing();
                    break;
                }
                default: {
                    // nothing to do for this event
                    break;
                }
            }
        } else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
            // use currentHandler
            currentHandler.handleAssociationEvent(event, parsedObject);
        } else if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) {
            // Clause events decide which handler receives the following ITEM events.
            DefClauseLabel clause = (DefClauseLabel) event;
            switch (clause) {
                // The end clause is forwarded first so an active mapping handler can commit its
                // current pair; routing then returns to this object. When this object is already
                // current, its handleAssociationEvent ignores clause events.
                case END:
                case END_ACTION:
                case END_ELSE:
                case END_FILE: {
                    currentHandler.handleAssociationEvent(event, parsedObject);
                    currentHandler = this;
                    break;
                }
                // The opening clause is forwarded after the switch so the mapping handler
                // allocates a new pair; key field items then land in that pair until an end
                // clause.
                case PKFKMAPPING: {
                    currentHandler = getPKFKHandler();
                    currentHandler.handleAssociationEvent(event, parsedObject);
                    break;
                }
                case PKFKMAPPING_PRIMARY_TO_ASSOCIATION_FORM: {
                    currentHandler = getPrimaryToAssociationFormPkfkHandler();
                    currentHandler.handleAssociationEvent(event, parsedObject);
                    break;
                }
                case PKFKMAPPING_SECONDARY_TO_ASSOCIATION_FORM: {
                    currentHandler = getSecondaryToAssociationFormPkfkHandler();
                    currentHandler.handleAssociationEvent(event, parsedObject);
                    break;
                }
                default: {
                    // nothing to do
                    break;
                }
            }
        } else {
            // Any tag type other than STRUCT, ITEM or CLAUSE is rejected.
            throw new ARException(2, 402);
        }
    }

    @Override
    public void handleAssociationEvent(ParseEvent event, Object parsedObject) throws ARException {
        // Only ITEM events are acted on here; clause events reach this method while no mapping
        // handler is current and are ignored.
        if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
            DefItemLabel label = (DefItemLabel) event;
            switch (label) {
            case CHANGE_DIARY: {
                currentAssociation.setDiary((DiaryListValue) parsedObject);
                break;
            }
            case ENABLE: {
                // Only the value 1 enables the association; 0 or any other integer leaves it
                // disabled.
                currentAssociation.setEnabled(ParseUtil.getIntValue((String) parsedObject, false) == 1 ? true : false);
                break;
            }
            case EXPORT_VERS: {
                // The export version is handed to ParseUtil rather than stored on the association.
                int exportVersion = ParseUtil.getIntValue((String) parsedObject, false);
                ParseUtil.setExportVersion(exportVersion);
                break;
            }
            case HELP: {
                currentAssociation.setHelpText((String) parsedObject);
                break;
            }
            case LAST_CHANGED: {
                currentAssociation.setLastChangedBy((String) parsedObject);
                break;
            }
            case NAME: {
                // The name is checked against a 254 character limit before it is assigned.
                ParseUtil.checkStringLength((String) parsedObject, 254);
                currentAssociation.setName((String) parsedObject);
                break;
            }
            case OBJECT_PROP: {
                // Both property maps are derived from the same parsed map; a later SMOPROP_LIST
                // item overwrites only the server-managed part.
                currentAssociation.setProperties(getObjectPropertyMap((ObjectPropertyMap) parsedObject));
                currentAssociation.setServerManagedProperties(getSMObjectPropertyMap((ObjectPropertyMap) parsedObject));
                break;
            }
            case GUID: {
                currentAssociation.setGuid((String) parsedObject);
                break;
            }
            case OWNER: {
                currentAssociation.setOwner((String) parsedObject);
                break;
            }
            case SMOPROP_LIST: {
                currentAssociation.setServerManagedProperties(getSMObjectPropertyMap((ObjectPropertyMap) parsedObject));
                break;
            }
            case TIMESTAMP: {
                // The timestamp can arrive either already converted to a Date or as text that
                // ParseUtil converts.
                if (parsedObject instanceof Date) {
                    currentAssociation.setLastUpdateTime((Date) parsedObject);
                } else {
                    currentAssociation.setLastUpdateTime(ParseUtil.getLastUpdateTime((String) parsedObject));
                }
                break;
            }

            case ASSN_PRIMARY_FORM: {
                currentAssociation.setPrimaryForm((String) parsedObject);
                break;
            }
            case ASSN_PRIMARY_FORM_QUAL: {
                // Text is parsed into a qualification; a ready Qualification is used as is; any
                // other type leaves the previous qualification unchanged.
                if (parsedObject instanceof String) {
                    currentAssociation.setPrimaryFormQualification(DefParserHelper.getInstance().loadQualification((String) parsedObject, null));
                } else if (parsedObject instanceof Qualification) {
                    currentAssociation.setPrimaryFormQualification((Qualification) parsedObject);
                }
                break;
            }
            case ASSN_SECONDARY_FORM: {
                currentAssociation.setSecondaryForm((String) parsedObject);
                break;
            }
            case ASSN_SECONDARY_FORM_QUAL: {
                if (parsedObject instanceof String) {
                    currentAssociation.setSecondaryFormQualification(DefParserHelper.getInstance().loadQualification((String) parsedObject, null));
                } else if (parsedObject instanceof Qualification) {
                    currentAssociation.setSecondaryFormQualification((Qualification) parsedObject);
                }
                break;
            }
            case ASSN_TYPE: {
                // This can replace the current association object, so handlers holding the old
                // reference see none of the later items.
                loadAssociationType((String) parsedObject);
                break;
            }
            case ASSN_ENFORCEMENT: {
                // Fails both on non-numeric text and on a number with no enforcement value; the
                // setter is still called with null before the exception is thrown.
                boolean failure = false;
                try {
                    int t = Integer.parseInt((String) parsedObject);
                    AssociationEnforcement strength = AssociationEnforcement.getEnumValue(t);
                    if (strength == null) {
                        failure = true;
                    }
                    currentAssociation.setEnfocement(strength);
                } catch (NumberFormatException e) {
                    failure = true;
                }
                if (failure) {
                    throw new ARException(2, 402, DefItemLabel.ASSN_ENFORCEMENT.toString() + parsedObject);
                }
                break;
            }
            case ASSN_CARDINALITY: {
                // Follows the same rule as enforcement: unparsable text or an unknown number both
                // raise the error naming the cardinality label.
                boolean failure = false;
                try {
                    int t = Integer.parseInt((String) parsedObject);
                    AssociationCardinality cardinality = AssociationCardinality.getEnumValue(t);
                    if (cardinality == null) {
                        failure = true;
                    }
                    currentAssociation.setCardinality(cardinality);
                } catch (NumberFormatException e) {
                    failure = true;
                }
                if (failure) {
                    throw new ARException(2, 402, DefItemLabel.ASSN_CARDINALITY.toString() + parsedObject);
                }
                break;
            }
            case ASSN_PRIMARY_FORM_MODALITY: {
                // Follows the same rule again for the primary form modality, with its own label in
                // the error text.
                boolean failure = false;
                try {
                    int t = Integer.parseInt((String) parsedObject);
                    Modality modality = Modality.getEnumValue(t);
                    if (modality == null) {
                        failure = true;
                    }
                    currentAssociation.setPrimaryFormModality(modality);
                } catch (NumberFormatException e) {
                    failure = true;
                }
                if (failure) {
                    throw new ARException(2, 402, DefItemLabel.ASSN_PRIMARY_FORM_MODALITY.toString() + parsedObject);
                }
                break;
            }
            case ASSN_ASSOCIATION_FORM: {
                ((IndirectAssociation) currentAssociation).setAssociationForm((String) parsedObject);
                break;
            }
            case ASSN_ASSOCIATION_FORM_QUAL: {
                // Same text-or-qualification handling as the primary and secondary forms, applied
                // to the association form.
                if (parsedObject instanceof String) {
                    ((IndirectAssociation) currentAssociation).setAssociationFormQualification(DefParserHelper.getInstance().loadQualification((String) parsedObject, null));
                } else if (parsedObject instanceof Qualification) {
                    ((IndirectAssociation) currentAssociation).setAssociationFormQualification((Qualification) parsedObject);
                }
                break;
            }
            case ASSN_DESCRIPTION: {
                currentAssociation.setDescription((String) parsedObject);
                break;
            }
            case ASSN_PRIMARY_TO_SECONDARY_NAME: {
                currentAssociation.setPrimaryToSecondaryName((String) parsedObject);
                break;
            }
            case ASSN_SECONDARY_TO_PRIMARY_NAME: {
                currentAssociation.setSecondaryToPrimaryName((String) parsedObject);
                break;
            }
            // Item labels not listed here are ignored.
            default:
                break;
            }
        }
    }

    @Override
    public void reset() {
        // Clears the current association, the collected map and the direct-mapping handler; the
        // two association-form handlers and the current handler routing are left as they are.
        currentAssociation = null;
        associations = null;
        if (pkfkHandler != null) {
            pkfkHandler.reset();
        }
    }

    /**
     * Gathers one kind of key mapping: an opening clause starts a new pair, key field items fill
     * its ids, and an end clause adds the pair to the set.
     */
    private class PKFKMappingEventHandler implements AssociationInternalParseEventHandler {

        /**
         * Stays null until the first opening clause after a reset, and is only cleared by reset,
         * so several mapping clauses within one association accumulate here in order.
         */
        private Set<PKFKMapping> mappings;
        /**
         * Holds the pair being filled between an opening clause and its end clause.
         */
        private PKFKMapping currentMapping;

        /**
         * Returns the live set, or null when no opening clause has been seen since the last reset.
         */
        Set<PKFKMapping> getMappings() {
            return mappings;
        }

        @Override
        public void handleAssociationEvent(ParseEvent event, Object parsedObject) throws ARException {
            if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
                // A STRUCT event inside a mapping clause is treated as malformed input.
                throw new ARException(2, 402);
            }
            if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
                DefItemLabel label = (DefItemLabel) event;
                switch (label) {
                case ASSN_PRIMARY_KEY_FIELD: {
                    // The key field ids are parsed from their text form through ParseUtil.
                    currentMapping.setPrimaryKeyFieldId(ParseUtil.getIntValue((String) parsedObject, true));
                    break;
                }
                case ASSN_FOREIGN_KEY_FIELD: {
                    currentMapping.setForeignKeyFieldId(ParseUtil.getIntValue((String) parsedObject, true));
                    break;
                }
                default:
                    break;
                }
            } else {
                // Anything that is neither an item nor a clause is rejected here as well.
                if (event.getTagType() != ParseEvent.DefItemType.CLAUSE) {
                    throw new ARException(2, 402);
                }
                DefClauseLabel clause = (DefClauseLabel) event;
                switch (clause) {
                case END:
                case END_ACTION:
                case END_ELSE:
                case END_FILE: {
                    // The finished pair joins the set and the slot is cleared for the next opening
                    // clause.
                    mappings.add(currentMapping);
                    currentMapping = null;
                    break;
                }
                // All three opening clauses are treated alike, because the outer handler already
                // routes each kind to its own handler instance.
                case PKFKMAPPING:
                case PKFKMAPPING_PRIMARY_TO_ASSOCIATION_FORM:
                case PKFKMAPPING_SECONDARY_TO_ASSOCIATION_FORM: {
                    if (mappings == null) {
                        // A LinkedHashSet keeps the pairs in the order their clauses closed.
                        mappings = new LinkedHashSet<PKFKMapping>();
                    }
                    currentMapping = new PKFKMappingImpl();
                    break;
                }
                default: {
                    // nothing to do for this event
                    break;
                }
                }

            }
        }

        @Override
        public void reset() {
            mappings = null;
            currentMapping = null;
        }
    }
}
