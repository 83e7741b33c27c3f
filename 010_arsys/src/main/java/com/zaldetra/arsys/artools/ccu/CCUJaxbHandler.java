/*
 * Holds one shared JAXB handler for the ccu binding package, plus JXPath expressions compiled once
 * from XPathExpressions so callers can reuse them against any loaded HashFile. getInstance builds
 * the instance on its first successful call and returns that same object afterwards. The path
 * expressions are handed out through getters for callers to evaluate. The count expressions stay
 * private and are used only by getCountOfObjects, which evaluates each one against a hash file and
 * collects the results into a map keyed by object type.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.apache.commons.jxpath.CompiledExpression;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.Pointer;

/**
 * this class define various xpath and extend from JaxbHandler.
 */
public class CCUJaxbHandler extends JAXBHandler {

    /**
     * Filled lazily by getInstance. If the constructor throws, the assignment never happens, so
     * the field stays null and the next call tries again.
     */
    private static CCUJaxbHandler ccuJaxbHandler = null;
    /**
     * Path expressions exposed through getters. They are compiled once in the constructor, and a
     * JXPath CompiledExpression can be evaluated against many contexts.
     */
    private CompiledExpression allObjectsExpr = null;
    private CompiledExpression allViewFieldsExpr = null;
    private CompiledExpression allServerObjectExpr = null;
    private CompiledExpression allValidHashExpr = null;
    private CompiledExpression allInvalidHashExpr = null;
    /**
     * Count expressions, one per object type, read only by getCountOfObjects. Each is read as a
     * single numeric result.
     */
    private CompiledExpression countOfForm = null;
    private CompiledExpression countOfField = null;
    private CompiledExpression countOfView = null;
    private CompiledExpression countOfActiveLink = null;
    private CompiledExpression countOfFilter = null;
    private CompiledExpression countOfEscalation = null;
    private CompiledExpression countOfActiveLinkGuide = null;
    private CompiledExpression countOfFilterGuide = null;
    private CompiledExpression countOfMenu = null;
    private CompiledExpression countOfImage = null;
    private CompiledExpression countOfPackingList = null;
    private CompiledExpression countOfApplication = null;
    private CompiledExpression countOfWebService = null;

    /**
     * Private, so instances come only from getInstance. The superclass gets the JAXB package name
     * first, and a JAXBException from it propagates before anything is compiled. A malformed
     * expression string fails here, at construction, not at first use.
     */
    private CCUJaxbHandler() throws JAXBException {
        super("com.zaldetra.arsys.artools.ccu.jaxb");
        allObjectsExpr = JXPathContext.compile(XPathExpressions.OBJS_PATH.toString());
        allViewFieldsExpr = JXPathContext.compile(XPathExpressions.VIEWFIELDS_PATH.toString());
        allServerObjectExpr = JXPathContext.compile(XPathExpressions.SVROBJ_PATH.toString());
        allValidHashExpr = JXPathContext.compile(XPathExpressions.VALID_HLIST_PATH.toString());
        allInvalidHashExpr = JXPathContext.compile(XPathExpressions.INVALID_HLIST_PATH.toString());
        // initialize count of object type in hash file
        countOfForm = JXPathContext.compile(XPathExpressions.COUNT_OF_FORM.toString());
        countOfField = JXPathContext.compile(XPathExpressions.COUNT_OF_FIELD.toString());
        countOfView = JXPathContext.compile(XPathExpressions.COUNT_OF_VIEW.toString());
        countOfActiveLink = JXPathContext.compile(XPathExpressions.COUNT_OF_ACTIVE_LINK.toString());
        countOfFilter = JXPathContext.compile(XPathExpressions.COUNT_OF_FILTER.toString());
        countOfEscalation = JXPathContext.compile(XPathExpressions.COUNT_OF_ESCALATION.toString());
        countOfActiveLinkGuide = JXPathContext.compile(XPathExpressions.COUNT_OF_ACTIVE_LINK_GUIDE.toString());
        countOfFilterGuide = JXPathContext.compile(XPathExpressions.COUNT_OF_FILTER_GUIDE.toString());
        countOfMenu = JXPathContext.compile(XPathExpressions.COUNT_OF_MENU.toString());
        countOfImage = JXPathContext.compile(XPathExpressions.COUNT_OF_IMAGE.toString());
        countOfPackingList = JXPathContext.compile(XPathExpressions.COUNT_OF_PACKING_LIST.toString());
        countOfApplication = JXPathContext.compile(XPathExpressions.COUNT_OF_APPLICATION.toString());
        countOfWebService = JXPathContext.compile(XPathExpressions.COUNT_OF_WEB_SERVICE.toString());
    }

