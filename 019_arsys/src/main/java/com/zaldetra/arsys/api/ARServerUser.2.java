package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import java.util.ArrayList;
import java.util.List;

/**
 * Each operation follows one pattern. It logs the request to the API recorder, borrows a proxy
 * from ProxyManager and dispatches on the proxy's kind. It then logs the status and releases the
 * proxy in a finally block. A proxy that is neither ProxyJRpc nor Proxy gets no call.
 */
public class ARServerUser extends ApiUserContextBase
{
 void deleteForm(String name,int objPropListType,String inheritanceForm, String options)
     throws ARException
   {
     // The request is logged before the proxy is borrowed, so it appears even if getProxy fails.
     getApiRecorder().log("ARDeleteForm", "ds", name, objPropListType, inheritanceForm, options);
     ApiProxyI proxy = null;
     try {
 			// Only ProxyJRpc receives inheritanceForm and options. Proxy gets just name and
 			// objPropListType, so those two arguments have no effect there.
 			proxy = ProxyManager.getProxyManager().getProxy(this);
 			if (isProxyJRpc(proxy))
 				((ProxyJRpc)proxy).ARDeleteForm(this,  name,  objPropListType,  inheritanceForm, options);
 			else if (isProxy(proxy))
 					((Proxy)proxy).ARDeleteForm(this,  name,  objPropListType);
 		}
 		finally
 		{ getApiRecorder().log(getLastStatus());
 			// releaseProxy also runs when getProxy threw, with proxy still null.
 			ProxyManager.getProxyManager().releaseProxy(proxy, this);
 		}
   }



   public Form getForm(String name)
     throws ARException
   {
     return getForm(name, null);
   }

   public Form getForm(String name, FormCriteria retrieveCriteria)
     throws ARException
   {
     this.getApiRecorder().log("ARGetForm", "gs", name);
     Form result = null;
 		ApiProxyI proxy = null;
 		try {
 			proxy = ProxyManager.getProxyManager().getProxy(this);
 			if (isProxyJRpc(proxy))
 				result = ((ProxyJRpc)proxy).ARGetForm(this, name, retrieveCriteria);
 			else if (isProxy(proxy))
 				result = ((Proxy)proxy).ARGetForm(this, name, retrieveCriteria);
 		}
 		finally
 		{
 			getApiRecorder().log(getLastStatus(), result);
 			ProxyManager.getProxyManager().releaseProxy(proxy, this);
 		}
     // The requested name is written onto the returned form.
     result.setName(name);
     result.resetChangeFlags();
     // setName, resetChangeFlags and calculateHashCodeOnGet run only after a normal return. An
     // ARException from the proxy skips all three. The hash uses the same criteria as the fetch.
     result.calculateHashCodeOnGet(retrieveCriteria);
     return result;
   }

   public void setForm(Form userForm)
     throws ARException
   {
     setForm(userForm, null, null);
   }

   public void setForm(Form userForm, String inheritanceForm)
     throws ARException
   {
     setForm(userForm, inheritanceForm, null);
   }

