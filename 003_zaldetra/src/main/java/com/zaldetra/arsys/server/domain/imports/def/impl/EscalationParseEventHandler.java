/*
 * Turns a stream of parse events into Escalation objects and collects them by name. A STRUCT
 * ESCALATION event starts a fresh EscalationImpl in currentObject, and ITEM events fill in its
 * properties and actions. CLAUSE events mark whether the pending action belongs to the action list
 * or the else list, and closing clauses attach it there. STRUCT END fills in defaults, applies the
 * form-list overlay rules and stores the escalation. Events must arrive in that order, because
 * item and clause handling use currentObject, which is null before the first ESCALATION and after
 * each END.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.EscalationAction;
import com.zaldetra.arsys.domain.workflow.EscalationInterval;
import com.zaldetra.arsys.domain.workflow.EscalationTime;
import com.zaldetra.arsys.domain.workflow.EscalationTimeCriteria;
import com.zaldetra.arsys.domain.workflow.impl.EscalationImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationIntervalImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationTimeImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one escalation at a time from definition parse events, reusing the action-building state
 * and helpers of the workflow handler it extends.
 */
@SuppressWarnings("PMD.UnnecessaryConstructor")
public class EscalationParseEventHandler extends WorkflowParseEventHandler {

    /**
     * Finished escalations keyed by name, in parse order. A later escalation with the same name
     * replaces the earlier value but keeps its original position.
     */
    private final Map<String, Escalation> escalations = new LinkedHashMap<String, Escalation>();

    /**
     * The escalation being built. It is null outside an ESCALATION…END pair.
     */
    private Escalation currentObject;
    /**
     * Form names from ADD_SCHEMA_NAME items for the current escalation only. It stays null when
     * there are none, and it is dropped at END.
     */
    private List<String> addedFormList;

    /**
     * When keepOverlayObjectAsIs is true, END leaves the form list exactly as parsed instead of
     * rewriting it by overlay type.
     */
    public EscalationParseEventHandler(boolean keepOverlayObjectAsIs) {
        this.keepOverlayObjectAsIs = keepOverlayObjectAsIs;
    }

    @SuppressWarnings("fallthrough")
    @Override
    public void handleEvent(ParseEvent event, Object parsedObject) throws ARException {
        if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
            DefStructLabel label = (DefStructLabel) event;

            switch (label) {
                case ESCALATION:
                    // Starting a new escalation discards any action or buffered text left over
                    // from the previous one, so it cannot attach to the new object.
                    currentAction = null;
                    buffer = null;
                    currentObject = new EscalationImpl();
                    break;

                case END:
                    // Gives escalations without a CHANGE_DIARY item an empty diary, so the stored
                    // object never has a null diary.
                    if (currentObject.getDiary() == null) {
                        currentObject.setDiary(new DiaryListValueImpl());
                    }
                    if (currentObject.isOverlayPropertySet(2)) {
                        setDefaultGranularOverlayPropertiesIfNeeded(currentObject);
                    }
                    // With EXTENDED, the form list becomes only the added forms, which is null if
                    // none were added. With INHERITED, it becomes null. Any other type keeps the
                    // forms collected from SCHEMA_NAME items.
                    if (!keepOverlayObjectAsIs) {
                        GranularOverlayType formListType = currentObject.getFormListGranularOverlayType();
                        if (formListType == GranularOverlayType.EXTENDED) {
                            currentObject.setFormList(addedFormList);
                        } else if (formListType == GranularOverlayType.INHERITED) {
                            currentObject.setFormList(null);
                        }
                    }
                    // Cleared here so that added forms never carry over into the next escalation.
                    addedFormList = null;
                    // The key is whatever NAME set. An escalation with no NAME item is stored
                    // under a null key.
                    escalations.put(currentObject.getName(), currentObject);
                    currentObject = null;
                    break;
                default:
                    break;
            }
        } else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
            DefItemLabel label = (DefItemLabel) event;

