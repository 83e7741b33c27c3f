/*
 * Builds one FunctionResult from a SAX stream: the parameter list start tag installs an empty
 * list, each parameter tag hands off to a child AssignmentHandler, the function type element's
 * text is mapped to a FunctionCode when it ends, and the finished result goes to the parent
 * handler when the primary element closes. Every step reaches the result through getResult, which
 * creates it on first use, so all of them write into the same object. Each child AssignmentHandler
 * has this handler as its parent, and the Assignment it parses comes back through setReturnValue,
 * which appends it to whatever list the result holds at that moment.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.impl.FunctionResultImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Function assignment XML handler.
 *
 */
public class FunctionAssignHandler
    extends AbstractContentHandler
{
    /**
     * The result being built. It is null until getResult first creates it and is assigned nowhere
     * else, so one handler instance builds exactly one result.
     */
    private FunctionResult result;

    /**
     * Create a function assignment handler.
     *
     * @param primaryElement
     *            the primary XML tag handled by this handler
     * @param parent
     *            the parent handler
     * @param atts
     *            the attributes associated with the XML tag
     */
    public FunctionAssignHandler(XMLTags primaryElement,
                                 AbstractContentHandler parent, Attributes atts)
    {
        // Only passes its arguments to the base handler; the result is not created here but on
        // first use by getResult.
        super(primaryElement, parent, atts);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zaldetra.arsys.server.domain.imports.def.xml.impl.
     * AbstractContentHandler#setReturnValue(java.lang.Object)
     */
    @Override
    public void setReturnValue(Object obj) throws SAXException
    {
        // Only Assignment values are kept, and any other object is dropped without error. The only
        // child this class creates is the AssignmentHandler for each parameter tag, so that is
        // where these values come from.
        if (obj instanceof Assignment)
        {
            // Appends in the order the children finish, so parameter order follows document order.
            // The list used is the one the result holds now, normally the empty list installed
            // when the parameter list element started.
            getResult().getParameterList().add((Assignment) obj);

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler
     * #startElement(java.lang.String, java.lang.String, java.lang.String,
     * org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes atts) throws SAXException
    {
        // Installs a fresh empty list and replaces any list the result already had, so a second
        // parameter list element in the same function would discard the parameters collected
        // before it.
        if (XMLTags.FUNCTION_PARAMETER_LIST.getName().equals(qName))
        {
            getResult().setParameterList(new ArrayList<Assignment>());
        }
        else if (XMLTags.FUNCTION_PARAMETER.getName().equals(qName))
        {
            // Each parameter tag gets its own AssignmentHandler with this handler as parent, which
            // is how the parsed Assignment reaches setReturnValue above.
            AbstractContentHandler childHandler = new AssignmentHandler(
                                                                        XMLTags.FUNCTION_PARAMETER,
                                                                        this,
                                                                        atts);
            // The child is started before the base startElement call below runs for the same tag.
            childHandler.startHandling();
        }

        // Runs for every start tag, recognized or not, so the base processing of an element is
        // never skipped.
        super.startElement(uri, localName, qName, atts);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler
     * #stopHandling()
     */
    @Override
    public void stopHandling() throws SAXException
    {
        // Passes the result to the parent before the base stopHandling runs. Because getResult
        // never returns null, a function with no type and no parameters still hands over an empty
        // FunctionResultImpl.
        getParent().setReturnValue(getResult());
        super.stopHandling();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaldetra.arsys.server.domain.imports.def.xml.impl.AbstractContentHandler
     * #endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // Closing the primary element ends this handler. Only inner end tags are checked for the
        // function type.
        if (getPrimaryElement().getName().equals(qName))
        {
            stopHandling();
        }
        else
        {
            if (XMLTags.FUNCTION_TYPE.getName().equals(qName))
            {
                // handleType reads the text gathered for this element, so it must run before the
                // buffer is cleared at the end of this method.
                handleType();
            }
        }
        // The base endElement runs for every end tag, including the primary one after stopHandling
        // has already passed the result on.
        super.endElement(uri, localName, qName);
        // Clearing the buffer after each end tag stops the text of one element from being read as
        // part of the next.
        setBuffer(null);
    }

    /**
     * Handle function type.
     */
    private void handleType()
    {
        // Compares the whole element text exactly, case-sensitive and untrimmed, against each tag
        // name in turn, and the first match sets the code. For example, text equal to
        // XMLTags.COLUMN_SUM.getName() skips the four earlier branches and sets
        // FunctionCode.Colsum. In an else-if chain a later branch can never fire for a name that
        // an earlier branch already matched.
        String buff = getBuffer().toString();
        if (XMLTags.COLUMN_AVG.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Colavg);
        }
        else if (XMLTags.COLUMN_COUNT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Colcount);
        }
        else if (XMLTags.COLUMN_MAX.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Colmax);
        }
        else if (XMLTags.COLUMN_MIN.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Colmin);
        }
        else if (XMLTags.COLUMN_SUM.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Colsum);
        }
        else if (XMLTags.CONVERT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Convert);
        }
        else if (XMLTags.CURRENCY_CONVERT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Currconvert);
        }
        else if (XMLTags.CURRENCY_SET_DATE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Currsetdate);
        }
        else if (XMLTags.CURRENCY_SET_TYPE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Currsettype);
        }
        else if (XMLTags.CURRENCY_SET_VALUE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Currsetvalue);
        }
        else if (XMLTags.DATE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Date);
        }
        else if (XMLTags.DATE_ADD.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Dateadd);
        }
        else if (XMLTags.DATE_DIFF.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Datediff);
        }
        else if (XMLTags.DATE_NAME.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Datename);
        }
        else if (XMLTags.DATE_NUM.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Datenum);
        }
        else if (XMLTags.DROPPEDCOLUMNINDEX.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.DroppedColumnIndex);
        }
        else if (XMLTags.DROPPEDROWINDEX.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.DroppedRowIndex);
        }
        else if (XMLTags.DAY.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Day);
        }
        else if (XMLTags.DECRYPT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Decrypt);
        }
        else if (XMLTags.ENCRYPT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Encrypt);
        }
        else if (XMLTags.HOUR.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Hour);
        }
        else if (XMLTags.HOVER.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Hover);
        }
        else if (XMLTags.LEFT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Left);
        }
        else if (XMLTags.LEFTC.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Leftc);
        }
        else if (XMLTags.LENGTH.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Length);
        }
        else if (XMLTags.LENGTHC.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Lengthc);
        }
        else if (XMLTags.LOWER.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Lower);
        }
        else if (XMLTags.LEFT_PAD.getName().equals(buff))
        {
            // The LEFT_PAD and RIGHT_PAD tag texts map to the short codes Lpad and Rpad, and their
            // _C variants map to Lpadc and Rpadc.
            getResult().setFunctionCode(FunctionCode.Lpad);
        }
        else if (XMLTags.LEFT_PAD_C.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Lpadc);
        }
        else if (XMLTags.LEFT_TRIM.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Ltrim);
        }
        else if (XMLTags.LISTGET.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.ListGet);
        }
        else if (XMLTags.LISTSIZE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.ListSize);
        }
        else if (XMLTags.MAPGET.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.MapGet);
        }
        else if (XMLTags.MAX.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Max);
        }
        else if (XMLTags.MIN.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Min);
        }
        else if (XMLTags.MINUTE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Minute);
        }
        else if (XMLTags.MONTH.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Month);
        }
        else if (XMLTags.REPLACE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Replace);
        }
        else if (XMLTags.RIGHT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Right);
        }
        else if (XMLTags.RIGHTC.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Rightc);
        }
        else if (XMLTags.ROUND.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Round);
        }
        else if (XMLTags.RIGHT_PAD.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Rpad);
        }
        else if (XMLTags.RIGHT_PAD_C.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Rpadc);
        }
        else if (XMLTags.RIGHT_TRIM.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Rtrim);
        }
        else if (XMLTags.SECOND.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Second);
        }
        else if (XMLTags.SELECTEDROWCOUNT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.SelectedRowCount);
        }
        else if (XMLTags.STRIPHTML.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.StripHtml);
        }
        else if (XMLTags.STRSTR.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Strstr);
        }
        else if (XMLTags.STRSTRC.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Strstrc);
        }
        else if (XMLTags.SUBSTRING.getName().equals(buff))
        {
            // The pairing is by branch, not by spelling: SUBSTRING text maps to
            // FunctionCode.Substr here, while SUBSTR text further down maps to
            // FunctionCode.Substring.
            getResult().setFunctionCode(FunctionCode.Substr);
        }
        else if (XMLTags.SUBSTRINGC.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Substrc);
        }
        else if (XMLTags.TEMPLATE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Template);
        }
        else if (XMLTags.TIME.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Time);
        }
        else if (XMLTags.TRUNCATE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Trunc);
        }
        else if (XMLTags.UPPER.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Upper);
        }
        else if (XMLTags.VISIBLEROWS.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.VisibleRows);
        }
        else if (XMLTags.WORKDAY.getName().equals(buff))
        {
            // WORKDAY tag text maps to FunctionCode.Weekday.
            getResult().setFunctionCode(FunctionCode.Weekday);
        }
        else if (XMLTags.YEAR.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Year);
        }
        else if (XMLTags.HASHCODE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Hashcode);
        }
        else if (XMLTags.SUBSTR.getName().equals(buff))
        {
            // SUBSTR text maps to FunctionCode.Substring, the reverse of the SUBSTRING branch
            // above.
            getResult().setFunctionCode(FunctionCode.Substring);
        }
        else if (XMLTags.REPLACEALL.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.ReplaceAll);
        }
        else if (XMLTags.STARTSWITH.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Startswith);
        }
        else if (XMLTags.SPLIT.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Split);
        }
        else if (XMLTags.INDEXOF.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.Indexof);
        }
        else if (XMLTags.GENERATEGUID.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.GenerateGuid);
        }
        else if (XMLTags.OPENVIEW.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.OpenView);
        }
        else if (XMLTags.ELEMENTLISTSIZE.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.ElementListSize);
        }
        else if (XMLTags.DATETIMEADD.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.DateTimeAdd);
        }
        else if (XMLTags.DATETIMEDIFF.getName().equals(buff))
        {
            getResult().setFunctionCode(FunctionCode.DateTimeDiff);
        }
        else if (XMLTags.DATEPARSE.getName().equals(buff))
        {
            // This is the last branch and there is no final else. Text that matches none of the
            // names leaves the function code as it was, and no error is raised.
            getResult().setFunctionCode(FunctionCode.DateParse);
        }
    }

    /**
     * @return the result
     */
    private FunctionResult getResult()
    {
        // Lazy creation makes every caller share one FunctionResultImpl. That includes
        // setReturnValue, startElement, handleType and stopHandling, and whichever of them runs
        // first creates it.
        if (result == null)
        {
            this.result = new FunctionResultImpl();
        }
        return result;
    }
}