   void setForm(Form userForm, String inheritanceForm, String options)
     throws ARException
   {
     this.getApiRecorder().log("ARSetForm", "ss", userForm, inheritanceForm, options);

     // Change flags are computed before the form goes to the proxy and cleared only after the call
     // returns. An ARException propagates past the finally block and skips the reset, so the flags
     // still mark the unsent changes.
     userForm.calculateChangeFlagsOnSet();

     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       // inheritanceForm and options reach only ProxyJRpc. The Proxy branch sends the form alone.
       if (isProxyJRpc(proxy))
         ((ProxyJRpc)proxy).ARSetForm(this, userForm, inheritanceForm, options);
       else if (isProxy(proxy))
         ((Proxy)proxy).ARSetForm(this, userForm);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus());
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     // Clearing the flags makes the sent state the baseline for the next setForm.
     userForm.resetChangeFlags();
   }

   public List<String> getListForm()
     throws ARException
   {
     // changedSince 0 with type 1024 is logged as type 1024 with modifiedSince false.
     return getListForm(0L);
   }

   public List<String> getListDisplayOnlyForm(long changedSince)
     throws ARException
   {
     // Each of these wrappers passes 1024 plus a type code. 1030 is logged as type 6 with
     // modifiedSince true.
     return getListForm(changedSince, 1030);
   }

   public List<String> getListViewForm(long changedSince) throws ARException
   {
     return getListForm(changedSince, 1027);
   }

   public List<String> getListVendorForm(long changedSince) throws ARException
   {
     return getListForm(changedSince, 1032);
   }

   public List<String> getListJoinForm(long changedSince) throws ARException
   {
     return getListForm(changedSince, 1026);
   }

   public List<String> getListRegularForm(long changedSince)
     throws ARException
   {
     return getListForm(changedSince, 1025);
   }

   public List<String> getListForm(long changedSince)
     throws ARException
   {
     return getListForm(changedSince, 1024);
   }

   public List<String> getListForm(long changedSince, int formType)
     throws ARException
   {
     // Types 4 and 5 are refused only here, because this overload always passes a null candidate
     // name. The overloads that take candidateName do not check them.
     if ((formType == 4) || (formType == 5)) {
       throw new IllegalArgumentException("To find uplink/downlink forms, the candidate form name must be supplied.");
     }

     return getListForm(changedSince, formType, null);
   }

   public List<String> getListForm(long changedSince, int formType, String candidateName)
     throws ARException
   {
     return getListForm(changedSince, formType, candidateName, null);
   }

   public List<String> getListForm(long changedSince, int formType, String candidateName, int[] objPropList)
     throws ARException
   {
     return getListForm(changedSince, formType, candidateName, objPropList, null);
   }

   public List<String> getListForm(long changedSince, int formType, String candidateName, int[] objPropList, ObjectPropertyMap propMap)
     throws ARException
   {
     // The split is computed only when logging is on. The proxy always receives formType
     // unchanged.
     if (getApiRecorder().isLoggingEnabled()) {
       int realType = formType;
       boolean modifiedSince = false;
       // Type codes above 1024 carry a changed-since marker, and the log splits it off. 1025 is
       // logged as type 1 with modifiedSince true. 1024 itself is not above the threshold, so it
       // is logged as 1024 with modifiedSince false.
       if (realType > 1024) {
         modifiedSince = true;
         realType -= 1024;
       }
       // candidateName is added to the log only when present, so the two entries differ in
       // argument count.
       if (candidateName != null)
         getApiRecorder().log("ARGetListForm", "gls", Long.valueOf(changedSince), Integer.valueOf(realType), Boolean.valueOf(modifiedSince), candidateName, objPropList, propMap);
       else {
         getApiRecorder().log("ARGetListForm", "gls", Long.valueOf(changedSince), Integer.valueOf(realType), Boolean.valueOf(modifiedSince), objPropList, propMap);
       }
     }

     List result = null;
 		ApiProxyI proxy = null;
 		try {
 			proxy = ProxyManager.getProxyManager().getProxy(this);
 			if (isProxyJRpc(proxy))
 				result = ((ProxyJRpc)proxy).ARGetListForm(this, changedSince, formType, candidateName, objPropList, propMap);
 			else if (isProxy(proxy))
 				result = ((Proxy)proxy).ARGetListForm(this, changedSince, formType, candidateName, objPropList, propMap);
 		}
 		finally
 		{ getApiRecorder().log(getLastStatus(), result);
 			ProxyManager.getProxyManager().releaseProxy(proxy, this);
 		}
     return result;
   }

   public List<FormAliasInfo> getListFormAliases(long timestamp, int type, String name, int[] objectPropertyList, String schemaNameInternal) throws ARException
   {
     // The type is logged as passed, without the 1024 split that getListForm applies.
     if (getApiRecorder().isLoggingEnabled()) {
       if (type > 1024) {
         int realType = type - 1024;
       }
       if (name != null)
         getApiRecorder().log("ARGetListFormWithAlias", "glsa", Long.valueOf(timestamp), Integer.valueOf(type), name, objectPropertyList, schemaNameInternal);
       else
         getApiRecorder().log("ARGetListFormWithAlias", "glsa", Long.valueOf(timestamp), Integer.valueOf(type), objectPropertyList, schemaNameInternal);
     }

     List result = null;
 		ApiProxyI proxy = null;
 		try {
 			proxy = ProxyManager.getProxyManager().getProxy(this);
 			if (isProxyJRpc(proxy))
 				result = ((ProxyJRpc)proxy).ARGetListFormWithAlias(this, timestamp, type, name, objectPropertyList, schemaNameInternal);
 			else if (isProxy(proxy))
 				result = ((Proxy)proxy).ARGetListFormWithAlias(this, timestamp, type, name, objectPropertyList, schemaNameInternal);
 		}
 		finally
 		{ getApiRecorder().log(getLastStatus(), result);
 			ProxyManager.getProxyManager().releaseProxy(proxy, this);
 		}
     return result;
   }

   public List<Form> getListFormObjects(long changedSince, int formType, String candidateName, int[] objPropList, FormCriteria retrieveCriteria)
     throws ARException
   {
     // Only changedSince, the split type and objPropList are logged. candidateName and
     // retrieveCriteria still go to the proxy.
     if (getApiRecorder().isLoggingEnabled()) {
       int realType = formType;
       boolean modifiedSince = false;
       if (realType > 1024) {
         modifiedSince = true;
         realType -= 1024;
       }
       getApiRecorder().log("ARGetListFormObjects", "gms", Long.valueOf(changedSince), Integer.valueOf(realType), Boolean.valueOf(modifiedSince), objPropList);
     }

     List result = null;
 		ApiProxyI proxy = null;
 		try {
 			proxy = ProxyManager.getProxyManager().getProxy(this);
 			if (isProxyJRpc(proxy))
 				result = ((ProxyJRpc)proxy).ARGetListFormObjects(this, changedSince, formType, candidateName, objPropList, retrieveCriteria);
 			else if (isProxy(proxy))
 				result = ((Proxy)proxy).ARGetListFormObjects(this, changedSince, formType, candidateName, objPropList, retrieveCriteria);
 		}
 		finally
 		{  getApiRecorder().log(getLastStatus(), result);
 			ProxyManager.getProxyManager().releaseProxy(proxy, this);
 		}
     // A null list is returned as is. Null entries inside the list are skipped rather than
     // failing.
     if (result == null) {
       return null;
     }
     // Each form gets the same post-fetch treatment as in getForm, flags cleared then hash
     // computed, except that no name is set.
     for (int i = 0; i < result.size(); i++) {
       if (result.get(i) != null) {
         ((Form)result.get(i)).resetChangeFlags();
         ((Form)result.get(i)).calculateHashCodeOnGet(retrieveCriteria);
       }
     }
     return result;
   }

   public void deleteFields(String userForm, int[] fids, int deletionScope)
     throws ARException
   {
     this.getApiRecorder().log("ARDeleteMultipleFields", "dmsf", userForm, fids, Integer.valueOf(deletionScope));
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy))
         ((ProxyJRpc)proxy).ARDeleteMultipleFields(this, userForm, fids, deletionScope);
       else if (isProxy(proxy))
         ((Proxy)proxy).ARDeleteMultipleFields(this, userForm, fids, deletionScope);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus());
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
   }

   public List<ExtFieldCandidatesInfo> getListViewFormFieldCandidates(String baseViewForm) throws ARException
   {
     this.getApiRecorder().log("ARGetMultipleExtFieldCandidates", "gmxfc", baseViewForm);
     List result = null;
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy))
         result = ((ProxyJRpc)proxy).ARGetMultipleExtFieldCandidates(this, new Object[] { Integer.valueOf(3), new Object[] { baseViewForm } });

       else if (isProxy(proxy))
         result = ((Proxy)proxy).ARGetMultipleExtFieldCandidates(this, new Object[] { Integer.valueOf(3), new Object[] { baseViewForm } });

     }
     finally
     {
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     // Unlike the form calls, the status is logged after the finally block. It is recorded only
     // when the call returns normally. An ARException leaves the request entry with no status
     // logged.
     getApiRecorder().log(getLastStatus(), result);
     return result;
   }

   public List<ExtFieldCandidatesInfo> getListVendorFormFieldCandidates(String userVendorForm, String baseForm) throws ARException
   {
     this.getApiRecorder().log("ARGetMultipleExtFieldCandidates", "gmxfc", userVendorForm, baseForm);
     List result = null;
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy))
         result = ((ProxyJRpc)proxy).ARGetMultipleExtFieldCandidates(this, new Object[] { Integer.valueOf(5), new Object[] { userVendorForm, baseForm } });

       else if (isProxy(proxy))
         result = ((Proxy)proxy).ARGetMultipleExtFieldCandidates(this, new Object[] { Integer.valueOf(5), new Object[] { userVendorForm, baseForm } });

     }
     finally
     {
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     // Status is logged only on normal return, as in getListViewFormFieldCandidates.
     getApiRecorder().log(getLastStatus(), result);
     return result;
   }

   public List<ExtFormCandidatesInfo> getListExtFormCandidates(int formType)
     throws ARException
   {
     this.getApiRecorder().log("ARGetListExtFormCandidates", "glxsc", Integer.valueOf(formType));
     List result = null;
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy))
         result = ((ProxyJRpc)proxy).ARGetListExtFormCandidates(this, formType);
       else if (isProxy(proxy))
         result = ((Proxy)proxy).ARGetListExtFormCandidates(this, formType);
     }
     finally {
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     // Status is logged only on normal return, as in getListViewFormFieldCandidates.
     getApiRecorder().log(getLastStatus(), result);
     return result;
   }

   public void createContainer(Container containerDefn)
     throws ARException
   {
     createContainer(containerDefn, false);
   }

   public void createContainer(Container containerDefn, boolean createInRefForm)
     throws ARException
   {
     createContainer(containerDefn, createInRefForm, null, null);
   }

   public void createContainer(Container containerDefn, boolean createInRefForm, String targetSvrName)
     throws ARException
   {
     createContainer(containerDefn, createInRefForm, targetSvrName, null);
   }

   void createContainer(Container containerDefn, boolean createInRefForm, String targetSvrName, String options)
     throws ARException
   {
     this.getApiRecorder().log("ARCreateContainer", "cco", containerDefn, Boolean.valueOf(createInRefForm), targetSvrName, options);
     // Flags are computed before sending and cleared only after a normal return, as in setForm.
     containerDefn.calculateChangeFlagsOnSet();

     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       // targetSvrName and options reach only ProxyJRpc. Proxy receives the container and
       // createInRefForm.
       if (isProxyJRpc(proxy))
         ((ProxyJRpc)proxy).ARCreateContainer(this, containerDefn, createInRefForm, targetSvrName, options);
       else if (isProxy(proxy))
         ((Proxy)proxy).ARCreateContainer(this, containerDefn, createInRefForm);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus());
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     containerDefn.resetChangeFlags();
   }

   public void deleteContainer(String name, int removeOldForm)
     throws ARException
   {
     deleteContainer(name, removeOldForm, null, null);
   }

   public void deleteContainer(String name, int removeOldForm, String targetSvrName)
     throws ARException
   {
     deleteContainer(name, removeOldForm, targetSvrName, null);
   }

   void deleteContainer(String name, int removeOldForm, String targetSvrName, String options)
     throws ARException
   {
     this.getApiRecorder().log("ARDeleteContainer", "dco", name, Integer.valueOf(removeOldForm), targetSvrName, options);
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       // targetSvrName and options reach only ProxyJRpc.
       if (isProxyJRpc(proxy))
         ((ProxyJRpc)proxy).ARDeleteContainer(this, name, removeOldForm, targetSvrName, options);
       else if (isProxy(proxy))
         ((Proxy)proxy).ARDeleteContainer(this, name, removeOldForm);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus());
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
   }

   public Container getContainer(String name)
     throws ARException
   {
     return getContainer(name, null);
   }

   public Container getContainer(String name, ContainerCriteria retrieveCriteria)
     throws ARException
   {
     this.getApiRecorder().log("ARGetContainer", "gco", name);
     Container result = null;
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy))
         result = ((ProxyJRpc)proxy).ARGetContainer(this, name, retrieveCriteria);
       else if (isProxy(proxy))
         result = ((Proxy)proxy).ARGetContainer(this, name, retrieveCriteria);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus(), result);
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     if (result != null) {
       result.setName(name);
     }
     result.calculateHashCodeOnGet(retrieveCriteria);
     return result;
   }

   public void setContainer(Container updatedContainer)
     throws ARException
   {
     setContainer(updatedContainer, false);
   }

   public void setContainer(Container updatedContainer, boolean doNotChangeTimestamp)
     throws ARException
   {
     setContainer(updatedContainer, doNotChangeTimestamp, null, null);
   }

   public void setContainer(Container updatedContainer, boolean doNotChangeTimestamp, String targetSvrName)
     throws ARException
   {
     setContainer(updatedContainer, doNotChangeTimestamp, targetSvrName, null);
   }

   void setContainer(Container updatedContainer, boolean doNotChangeTimestamp, String targetSvrName, String options)
     throws ARException
   {
     this.getApiRecorder().log("ARSetContainer", "sco", updatedContainer, Boolean.valueOf(doNotChangeTimestamp), targetSvrName, options);
     // Flags are computed before sending and cleared only after a normal return, as in setForm.
     updatedContainer.calculateChangeFlagsOnSet();

     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       // doNotChangeTimestamp goes to both proxies. targetSvrName and options go only to
       // ProxyJRpc.
       if (isProxyJRpc(proxy))
         ((ProxyJRpc)proxy).ARSetContainer(this, updatedContainer, doNotChangeTimestamp, targetSvrName, options);
       else if (isProxy(proxy))
         ((Proxy)proxy).ARSetContainer(this, updatedContainer, doNotChangeTimestamp);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus());
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     updatedContainer.resetChangeFlags();
   }

   public List<String> getListContainer(long changedSince, int[] containerTypes, boolean sort, List<ContainerOwner> ownerObjectList, ObjectPropertyMap retrieveOptions)
     throws ARException
   {
     this.getApiRecorder().log("ARGetListContainer", "glco", Long.valueOf(changedSince), containerTypes, Boolean.valueOf(sort), ownerObjectList, retrieveOptions);

     List cList = null;
     List keylist = null;
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy)) {
         cList = ((ProxyJRpc)proxy).ARGetListContainer(this, changedSince, containerTypes, sort, ownerObjectList, retrieveOptions);
       }
       else if (isProxy(proxy)) {
         cList = ((Proxy)proxy).ARGetListContainer(this, changedSince, containerTypes, sort, ownerObjectList, retrieveOptions);
       }
 
       // Keys are extracted inside the try so that the finally block logs the key list. If the
       // proxy call throws, keylist is still null and null is logged.
       keylist = new ArrayList(cList.size());
       for (int i = 0; i < cList.size(); i++) {
         // Only the key of each ContainerListInfo is returned. The rest of each entry is dropped.
         keylist.add(((ContainerListInfo)cList.get(i)).getKey());
       }
     }
     finally {
       this.getApiRecorder().log(getLastStatus(), keylist);
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     return keylist;
   }

   public List<Container> getListContainerObjects(long changedSince, int[] containerTypes, boolean sort, List<ContainerOwner> ownerObjects, ObjectPropertyMap retrieveOptions, ContainerCriteria retrieveCriteria)
     throws ARException
   {
     this.getApiRecorder().log("ARGetListContainerObjects", "glco", Long.valueOf(changedSince), containerTypes, Boolean.valueOf(sort), ownerObjects, retrieveOptions, retrieveCriteria);

     List result = null;
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy)) {
         result = ((ProxyJRpc)proxy).ARGetListContainerObjects(this, changedSince, containerTypes, sort, ownerObjects, retrieveOptions, retrieveCriteria);
       }
       else if (isProxy(proxy)) {
         result = ((Proxy)proxy).ARGetListContainerObjects(this, changedSince, containerTypes, sort, ownerObjects, retrieveOptions, retrieveCriteria);
       }
 
     }
     finally
     {
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     // Status is logged only on normal return, unlike getListContainerObjects by name, which logs
     // it in the finally block.
     this.getApiRecorder().log(getLastStatus(), result);

     if ((result != null) && (!result.isEmpty())) {
       // Null entries are skipped. Each hash uses the caller's retrieveCriteria.
       for (Container currentContainer : (List<Container>) result) {
         if (currentContainer != null) {
           currentContainer.calculateHashCodeOnGet(retrieveCriteria);
         }
       }
     }
     return result;
   }

   public List<Container> getListContainerObjects(List<String> containerNameList)
     throws ARException
   {
     this.getApiRecorder().log("ARGetMultipleContainerObjects", "gmco", containerNameList);

     List result = null;
     // The same retrieve-all criteria is sent to the server and used for calculateHashCodeOnGet.
     // Each hash therefore covers the fields that were fetched.
     ContainerCriteria criteria = new ContainerCriteria();
     criteria.setRetrieveAll(true);
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy)) {
         result = ((ProxyJRpc)proxy).ARGetMultipleContainerObjects(this, 0L, containerNameList, true, null, null, null, criteria);
       }
       else if (isProxy(proxy)) {
         result = ((Proxy)proxy).ARGetMultipleContainerObjects(this, 0L, containerNameList, true, null, null, null, criteria);
       }
 
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus(), result);
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     if ((result != null) && (!result.isEmpty())) {
       for (Container currentContainer : (List<Container>) result) {
         if (currentContainer != null) {
           currentContainer.calculateHashCodeOnGet(criteria);
         }
       }
     }
     return result;
   }

   public List<MenuItem> expandMenu(Menu menuDefn)
     throws ARException
   {
     return expandMenu(menuDefn, null, null);
   }

   public List<MenuItem> expandMenu(Menu menuDefn, Entry qualifier, Entry menuTokens)
     throws ARException
   {
     if (getApiRecorder().isLoggingEnabled()) {
       if ((menuDefn instanceof ServerSideMenu)) {
         String allChoices = "";
         String serverName = ((ServerSideMenu)menuDefn).getServer();
         // For server-side menus the qualifier, tokens and server name are logged. The integer
         // argument is always 0 and allChoices is always empty.
         getApiRecorder().log("ARExpandMenu", "ec", menuDefn, qualifier, menuTokens, Integer.valueOf(0), serverName, allChoices);
       } else {
         getApiRecorder().log("ARExpandMenu", "ec", menuDefn);
       }
     }
     List result = null;
 		ApiProxyI proxy = null;
 		try {
 			// A ListMenu already holds its items, so no proxy is borrowed. proxy stays null, and
 			// the finally block passes null to releaseProxy.
 			if (menuDefn instanceof ListMenu)
 				result = menuDefn.getContent();
 			else {
 				proxy = ProxyManager.getProxyManager().getProxy(this);
 				if (isProxyJRpc(proxy))
 					result = ((ProxyJRpc)proxy).ARExpandMenu(this, menuDefn, qualifier, menuTokens);
 				else if (isProxy(proxy))
 					result = ((Proxy)proxy).ARExpandMenu(this, menuDefn, qualifier, menuTokens);
 			}
 		}
 		finally
 		{ getApiRecorder().log(getLastStatus(), result);
 			 ProxyManager.getProxyManager().releaseProxy(proxy, this);
 		}
     return result;
   }

   public List<MenuItem> expandMenu(String serverSideMenuName)
     throws ARException
   {
     return expandMenu(serverSideMenuName, null, null);
   }

   public List<MenuItem> expandMenu(String serverSideMenuName, Entry qualifier, Entry menuTokens)
     throws ARException
   {
     MenuCriteria fetchOption = new MenuCriteria();
     fetchOption.setRetrieveAll(true);
     // Expanding by name costs two server calls: the full menu definition is fetched with
     // retrieve-all criteria, then expanded. If getMenu throws, no expansion is attempted.
     return expandMenu(getMenu(serverSideMenuName, fetchOption), qualifier, menuTokens);
   }

   public void createMenu(Menu menuDefn)
     throws ARException
   {
     createMenu(menuDefn, null, null);
   }

   public void createMenu(Menu menuDefn, String targetSvrName)
     throws ARException
   {
     createMenu(menuDefn, targetSvrName, null);
   }

   void createMenu(Menu menuDefn, String targetSvrName, String options)
     throws ARException
   {
     this.getApiRecorder().log("ARCreateMenu", "cc", menuDefn, targetSvrName, options);
     // Flags are computed before sending and cleared only after a normal return, as in setForm.
     menuDefn.calculateChangeFlagsOnSet();
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       // targetSvrName and options reach only ProxyJRpc.
       if (isProxyJRpc(proxy))
         ((ProxyJRpc)proxy).ARCreateMenu(this, menuDefn, targetSvrName, options);
       else if (isProxy(proxy))
         ((Proxy)proxy).ARCreateMenu(this, menuDefn);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus());
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     menuDefn.resetChangeFlags();
   }

   public void deleteMenu(String name, int removeOldForm)
     throws ARException
   {
     deleteMenu(name, removeOldForm, null, null);
   }

   public void deleteMenu(String name, int removeOldForm, String targetSvrName)
     throws ARException
   {
     deleteMenu(name, removeOldForm, targetSvrName, null);
   }

   void deleteMenu(String name, int removeOldForm, String targetSvrName, String options)
     throws ARException
   {
     this.getApiRecorder().log("ARDeleteMenu", "dc", name, Integer.valueOf(removeOldForm), targetSvrName, options);
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       // targetSvrName and options reach only ProxyJRpc.
       if (isProxyJRpc(proxy))
         ((ProxyJRpc)proxy).ARDeleteMenu(this, name, removeOldForm, targetSvrName, options);
       else if (isProxy(proxy))
         ((Proxy)proxy).ARDeleteMenu(this, name, removeOldForm);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus());
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
   }

   public Menu getMenu(String name, MenuCriteria retrieveCriteria)
     throws ARException
   {
     this.getApiRecorder().log("ARGetMenu", "gc", name);
     Menu result = null;
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       if (isProxyJRpc(proxy))
         result = ((ProxyJRpc)proxy).ARGetMenu(this, name, retrieveCriteria);
       else if (isProxy(proxy))
         result = ((Proxy)proxy).ARGetMenu(this, name, retrieveCriteria);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus(), result);
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     // The hash is computed only on normal return, using the criteria given for the fetch.
     result.calculateHashCodeOnGet(retrieveCriteria);
     return result;
   }

   public void setMenu(Menu updatedMenu)
     throws ARException
   {
     setMenu(updatedMenu, null, null);
   }

   public void setMenu(Menu updatedMenu, String targetSvrName)
     throws ARException
   {
     setMenu(updatedMenu, targetSvrName, null);
   }

   void setMenu(Menu updatedMenu, String targetSvrName, String options)
     throws ARException
   {
     this.getApiRecorder().log("ARSetMenu", "sc", updatedMenu, targetSvrName, options);
     // Flags are computed before sending and cleared only after a normal return, as in setForm.
     updatedMenu.calculateChangeFlagsOnSet();
     ApiProxyI proxy = null;
     try {
       proxy = ProxyManager.getProxyManager().getProxy(this);
       // targetSvrName and options reach only ProxyJRpc.
       if (isProxyJRpc(proxy))
         ((ProxyJRpc)proxy).ARSetMenu(this, updatedMenu, targetSvrName, options);
       else if (isProxy(proxy))
         ((Proxy)proxy).ARSetMenu(this, updatedMenu);
     }
     finally
     {
       this.getApiRecorder().log(getLastStatus());
       ProxyManager.getProxyManager().releaseProxy(proxy, this);
     }
     updatedMenu.resetChangeFlags();
   }
}