            // Every item event is offered to each handler in turn. handleObjectProperties ignores
            // labels it has no case for.
            handleObjectProperties(label, parsedObject);
            handleDirectSqlAction(label, parsedObject);
            handleLogAction(label, parsedObject);
            handleNotifyAction(label, parsedObject);
            handlePushFieldsAction(label, parsedObject);
            // These two handlers receive the escalation explicitly, unlike the others in this
            // sequence.
            handleRunProcessAction(currentObject, label, parsedObject);
            handleSetFieldsAction(currentObject, label, parsedObject);
            handleServiceAction(label, parsedObject);
            handleSampleProperties(label, parsedObject);
        } else if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) {
            DefClauseLabel clause = (DefClauseLabel) event;

            switch (clause) {
                // Actions that follow go to the action list. Clearing currentAction ensures the
                // clause starts with no pending action.
                case ACTION:
                    ifAction = true;
                    currentAction = null;
                    break;

                case ELSE:
                    elseAction = true;
                    currentAction = null;
                    break;

                // actions end here ...
                case END_FILE:
                // All four closing clauses end the pending action the same way. If neither flag is
                // set, the action is not stored anywhere.
                case END:
                case END_ACTION:
                case END_ELSE:
                    if (currentAction != null) {
                        // Multi-line action text is completed before the action is attached, so
                        // the stored action is final.
                        handleMultiLineActions();
                        if (ifAction) {
                            // The list is created lazily, so an escalation with no actions keeps a
                            // null action list rather than an empty one.
                            if (currentObject.getActionList() == null) {
                                currentObject.setActionList(new ArrayList<EscalationAction>());
                            }
                            // Links the action back to its owning escalation before adding it.
                            currentAction.setWorkflowDef(currentObject);
                            currentObject.getActionList().add((EscalationAction) currentAction);
                        } else if (elseAction) {
                            if (currentObject.getElseList() == null) {
                                currentObject.setElseList(new ArrayList<EscalationAction>());
                            }
                            currentAction.setWorkflowDef(currentObject);
                            currentObject.getElseList().add((EscalationAction) currentAction);
                        }
                    }
                    // Both flags are cleared, so each new action needs a fresh ACTION or ELSE
                    // clause to be stored.
                    ifAction = false;
                    elseAction = false;
                    break;
                default:
                    break;
            }
        } else {
            // unknown tag type
            throw new ARException(2, 402);
        }
    }

    @SuppressWarnings("fallthrough")
    private void handleObjectProperties(DefItemLabel label, Object parsedObject) throws ARException {
        switch (label) {
            case ADD_SCHEMA_NAME:
                if (addedFormList == null) {
                    addedFormList = new ArrayList<String>();
                }
                addedFormList.add((String) parsedObject);
                break;

            case CHANGE_DIARY:
                currentObject.setDiary((DiaryListValue) parsedObject);
                break;

            case ENABLE:
                // Only the exact string "1" enables the escalation. "0", "true" or " 1" all
                // disable it.
                boolean enable = false;

                if (((String) parsedObject).equals("1")) {
                    enable = true;
                }

                currentObject.setEnable(enable);
                break;

            case ESCALATION_HOUR:
                // A ready EscalationTime replaces the criteria outright. Plain text sets the hour
                // on the existing criteria, creating a time-of-day criteria first if there is
                // none.
                if (parsedObject instanceof EscalationTime) {
                    currentObject.setEscalationTm((EscalationTimeCriteria) parsedObject);
                } else {
                    if (currentObject.getEscalationTm() == null) {
                        currentObject.setEscalationTm(new EscalationTimeImpl());
                    }
                    ((EscalationTime) currentObject.getEscalationTm()).setHours(Integer.parseInt((String) parsedObject));
                }
                break;

            case ESCALATION_INT:
                // Works like the hour case, but for interval criteria, with the text read as a
                // long, e.g. "300" gives 300L.
                if (parsedObject instanceof EscalationInterval) {
                    currentObject.setEscalationTm((EscalationTimeCriteria) parsedObject);
                } else {
                    if (currentObject.getEscalationTm() == null) {
                        currentObject.setEscalationTm(new EscalationIntervalImpl());
                    }
                    ((EscalationInterval) currentObject.getEscalationTm()).setValue(Long.parseLong((String) parsedObject));
                }
                break;

            case ESCALATION_MIN:
                // When the minute arrives first, it creates the time-of-day criteria, and later
                // hour, week or month values fill in the same object.
                if (currentObject.getEscalationTm() == null) {
                    currentObject.setEscalationTm(new EscalationTimeImpl());
                }
                ((EscalationTime) currentObject.getEscalationTm()).setMinute(Integer.parseInt((String) parsedObject));
                break;

            case ESCALATION_MON:
                if (currentObject.getEscalationTm() == null) {
                    currentObject.setEscalationTm(new EscalationTimeImpl());
                }
                ((EscalationTime) currentObject.getEscalationTm()).setMonthDays(Integer.parseInt((String) parsedObject));
                break;

            case ESCALATION_QRY:
                if (parsedObject instanceof String) {
                    // Text is parsed into a Qualification. Values of any other type are ignored,
                    // leaving the qualification unchanged.
                    currentObject.setQualification(DefParserHelper.getInstance().loadQualification((String) parsedObject, null));
                } else if (parsedObject instanceof Qualification) {
                    currentObject.setQualification((Qualification) parsedObject);
                }
                break;

            case ESCALATION_TMTYPE:
                // The criteria is created only when none exists yet, so a type label arriving
                // after interval or time values does not discard them. Types other than 1 or 2
                // leave it unset.
                if (currentObject.getEscalationTm() == null) {
                    int type = Integer.parseInt((String) parsedObject);
                    // 1 = interval, 2 = time of day
                    switch (type) {
                        case 1:
                            currentObject.setEscalationTm(new EscalationIntervalImpl());
                            break;

                        case 2:
                            currentObject.setEscalationTm(new EscalationTimeImpl());
                            break;

                        default:
                            break;
                    }
                }
                break;

            case ESCALATION_WEEK:
                if (currentObject.getEscalationTm() == null) {
                    currentObject.setEscalationTm(new EscalationTimeImpl());
                }
                ((EscalationTime) currentObject.getEscalationTm()).setWeekDays(Integer.parseInt((String) parsedObject));
                break;

            case HELP:
                currentObject.setHelpText((String) parsedObject);
                break;

            case LAST_CHANGED:
                currentObject.setLastChangedBy((String) parsedObject);
                break;

            case NAME:
                currentObject.setName((String) parsedObject);
                break;

            case OBJECT_PROP:
                // Both maps come from the same parsed map: one holds the regular properties and
                // the other the server-managed ones.
                currentObject.setProperties(AbstractParseEventHandler.getObjectPropertyMap((ObjectPropertyMap) parsedObject));
                currentObject.setServerManagedProperties(AbstractParseEventHandler.getSMObjectPropertyMap((ObjectPropertyMap) parsedObject));
                break;

            case GUID:
                currentObject.setGuid((String) parsedObject);
                break;

            case OWNER:
                currentObject.setOwner((String) parsedObject);
                break;

            case SCHEMA_NAME:
                // Forms are appended in parse order and duplicates are kept.
                if (currentObject.getFormList() == null) {
                    currentObject.setFormList(new ArrayList<String>());
                }
                currentObject.getFormList().add((String) parsedObject);
                break;

            case TIMESTAMP:
                // Accepts an already-built Date or text that ParseUtil converts.
                if (parsedObject instanceof Date) {
                    currentObject.setLastUpdateTime((Date) parsedObject);
                } else {
                    currentObject.setLastUpdateTime(ParseUtil.getLastUpdateTime((String) parsedObject));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the internal map itself, not a copy, so a later reset also empties what callers are
     * holding.
     */
    public Map<String, Escalation> getEscalations() {
        return escalations;
    }

    @Override
    public MetadataDef getCurrentObject() {
        return currentObject;
    }

    @Override
    public void reset() {
        // The inherited state is reset first, then the collected escalations and the object in
        // progress are dropped.
        super.reset();
        escalations.clear();
        currentObject = null;
    }

}
