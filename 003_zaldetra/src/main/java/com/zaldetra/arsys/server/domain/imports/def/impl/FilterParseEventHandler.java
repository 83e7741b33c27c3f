package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterAction;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;
import com.zaldetra.arsys.domain.workflow.impl.FilterImpl;
import com.zaldetra.arsys.domain.workflow.impl.FilterMessageActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@code FilterParseEventHandler} class is an implementation of {@link WorkflowParseEventHandler} that is used by
 * the AR Definition Parser to handle parsing of filter definitions.
 * 
 */
public class FilterParseEventHandler extends WorkflowParseEventHandler {
	
	// The map of filters that were parsed.
	private final Map<String, Filter> filters = new LinkedHashMap<String, Filter>();

	// The current filter that is being parsed
	private Filter currentObject;
	
	// Error handler settings of the parsed filters, keyed by filter name
	private final Map<String, ErrorHandlerInfo> errorHandlers = new HashMap<String, ErrorHandlerInfo>();

    // Contains the name of added forms in overlay object
    private List<String> addedFormList;
	
	/**
	 * This constructor accepts the character set used by the definition file and a flag indicating
	 * whether to keep overlaid filters as exported. If set to false, the form list of a filter is
	 * adjusted according to its granular overlay type.<br>
	 * This call initializes required state.
	 * @param charSet character set of definition file
	 * @param keepOverlayObjectAsIs specifies whether to keep overlaid filters as exported
	 */
	public FilterParseEventHandler(Charset charSet, boolean keepOverlayObjectAsIs) {
		super.keepOverlayObjectAsIs = keepOverlayObjectAsIs;
		super.setCharSet(charSet);
	}