    /**
     * Method to get the singleton instance of this Class.
     * 
     * @return CCUJaxbHandler
     * @throws JAXBException
     */
    public static CCUJaxbHandler getInstance() throws JAXBException {
        // The first successful construction is cached. Every later call returns the same object
        // and compiles nothing.
        if (ccuJaxbHandler == null) {
            ccuJaxbHandler = new CCUJaxbHandler();
        }

        return ccuJaxbHandler;
    }

    public CompiledExpression getAllObjectsExpr() {
        return allObjectsExpr;
    }

    public CompiledExpression getAllViewFieldsExpr() {
        return allViewFieldsExpr;
    }

    public CompiledExpression getAllServerObjectExpr() {
        return allServerObjectExpr;
    }

    public CompiledExpression getAllValidHashExpr() {
        return allValidHashExpr;
    }

    public CompiledExpression getAllInvalidHashExpr() {
        return allInvalidHashExpr;
    }

    /**
     * counts the objects of each type in the given hash file.
     * 
     * @param hashFile
     * @return number of objects per object type
     */
    public Map<ObjectInfoType, Integer> getCountOfObjects(HashFile hashFile) {
        // A fresh context is made on each call over the given hash file, so the shared compiled
        // expressions hold no per-file state.
        JXPathContext context = JXPathContext.newContext(hashFile);
        Pointer pointer = null;
        // The returned map always gets thirteen keys, one for each put below, and no key is
        // written twice.
        Map<ObjectInfoType, Integer> objectCountMap = new HashMap<ObjectInfoType, Integer>();

        // For counting Form
        pointer = (Pointer)countOfForm.iteratePointers(context).next();
        // Only the first pointer of each iteration is read. Its value is parsed as text through
        // Double and truncated by intValue, so a value whose text is 3.0 becomes Double 3.0 and
        // then Integer 3. The same steps repeat for every type below.
        Double formCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.FORM, new Integer(formCount.intValue()));
        // For counting Field
        pointer = (Pointer)countOfField.iteratePointers(context).next();
        Double fieldCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.FIELD, new Integer(fieldCount.intValue()));
        // For counting View
        pointer = (Pointer)countOfView.iteratePointers(context).next();
        Double viewCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.VIEW, new Integer(viewCount.intValue()));
        // Fro counting Active Link
        pointer = (Pointer)countOfActiveLink.iteratePointers(context).next();
        Double activeLinkCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.ACTIVE_LINK, new Integer(activeLinkCount.intValue()));
        // For counting Filter
        pointer = (Pointer)countOfFilter.iteratePointers(context).next();
        Double filterCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.FILTER, new Integer(filterCount.intValue()));
        // Fro counting Escalation
        pointer = (Pointer)countOfEscalation.iteratePointers(context).next();
        Double escalationCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.ESCALATION, new Integer(escalationCount.intValue()));
        // For counting Active Link Guide
        pointer = (Pointer)countOfActiveLinkGuide.iteratePointers(context).next();
        Double activeLinkGuideCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.ACTIVE_LINK_GUIDE, new Integer(activeLinkGuideCount.intValue()));
        // For counting Filter Guide
        pointer = (Pointer)countOfFilterGuide.iteratePointers(context).next();
        Double filterGuideCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.FILTER_GUIDE, new Integer(filterGuideCount.intValue()));
        // For counting Packing List
        pointer = (Pointer)countOfPackingList.iteratePointers(context).next();
        Double packingListCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.PACKING_LIST, new Integer(packingListCount.intValue()));
        // For counting application
        pointer = (Pointer)countOfApplication.iteratePointers(context).next();
        Double applicationCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.APPLICATION, new Integer(applicationCount.intValue()));
        // For counting menu
        pointer = (Pointer)countOfMenu.iteratePointers(context).next();
        Double menuCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.MENU, new Integer(menuCount.intValue()));
        // For counting image
        pointer = (Pointer)countOfImage.iteratePointers(context).next();
        Double imageCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.IMAGE, new Integer(imageCount.intValue()));
        // For counting web service object
        pointer = (Pointer)countOfWebService.iteratePointers(context).next();
        Double webServiceCount = new Double(pointer.getValue().toString());
        objectCountMap.put(ObjectInfoType.WEB_SERVICE, new Integer(webServiceCount.intValue()));

        // A new HashMap is built on every call, so a caller can change it without affecting the
        // handler or other callers.
        return objectCountMap;
    }
}
