/*
 * Builds an open-window active link action from SAX events, creating the action lazily on first
 * access through getAction. startElement hands nested elements (field assignments, qualification,
 * message, sort list) to child handlers, which send their results back through setReturnValue.
 * endElement copies the buffered text of simple tags into the action. The two parsing flags, set
 * and cleared by the field list tags, decide which list receives a returned assignment pair. The
 * message child reports its parts to handleEvent, and closing the primary element fires the
 * finished action as an OPEN_DLG_SERVER event.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.impl.ActiveLinkMessageActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.OpenWindowActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.def.ParseEventHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OpenWindowActionHandler extends BaseActionHandler implements
	ParseEventHandler {

    /**
     * Stays null until getAction first runs, so the action and its fields are built up across many
     * SAX callbacks.
     */
    private OpenWindowAction action;
    /**
     * True only between the start and end of an input field list; together with the next flag it
     * routes each returned pair to the input or output list.
     */
    private boolean parsingInputPairs;
    private boolean parsingOutputPairs;

    public OpenWindowActionHandler(XMLTags primaryElement,
            AbstractContentHandler handler, Attributes attributes,
            boolean ifAction) {
	super(primaryElement, handler, attributes, ifAction);
    }

    @Override
    public void setReturnValue(Object value) throws SAXException {
	// Picks by the runtime type of the child handler's result: a List becomes the sort order, a
	// pair joins one field list, and a Qualification becomes the query. Other types are ignored,
	// and a pair that arrives while neither flag is set is dropped.
	if (value instanceof List<?>) {
	    getAction().setSortOrderList((List) value);
	} else if (value instanceof FieldAssignmentPair) {
	    final FieldAssignmentPair fieldAssignmentPair = (FieldAssignmentPair) value;
	    if (parsingInputPairs) {
		// Goes into the list installed when the input field list tag opened.
		getAction().getInputValueFieldPairs().add(fieldAssignmentPair);
	    } else if (parsingOutputPairs) {
		getAction().getOutputValueFieldPairs().add(fieldAssignmentPair);
	    }
	} else if (value instanceof Qualification) {
	    getAction().setQuery((Qualification) value);
	}
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {

	AbstractContentHandler handler;

	if (XMLTags.INPUT_FIELD_LIST.getName().equals(name)) {
	    this.parsingInputPairs = true;
	    // A new list is set each time this tag opens, so a second input field list replaces the
	    // pairs gathered by the first.
	    getAction().setInputValueFieldPairs(
		    new ArrayList<FieldAssignmentPair>());
	} else if (XMLTags.INPUT_FIELD.getName().equals(name)) {
	    // Each field element gets its own child handler, whose pair comes back through
	    // setReturnValue.
	    handler = new FieldAssignmentHandler(XMLTags.INPUT_FIELD, this,
		    attributes);
	    handler.startHandling();

	} else if (XMLTags.OUTPUT_FIELD_LIST.getName().equals(name)) {
	    this.parsingOutputPairs = true;
	    getAction().setOutputValueFieldPairs(
		    new ArrayList<FieldAssignmentPair>());
	} else if (XMLTags.OUTPUT_FIELD.getName().equals(name)) {

	    handler = new FieldAssignmentHandler(XMLTags.OUTPUT_FIELD, this,
		    attributes);
	    handler.startHandling();
	} else if (XMLTags.QUALIFICATION.getName().equals(name)) {
	    handler = new QualifierHandler(XMLTags.QUALIFICATION, this,
		    attributes);
	    handler.startHandling();
	} else if (XMLTags.MESSAGE.getName().equals(name)) {
	    handler = new MessageActionHandler(XMLTags.MESSAGE, this,
		    attributes, isIfAction());
	    // Makes the message handler report its fields to handleEvent below, which stores them on
	    // the action's message.
	    handler.setEventHandler(this);
	    handler.startHandling();
	} else if (XMLTags.SORT_LIST.getName().equals(name)) {
	    handler = new SortListHandler(XMLTags.SORT_LIST, this, attributes);
	    handler.startHandling();
	}

	super.startElement(uri, localName, name, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
	// Tested first, so closing the primary element always ends handling and fires the finished
	// action.
	if (getPrimaryElement().getName().equals(name)) {
	    /* Stop handling once the primary element has closed. */
	    stopHandling();
	} else if (XMLTags.SERVER_NAME.getName().equals(name)) {
	    // getBuffer holds the text gathered for the element that is closing.
	    getAction().setServerName(getBuffer().toString());
	} else if (XMLTags.FORM_NAME.getName().equals(name)) {
	    getAction().setFormName(getBuffer().toString());
	} else if (XMLTags.VIEW_LABEL.getName().equals(name)) {
	    getAction().setVuiLabel(getBuffer().toString());
	} else if (XMLTags.SHOW_CLOSE_BUTTON.getName().equals(name)) {
	    // Only the exact text "true" gives true; "TRUE" or "1" gives false.
	    getAction().setCloseBox("true".equals(getBuffer().toString()));
	} else if (XMLTags.INPUT_FIELD_LIST.getName().equals(name)) {
	    this.parsingInputPairs = false;
	} else if (XMLTags.OUTPUT_FIELD_LIST.getName().equals(name)) {
	    this.parsingOutputPairs = false;
	} else if (XMLTags.WINDOW_MODE.getName().equals(name)) {
	    handleWindowMode();
	} else if (XMLTags.TARGET_LOCATION.getName().equals(name)) {
	    getAction().setTargetLocation(getBuffer().toString());
	} else if (XMLTags.NO_MATCH_CONTINUE.getName().equals(name)) {
	    getAction().setNoMatchContinue("true".equals(getBuffer().toString()));
	} else if (XMLTags.SUPPRESS_EMPTY_LIST.getName().equals(name)) {
	    getAction().setSuppressEmptyLst("true".equals(getBuffer().toString()));
	} else if (XMLTags.POLLING_INTERVAL.getName().equals(name)) {
	    // A polling interval that parseInteger cannot read ends this callback with its exception
	    // before the base endElement runs.
	    getAction().setPollinginterval(parseInteger(getBuffer().toString()));
	} else if (XMLTags.REPORT_STRING.getName().equals(name)) {
	    // The report text is handed to OpenWindowActionImpl to turn into report info.
	    getAction().setReportInfo(
		    OpenWindowActionImpl.parseReportString(getBuffer().toString()));
	}
	super.endElement(uri, localName, name);
    }

    /* Maps the window mode tag text to its numeric window mode. */
    private void handleWindowMode() {
	// Compares the text with each mode tag name in turn; for example, text equal to
	// XMLTags.SUBMIT's name sets mode 2. Text that matches no name leaves the window mode
	// unchanged.
	String mode = getBuffer().toString();
	if (XMLTags.DIALOG.getName().equals(mode)) {
	    getAction().setWindowMode(0);
	} else if (XMLTags.SEARCH.getName().equals(mode)) {
	    getAction().setWindowMode(1);
	} else if (XMLTags.SUBMIT.getName().equals(mode)) {
	    getAction().setWindowMode(2);
	} else if (XMLTags.MODIFY_LIST_ONLY.getName().equals(mode)) {
	    getAction().setWindowMode(3);
	} else if (XMLTags.MODIFY_DETAIL_ONLY.getName().equals(mode)) {
	    getAction().setWindowMode(4);
	} else if (XMLTags.MODIFY_SPLIT_WINDOW.getName().equals(mode)) {
	    getAction().setWindowMode(5);
	} else if (XMLTags.DISPLAY_LIST_ONLY.getName().equals(mode)) {
	    getAction().setWindowMode(6);
	} else if (XMLTags.DISPLAY_DETAIL_ONLY.getName().equals(mode)) {
	    getAction().setWindowMode(7);
	} else if (XMLTags.DISPLAY_SPLIT_WINDOW.getName().equals(mode)) {
	    getAction().setWindowMode(8);
	} else if (XMLTags.REPORT.getName().equals(mode)) {
	    getAction().setWindowMode(9);
	} else if (XMLTags.MODIFY.getName().equals(mode)) {
	    getAction().setWindowMode(10);
	} else if (XMLTags.DISPLAY.getName().equals(mode)) {
	    getAction().setWindowMode(11);
	} else if (XMLTags.MODIFY_DIRECT.getName().equals(mode)) {
	    getAction().setWindowMode(12);
	} else if (XMLTags.MODIFY_DIRECT_LIST_ONLY.getName().equals(mode)) {
	    getAction().setWindowMode(13);
	} else if (XMLTags.MODIFY_DIRECT_DETAIL_ONLY.getName().equals(mode)) {
	    getAction().setWindowMode(14);
	} else if (XMLTags.MODIFY_DIRECT_SPLIT_WINDOW.getName().equals(mode)) {
	    getAction().setWindowMode(15);
	} else if (XMLTags.DISPLAY_DIRECT.getName().equals(mode)) {
	    getAction().setWindowMode(16);
	} else if (XMLTags.DISPLAY_DIRECT_LIST_ONLY.getName().equals(mode)) {
	    getAction().setWindowMode(17);
	} else if (XMLTags.DISPLAY_DIRECT_DETAIL_ONLY.getName().equals(mode)) {
	    getAction().setWindowMode(18);
	} else if (XMLTags.DISPLAY_DIRECT_SPLIT_WINDOW.getName().equals(mode)) {
	    getAction().setWindowMode(19);
	} else if (XMLTags.DISPLAY_POPUP_WINDOW.getName().equals(mode)) {
	    getAction().setWindowMode(20);
	}
    }

    @Override
    public void stopHandling() throws SAXException {
	// Fired before the base stopHandling so the listener gets the completed action; getAction
	// creates an empty action if nothing was parsed.
	fireEventHandler(DefItemLabel.OPEN_DLG_SERVER, getAction());
	super.stopHandling();
    }

    private OpenWindowAction getAction() {
	// Lazy creation means every setter path shares one action instance.
	if (this.action == null) {
	    this.action = new OpenWindowActionImpl();
	}
	return this.action;
    }

    @Override
    public MetadataDef getCurrentObject() {
	// The result is delivered through the fired event rather than as a current object.
	return null;
    }

    @Override
    public boolean isParseValue(final ParseEvent denParseEvent) {
	// Returns false for every event.
	return false;
    }

    @Override
    public void handleEvent(final ParseEvent denParseEvent,
            final Object denParsedObject) throws ARException {
	// Only DefItemLabel events are handled; any other event is ignored.
	if (denParseEvent instanceof DefItemLabel) {
	    DefItemLabel eventLabel = (DefItemLabel) denParseEvent;
	    switch (eventLabel) {
	    case MSG_NUM:
		// The number may come as text or as an Integer; text is parsed, and a parse failure is
		// rethrown as an ARException wrapping the cause.
		if (denParsedObject instanceof String) {
		    try {
			getMessage().setMessageNum(
				parseInteger((String) denParsedObject));
		    } catch (SAXException e) {
			throw new ARException(2, 506, e);
		    }
		} else {
		    // Any type other than String or Integer fails this cast with a ClassCastException.
		    getMessage().setMessageNum(((Integer) denParsedObject));
		}
		break;
	    case MSG_TEXT:
		// The value must be a String or null, or the cast fails.
		getMessage().setMessageText((String) denParsedObject);
		break;
	    case MSG_TYPE:
		if (denParsedObject instanceof String) {
		    try {
			getMessage().setMessageType(
				parseInteger((String) denParsedObject));
		    } catch (SAXException e) {
			throw new ARException(2, 506, e);
		    }
		} else {
		    getMessage().setMessageType((Integer) denParsedObject);
		}
		break;
	    case MSG_PANE:
		// Anything other than the string "0", including null or an Integer 0, turns the prompting
		// pane on.
		getMessage().setUsePromptingPane("0".equals(denParsedObject) ? false
			: true);
		break;
	    default:
		break;
	    }
	}
    }

    private ActiveLinkMessageAction getMessage() {
	// The message is created on the first message event and attached to the action, so later
	// events fill the same message.
	if (getAction().getMsg() == null) {
	    getAction()
		    .setMsg(new ActiveLinkMessageActionImpl());
	}
	return getAction().getMsg();
    }

    @Override
    public void reset() {
    }
}