	/**
	 * Handler for parsing filter definitions.
	 * 
	 * @param event
	 *            The current parsed event.
	 * @param parsedObject
	 *            The parsed object value if the current event is an {@link ParseEvent.DefItemType#ITEM}. Otherwise
	 *            value is {@code null}.
	 * 
	 * @throws ARException
	 *             if an error occurs while processing the event.
	 */
	@Override
	public void handleEvent(ParseEvent event, Object parsedObject) throws ARException {
		if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
			// We have the start of a new object, and current object is previous object
			DefStructLabel label = (DefStructLabel) event;
			switch (label) {
			case FILTER:
				// A pending action or buffer from the previous filter must not leak into this one.
				currentAction = null;
				buffer = null;
				currentObject = new FilterImpl();
				break;
			case END:
				// Check whether the 'diary' property is set
				if (currentObject.getDiary() == null) {
					// Not set. Set an empty 'diary'.
					currentObject.setDiary(new DiaryListValueImpl());
				}
				if (currentObject.isOverlayPropertySet(2)) {
					setDefaultGranularOverlayPropertiesIfNeeded(currentObject);
				}

                // An extended form list keeps only the added forms, an inherited one is cleared
                if (!keepOverlayObjectAsIs) {
                    // When the type is EXTENDED and no added-form item was parsed, addedFormList
                    // is null, so the form list ends up null.
                    GranularOverlayType formListType = currentObject.getFormListGranularOverlayType();
                    if (formListType == GranularOverlayType.EXTENDED) {
                        currentObject.setFormList(addedFormList);
                    } else if (formListType == GranularOverlayType.INHERITED) {
                        currentObject.setFormList(null);
                    }
                }
                // Discard the added forms of this filter.
                addedFormList = null;

				// Filters are keyed by name, so a later filter with the same name replaces the
				// earlier one but keeps the earlier insertion position.
				filters.put(currentObject.getName(), currentObject);
				currentObject = null;
				break;
			default:
				break;
			}
		} else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
			// Every item goes to every handler, and each handler ignores labels that are not its
			// own. Property handling runs first, so the filter is updated before any action
			// handler sees the item.
			handleObjectProperties((DefItemLabel) event, parsedObject);
			handleCallGuideAction((DefItemLabel) event, parsedObject);
			handleDirectSqlAction((DefItemLabel) event, parsedObject);
			handleExitGuideAction((DefItemLabel) event, parsedObject);
			handleGotoGuideAction((DefItemLabel) event, parsedObject);
			handleGotoAction((DefItemLabel) event, parsedObject);
			handleMessageAction((DefItemLabel) event, parsedObject);
			handleNotifyAction((DefItemLabel) event, parsedObject);
			handleLogAction((DefItemLabel) event, parsedObject);
			handlePushFieldsAction((DefItemLabel) event, parsedObject);
			handleRunProcessAction(currentObject, (DefItemLabel) event, parsedObject);
			handleSetFieldsAction(currentObject, (DefItemLabel) event, parsedObject);
			handleServiceAction((DefItemLabel) event, parsedObject);
			handleSampleProperties((DefItemLabel) event, parsedObject);
		} else if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) {
			switch ((DefClauseLabel) event) {
			case ACTION:
				// Each action or else clause starts without a pending action, so items that follow
				// build a new one.
				ifAction = true;
				currentAction = null;
				break;
			case ELSE:
				elseAction = true;
				currentAction = null;
				break;
			case END:
			case END_ACTION:
			case END_ELSE:
			case END_FILE:
				// An action is committed only when its clause ends. With neither flag set, the
				// pending action is not added to either list.
				if (currentAction != null) {
					// If the current item is not null, we have a command to parse first before we move on to the
					// next.
					handleMultiLineActions();

					if (ifAction) {
						// Command was added in the if clause
						if (currentObject.getActionList() == null) {
							currentObject.setActionList(new ArrayList<FilterAction>());
						}
						currentAction.setWorkflowDef(currentObject);
						currentObject.getActionList().add((FilterAction) currentAction);
					} else if (elseAction) {
						// Command was added in the else clause
						if (currentObject.getElseList() == null) {
							currentObject.setElseList(new ArrayList<FilterAction>());
						}
						currentAction.setWorkflowDef(currentObject);
						currentObject.getElseList().add((FilterAction) currentAction);
					}
				}
				// Clearing both flags keeps a later end clause from adding the same pending action
				// again, since currentAction is not cleared here.
				ifAction = false;
				elseAction = false;
				break;
			default:
				break;
			}
		} else {
			// Should not get called
			throw new ARException(2, 402);
		}
	}

	/**
	 * Handles the items of a message action.
	 * 
	 * @param label the parsed item label
	 * @param parsedObject the parsed item value
	 */
	private void handleMessageAction(DefItemLabel label, Object parsedObject) {
		switch (label) {
		case MSG_NUM:
			// The first message item creates the action, so the three message items may come in
			// any order. A pending action of another type here would fail the cast below.
			if (currentAction == null) {
				currentAction = new FilterMessageActionImpl();
			}
			((FilterMessageAction) currentAction).setMessageNum(getInteger(parsedObject));
			break;
		case MSG_TEXT:
			if (currentAction == null) {
				currentAction = new FilterMessageActionImpl();
			}
			((FilterMessageAction) currentAction).setMessageText((String) parsedObject);
			break;
		case MSG_TYPE:
			if (currentAction == null) {
				currentAction = new FilterMessageActionImpl();
			}
			((FilterMessageAction) currentAction).setMessageType(getInteger(parsedObject));
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the items that set properties of the current filter.
	 * 
	 * @param label the parsed item label
	 * @param parsedObject the parsed item value
	 * @throws ARException if the qualification cannot be loaded
	 */
	private void handleObjectProperties(DefItemLabel label, Object parsedObject) throws ARException {
		switch (label) {
        case ADD_SCHEMA_NAME:
            // Added forms are kept apart from the form list and are used only at the end of the
            // filter.
            if (addedFormList == null) {
                addedFormList = new ArrayList<String>();
            }
            addedFormList.add((String) parsedObject);
            break;
		case CHANGE_DIARY:
			currentObject.setDiary((DiaryListValue) parsedObject);
			break;
		case ENABLE:
			boolean enable = false;
			// Only the exact text "1" enables the filter; any other value disables it.
			if (((String) parsedObject).equals("1")) {
				enable = true;
			}
			currentObject.setEnable(enable);
			break;
		case FILTER_OP:
			// A non-numeric value throws NumberFormatException.
			currentObject.setExecutionMask(Integer.parseInt((String) parsedObject));
			break;
		case FILTER_ORD:
			currentObject.setOrder(Integer.parseInt((String) parsedObject));
			break;
		case FILTER_QRY:
			// The qualification arrives either as text to be loaded or already parsed. Any other
			// type leaves it unset.
			if (parsedObject instanceof String) {
				currentObject.setQualification(DefParserHelper.getInstance().loadQualification((String) parsedObject, null));
			} else if (parsedObject instanceof Qualification) {
				currentObject.setQualification((Qualification) parsedObject);
			}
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
			currentObject.setProperties(AbstractParseEventHandler.getObjectPropertyMap((ObjectPropertyMap) parsedObject));
			currentObject.setServerManagedProperties(AbstractParseEventHandler.getSMObjectPropertyMap((ObjectPropertyMap) parsedObject));
			break;
		case OWNER:
			currentObject.setOwner((String) parsedObject);
			break;
		case SCHEMA_NAME:
            // Form names are appended in parse order.
            if (currentObject.getFormList() == null) {
                currentObject.setFormList(new ArrayList<String>());
            }
            currentObject.getFormList().add((String) parsedObject);
			break;
		case TIMESTAMP:
			if (parsedObject instanceof Date) {
				currentObject.setLastUpdateTime((Date) parsedObject);
			} else {
				currentObject.setLastUpdateTime(ParseUtil.getLastUpdateTime((String) parsedObject));
			}
			break;

        case GUID:
            currentObject.setGuid((String) parsedObject);
            break;

        case ERRORHANDLER_OPTIONS:
			// Empty options are skipped. Option 1 enables the error handler and any other number
			// disables it. The entry is keyed by the filter name, so the name must be parsed
			// before this item.
			if (parsedObject != null && !parsedObject.equals("")) {
				int option = Integer.parseInt(((String) parsedObject).trim());
				ErrorHandlerInfo errorHandlerInfo = errorHandlers.get(currentObject.getName());
				if (errorHandlerInfo == null) {
					errorHandlerInfo = new ErrorHandlerInfo((option == 1), currentObject.getName());
					errorHandlers.put(currentObject.getName(), errorHandlerInfo);
				} else {
					errorHandlerInfo.setEnabled(option == 1);
				}
				// The overlay group is refreshed every time options are parsed, while the name
				// item sets it only when it creates the entry.
				errorHandlerInfo.setFilterOverlayGroup(currentObject.getOverlayGroupId());
			}
			break;

		case ERRORHANDLER_NAME:
			String filName = currentObject.getName();
			String errorHandler = (String) parsedObject;
			// The options and name items share one entry per filter name, so either may come
			// first.
			if (parsedObject != null && !parsedObject.equals("")) {
				ErrorHandlerInfo errorHandlerInfo = errorHandlers.get(filName);
				if (errorHandlerInfo == null) {
					errorHandlerInfo = new ErrorHandlerInfo(errorHandler, filName);
					errorHandlerInfo.setFilterOverlayGroup(currentObject.getOverlayGroupId());
					errorHandlers.put(filName, errorHandlerInfo);
				} else {
					errorHandlerInfo.setErrorHandlerName(errorHandler);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Get the map of filter definitions that were parsed.
	 * 
	 * @return a map of <filter name, Filter> entries - may be empty, will not be null.
	 */
	public Map<String, Filter> getFilters() {
		// The live map is returned, so reset() also empties the map that callers already hold.
		return filters;
	}

	/**
	 * Get the map of error handlers that were parsed.
	 * 
	 * @return a map of <filter name, ErrorHandlerInfo> entries - may be empty, will not be null.
	 */
	public Map<String, ErrorHandlerInfo> getErrorHandlers() {
		return errorHandlers;
	}

	@Override
	public MetadataDef getCurrentObject() {
		return currentObject;
	}

    @Override
    public void reset() {
        // The base state is reset first, then this handler's own results are cleared.
        super.reset();
        filters.clear();
        errorHandlers.clear();
        currentObject = null;
    }
}
