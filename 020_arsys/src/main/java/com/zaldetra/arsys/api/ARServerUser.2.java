package com.zaldetra.arsys.api;
import java.util.ArrayList;
import java.util.List;

public class ARServerUser {
    private boolean m_isUserVerified;

    public void verifyUser() throws ARException {
      // The call is recorded with an empty argument array because ARVerifyUser takes only the
      // user.
      getApiRecorder().recordCall("ARVerifyUser", "ver", new Object[0]);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      // The proxy is taken from the manager for this user and must be handed back in finally on
      // every path.
      try
      {
        p.ARVerifyUser(this);
      } finally {
        // This flag is set in the finally block, so it is set whether or not ARVerifyUser throws.
        m_isUserVerified = true;
        getApiRecorder().recordStatus(getLastStatus(), this);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public void createForm(Form form) throws ARException {
      getApiRecorder().recordCall("ARCreateForm", "cs", form);
      // Change flags are computed before the proxy call so that the request carries them.
      form.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARCreateForm(this, form);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // The flags are reset only when the proxy call returned. If it throws, the flags computed
      // above stay set, so a retry sends the same changes again.
      form.resetChangeFlags();
    }

    public void deleteForm(String id, int deleteOption)
      throws ARException
    {
      getApiRecorder().recordCall("ARDeleteForm", "ds", id, 
        Integer.valueOf(deleteOption));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARDeleteForm(this, id, deleteOption);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public Form getForm(String id) throws ARException {
      return getForm(id, null);
    }

    public Form getForm(String id, FormCriteria criteria) throws ARException {
      getApiRecorder().recordCall("ARGetForm", "gs", id);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Form result = null;
      try
      {
        result = p.ARGetForm(this, id, criteria);
      } finally {
        // Status and proxy release are in the finally block, so the proxy is always returned, even
        // when ARGetForm throws.
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // The name is taken from the requested id, not from the server's copy. The flags are then
      // cleared, so the fetched form starts with no pending changes before its hash is computed
      // for the given criteria.
      result.setName(id);
      result.resetChangeFlags();
      // The hash depends on the criteria, so forms fetched with different criteria are not
      // comparable by hash.
      result.calculateHashCodeOnGet(criteria);
      return result;
    }

    public void setForm(Form form) throws ARException {
      getApiRecorder().recordCall("ARSetForm", "ss", form);
      // Flags are cleared only when ARSetForm returns.
      form.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARSetForm(this, form);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      form.resetChangeFlags();
    }

    public List<String> getListForm() throws ARException {
      // 1024 is passed through as the form type. It is not above 1024, so it is recorded with
      // excludeCustom false.
      return getListForm(0L);
    }

    public List<String> getListDisplayOnlyForm(long changedSince)
      throws ARException
    {
      // Recorded as type 6 with excludeCustom true.
      return getListForm(changedSince, 1030);
    }

    public List<String> getListViewForm(long changedSince) throws ARException {
      // Recorded as type 3 with excludeCustom true.
      return getListForm(changedSince, 1027);
    }

    public List<String> getListVendorForm(long changedSince) throws ARException {
      // Recorded as type 8 with excludeCustom true.
      return getListForm(changedSince, 1032);
    }

    public List<String> getListJoinForm(long changedSince) throws ARException {
      // Recorded as type 2 with excludeCustom true.
      return getListForm(changedSince, 1026);
    }

    public List<String> getListRegularForm(long changedSince)
      throws ARException
    {
      // Recorded as type 1 with excludeCustom true.
      return getListForm(changedSince, 1025);
    }

    public List<String> getListForm(long changedSince) throws ARException {
      return getListForm(changedSince, 1024);
    }

    public List<String> getListForm(long changedSince, int formType) throws ARException {
      // Only the exact values 4 and 5 are rejected, and only in this overload. The overloads that
      // take candidateForm pass any type straight through.
      if ((formType == 4) || (formType == 5)) {
        throw new IllegalArgumentException(
          "To find uplink/downlink forms, the candidate form name must be supplied.");
      }
      return getListForm(changedSince, formType, null);
    }

    public List<String> getListForm(long changedSince, int formType, String candidateForm) throws ARException
    {
      return getListForm(changedSince, formType, candidateForm, null);
    }

    public List<String> getListForm(long changedSince, int formType, String candidateForm, int[] criteriaFieldIdList) throws ARException
    {
      return getListForm(changedSince, formType, candidateForm, criteriaFieldIdList, null);
    }

    public List<String> getListForm(long changedSince, int formType, String candidateForm, int[] criteriaFieldIdList, ObjectPropertyMap props)
      throws ARException
    {
      // The type split is worked out only when recording is on. It has no effect on the request
      // itself.
      if (getApiRecorder().isRecording())
      {
        int formTypeNoExclude = formType;
        boolean excludeCustom = false;

        // A formType above 1024 is recorded as the base type plus excludeCustom true, so 1025 is
        // recorded as type 1 with excludeCustom true and 1030 as type 6. Exactly 1024 is not above
        // 1024, so it is recorded unchanged with excludeCustom false. The proxy always receives
        // the unsplit formType.
        if (formType > 1024)
        {
          excludeCustom = true;
          formTypeNoExclude = formType - 1024;
        }

        if (candidateForm != null)
        {
          // The two recordings differ only in whether candidateForm is included.
          getApiRecorder().recordCall("ARGetListForm", "gls", 
            Long.valueOf(changedSince), 
            Integer.valueOf(formTypeNoExclude), 
            Boolean.valueOf(excludeCustom), 
            candidateForm, 
            criteriaFieldIdList, 
            props);
        }
        else {
          getApiRecorder().recordCall("ARGetListForm", "gls", 
            Long.valueOf(changedSince), 
            Integer.valueOf(formTypeNoExclude), 
            Boolean.valueOf(excludeCustom), 
            criteriaFieldIdList, 
            props);
        }
      }

      // If the proxy call throws, null is recorded as the result before the exception propagates.
      List result = null;
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        result = p.ARGetListForm(this, changedSince, formType, candidateForm, criteriaFieldIdList, props);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      return result;
    }

    public List<FormAliasInfo> getListFormAliases(long changedSince, int formType, String candidateForm, int[] criteriaFieldIdList, String alias) throws ARException
    {
      // The recording keeps the raw formType, so values above 1024 are not split as they are in
      // getListForm.
      if (getApiRecorder().isRecording())
      {
        if (formType > 1024)
        {
          int formTypeNoExclude = formType - 1024;
        }

        if (candidateForm != null)
        {
          getApiRecorder().recordCall("ARGetListFormWithAlias", "glsa", 
            Long.valueOf(changedSince), 
            Integer.valueOf(formType), 
            candidateForm, 
            criteriaFieldIdList, 
            alias);
        }
        else {
          getApiRecorder().recordCall("ARGetListFormWithAlias", "glsa", 
            Long.valueOf(changedSince), 
            Integer.valueOf(formType), 
            criteriaFieldIdList, 
            alias);
        }
      }

      List result = null;
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        result = p.ARGetListFormWithAlias(this, changedSince, formType, candidateForm, criteriaFieldIdList, alias);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      return result;
    }

    public List<Form> getListFormObjects(long changedSince, int formType, String candidateForm, int[] criteriaFieldIdList, FormCriteria criteria)
      throws ARException
    {
      if (getApiRecorder().isRecording())
      {
        int formTypeNoExclude = formType;
        boolean excludeCustom = false;

        if (formType > 1024)
        {
          excludeCustom = true;
          formTypeNoExclude = formType - 1024;
        }

        // Unlike getListForm, this recording leaves out candidateForm and criteria, though both
        // are sent to the server.
        getApiRecorder().recordCall("ARGetListFormObjects", "gms", 
          Long.valueOf(changedSince), 
          Integer.valueOf(formTypeNoExclude), 
          Boolean.valueOf(excludeCustom), 
          criteriaFieldIdList);
      }
      List result = null;
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        result = p.ARGetListFormObjects(this, changedSince, formType, candidateForm, criteriaFieldIdList, criteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // A null result from the proxy is returned as is, not turned into an empty list.
      if (result == null) {
        return null;
      }
      // Null entries are skipped. Every non-null Form has its flags cleared and its hash computed
      // from the same criteria used for the fetch.
      for (int i = 0; i < result.size(); i++)
      {
        if (result.get(i) == null)
          continue;
        ((Form)result.get(i)).resetChangeFlags();
        ((Form)result.get(i)).calculateHashCodeOnGet(criteria);
      }
      return result;
    }

    public void deleteFields(String formName, int[] fieldIdList, int deleteOption) throws ARException
    {
      getApiRecorder().recordCall("ARDeleteMultipleFields", "dmsf", 
        formName, 
        fieldIdList, 
        Integer.valueOf(deleteOption));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARDeleteMultipleFields(this, formName, fieldIdList, deleteOption);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public List<ExtFieldCandidatesInfo> getListViewFormFieldCandidates(String queryFromName) throws ARException {
      getApiRecorder().recordCall("ARGetMultipleExtFieldCandidates", "gmxfc", queryFromName);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object paramObj = null;
      List result = null;
      try
      {
        // The leading Integer and the inner argument array are sent together as one Object[]. The
        // vendor variant uses a different leading value and adds vendorName.
        result = p.ARGetMultipleExtFieldCandidates(this, new Object[] { Integer.valueOf(3), new Object[] { queryFromName } });
      } finally {
        // Only the proxy release is in the finally block, so status is recorded only when the
        // proxy call returns.
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      getApiRecorder().recordStatus(getLastStatus(), result);
      return result;
    }

    public List<ExtFieldCandidatesInfo> getListVendorFormFieldCandidates(String queryFromName, String vendorName)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetMultipleExtFieldCandidates", "gmxfc", 
        queryFromName, 
        vendorName);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object paramObj = null;
      List result = null;
      try
      {
        result = p.ARGetMultipleExtFieldCandidates(this, new Object[] { Integer.valueOf(5), new Object[] { queryFromName, vendorName } });
      } finally {
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      getApiRecorder().recordStatus(getLastStatus(), result);
      return result;
    }

    public List<ExtFormCandidatesInfo> getListExtFormCandidates(int createType) throws ARException
    {
      getApiRecorder().recordCall("ARGetListExtFormCandidates", "glxsc", 
        Integer.valueOf(createType));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object paramObj = null;
      List result = null;
      try
      {
        result = p.ARGetListExtFormCandidates(this, createType);
      } finally {
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      getApiRecorder().recordStatus(getLastStatus(), result);
      return result;
    }

    public void createContainer(Container container) throws ARException {
      createContainer(container, false);
    }

    public void createContainer(Container container, boolean isWriteObject)
      throws ARException
    {
      getApiRecorder().recordCall("ARCreateContainer", "cco", container, 
        Boolean.valueOf(isWriteObject));
      // Flags are computed before sending and cleared only after the proxy call returns.
      container.calculateChangeFlagsOnSet();

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARCreateContainer(this, container, isWriteObject);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      container.resetChangeFlags();
    }

    public void deleteContainer(String id, int containerType) throws ARException {
      getApiRecorder().recordCall("ARDeleteContainer", "dco", id, 
        Integer.valueOf(containerType));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARDeleteContainer(this, id, containerType);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public Container getContainer(String id) throws ARException {
      return getContainer(id, null);
    }

    public Container getContainer(String id, ContainerCriteria criteria) throws ARException
    {
      getApiRecorder().recordCall("ARGetContainer", "gco", id);

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Container result = null;
      try
      {
        result = p.ARGetContainer(this, id, criteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      // The name is set only when a result came back.
      if (result != null) {
        result.setName(id);
      }
      result.calculateHashCodeOnGet(criteria);
      return result;
    }

    public void setContainer(Container container) throws ARException {
      setContainer(container, false);
    }

    public void setContainer(Container container, boolean isWriteObject) throws ARException
    {
      getApiRecorder().recordCall("ARSetContainer", "sco", container, 
        Boolean.valueOf(isWriteObject));
      // Same flag order as createContainer: compute before sending, clear only on success.
      container.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARSetContainer(this, container, isWriteObject);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      container.resetChangeFlags();
    }

    public List<String> getListContainer(long changedSince, int[] containerTypes, boolean fillNames, List<ContainerOwner> owners, ObjectPropertyMap props)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListContainer", "glco", 
        Long.valueOf(changedSince), 
        containerTypes, 
        Boolean.valueOf(fillNames), 
        owners, 
        props);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object result = null;
      List outContainerList = null;
      try
      {
        List arResultObject = p.ARGetListContainer(this, changedSince, 
          containerTypes, fillNames, owners, props);

        // Only the key of each ContainerListInfo is kept. If the proxy call throws,
        // outContainerList stays null and null is what gets recorded.
        outContainerList = new ArrayList(arResultObject.size());
        for (int i = 0; i < arResultObject.size(); i++)
        {
          outContainerList.add(
            ((ContainerListInfo)arResultObject.get(i)).getKey());
        }
      }
      finally
      {
        getApiRecorder().recordStatus(getLastStatus(), outContainerList);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      return outContainerList;
    }

    public List<Container> getListContainerObjects(long changedSince, int[] containerTypes, boolean fillNames, List<ContainerOwner> owners, ObjectPropertyMap props, ContainerCriteria criteria)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListContainerObjects", "glco", 
        Long.valueOf(changedSince), 
        containerTypes, 
        Boolean.valueOf(fillNames), 
        owners, 
        props, 
        criteria);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Object result = null;
      List arResultObject = null;
      try
      {
        arResultObject = p.ARGetListContainerObjects(this, changedSince, 
          containerTypes, fillNames, owners, props, criteria);
      }
      finally {
        // The proxy is released before status is recorded, so a failing call records no status.
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      getApiRecorder().recordStatus(getLastStatus(), arResultObject);
      // Entries are processed only when the list is non-null and non-empty, and null containers
      // are skipped.
      if ((arResultObject != null) && (!arResultObject.isEmpty())) {
        for (Container container : (List<Container>) arResultObject) {
          if (container != null) {
            container.calculateHashCodeOnGet(criteria);
          }
        }
      }
      return arResultObject;
    }

    public List<Container> getListContainerObjects(List<String> list) throws ARException
    {
      getApiRecorder().recordCall("ARGetMultipleContainerObjects", "gmco", list);
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List result = null;

      // Every part of each container is requested. The same criteria are passed to
      // calculateHashCodeOnGet, so the hash covers what was actually retrieved.
      ContainerCriteria criteria = new ContainerCriteria();
      criteria.setRetrieveAll(true);
      try
      {
        // The call uses changedSince 0, which applies no time filter, and fillNames true.
        result = p.ARGetMultipleContainerObjects(this, 0L, list, true, null, null, null, criteria);
      }
      finally
      {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      if ((result != null) && (!result.isEmpty())) {
        for (Container container : (List<Container>) result) {
          if (container != null) {
            container.calculateHashCodeOnGet(criteria);
          }
        }
      }
      return result;
    }

    public List<MenuItem> expandMenu(Menu menu) throws ARException {
      return expandMenu(menu, null, null);
    }

    public List<MenuItem> expandMenu(Menu menu, Entry insideEntry, Entry insideIndexField)
      throws ARException
    {
      if (getApiRecorder().isRecording())
      {
        // Only a ServerSideMenu is recorded with its entry context and server. Any other menu is
        // recorded by itself.
        if ((menu instanceof ServerSideMenu))
        {
          String aliases = "";
          String menuServer = ((ServerSideMenu)menu).getServer();
          getApiRecorder().recordCall("ARExpandMenu", "ec", menu, insideEntry, insideIndexField, 
            Integer.valueOf(0), menuServer, aliases);
        } else {
          getApiRecorder().recordCall("ARExpandMenu", "ec", menu);
        }
      }

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List resultMenuList = null;
      try {
        // A ListMenu carries its own items and is answered without a server call. The proxy is
        // still acquired and released, and status is still recorded.
        if ((menu instanceof ListMenu)) {
          resultMenuList = menu.getContent();
        } else {
          resultMenuList = p.ARExpandMenu(this, menu, insideEntry, insideIndexField);
        }
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), resultMenuList);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      return resultMenuList;
    }

    public List<MenuItem> expandMenu(String menuName) throws ARException
    {
      return expandMenu(menuName, null, null);
    }

    public List<MenuItem> expandMenu(String menuRefName, Entry insideEntry, Entry insideIndexField)
      throws ARException
    {
      // The menu is fetched with everything retrieved, so one call to expandMenu by name makes two
      // proxy round trips: one to get the menu and one to expand it.
      MenuCriteria criteria = new MenuCriteria();
      criteria.setRetrieveAll(true);
      return expandMenu(getMenu(menuRefName, criteria), insideEntry, insideIndexField);
    }

    public void createMenu(Menu menu) throws ARException {
      getApiRecorder().recordCall("ARCreateMenu", "cc", menu);
      // Flags are computed before sending and cleared only if ARCreateMenu returns.
      menu.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARCreateMenu(this, menu);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      menu.resetChangeFlags();
    }

    public void deleteMenu(String id, int deleteOption) throws ARException {
      getApiRecorder().recordCall("ARDeleteMenu", "dc", id, 
        Integer.valueOf(deleteOption));
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARDeleteMenu(this, id, deleteOption);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
    }

    public Menu getMenu(String id, MenuCriteria criteria) throws ARException {
      getApiRecorder().recordCall("ARGetMenu", "gc", id);

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      Menu result = null;
      try
      {
        result = p.ARGetMenu(this, id, criteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // The hash is computed from the criteria used for the fetch, so it covers only what was
      // retrieved.
      result.calculateHashCodeOnGet(criteria);
      return result;
    }

    public void setMenu(Menu menu) throws ARException {
      getApiRecorder().recordCall("ARSetMenu", "sc", menu);
      // Flags are cleared only when ARSetMenu returns, so a failed set keeps the pending changes.
      menu.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        p.ARSetMenu(this, menu);
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }
      menu.resetChangeFlags();
    }

    public List<String> getListMenu(long changedSince, List<String> refTypeList, List<String> menuStyleList)
      throws ARException
    {
      return getListMenu(changedSince, refTypeList, menuStyleList, null);
    }

    public List<String> getListMenu(long changedSince, List<String> refTypeList, List<String> menuStyleList, ObjectPropertyMap props)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListMenu", "glc", 
        Long.valueOf(changedSince), 
        refTypeList, 
        menuStyleList, 
        props);

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List result = null;
      try
      {
        result = p.ARGetListMenu(this, changedSince, refTypeList, menuStyleList, props);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      return result;
    }

    public List<Menu> getListMenuObjects(long changedSince, List<String> refTypeList, List<String> menuStyleList, MenuCriteria menuCriteria)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListMenuObjects", "gmc", 
        Long.valueOf(changedSince), 
        refTypeList, 
        menuStyleList);

      // A null criteria is replaced with a default one after the call is recorded. Both the proxy
      // call and calculateHashCodeOnGet therefore always get a non-null criteria, while the
      // recording may show null.
      if (null == menuCriteria) {
        menuCriteria = new MenuCriteria();
      }

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List result = null;
      try
      {
        result = p.ARGetListMenuObjects(this, changedSince, refTypeList, menuStyleList, menuCriteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      if (result == null) {
        return null;
      }
      for (int i = 0; i < result.size(); i++)
      {
        if (result.get(i) == null)
          continue;
        ((Menu)result.get(i)).resetChangeFlags();
        ((Menu)result.get(i)).calculateHashCodeOnGet(menuCriteria);
      }
      return result;
    }

    public List<Menu> getListMenuObjects(long changedSince, List<String> excludeRefTypeList, MenuCriteria menuCriteria)
      throws ARException
    {
      getApiRecorder().recordCall("ARGetListMenuObjects", "gmc", 
        Long.valueOf(changedSince), 
        excludeRefTypeList, 
        menuCriteria);

      // As in the other overload, the recording sees the caller's criteria, which may be null, and
      // the default only applies from here on.
      if (null == menuCriteria) {
        menuCriteria = new MenuCriteria();
      }

      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      List result = null;
      try
      {
        result = p.ARGetListMenuObjects(this, changedSince, excludeRefTypeList, menuCriteria);
      } finally {
        getApiRecorder().recordStatus(getLastStatus(), result);
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      if (result == null) {
        return null;
      }
      for (int i = 0; i < result.size(); i++)
      {
        if (result.get(i) == null)
          continue;
        ((Menu)result.get(i)).resetChangeFlags();
        ((Menu)result.get(i)).calculateHashCodeOnGet(menuCriteria);
      }
      return result;
    }

    public void createField(Field field, boolean param) throws ARException
    {
      getApiRecorder().recordCall("ARCreateField", "csf", field, 
        Boolean.valueOf(param));
      // The display instance is converted to a variant and back so that fixDisplayPropsForAR can
      // adjust it in variant form. The field then holds the adjusted map before the change flags
      // are computed.
      Object variant = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
      DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", variant);
      field.setDisplayInstance((DisplayInstanceMap)
        ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, variant, this));
      field.calculateChangeFlagsOnSet();
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        int fieldId = p.ARCreateField(this, field, param);
        // The key is rebuilt from the field's form and the id the server returned, so any id the
        // caller set beforehand is replaced.
        field.setKey(new FieldKey(field.getForm(), fieldId));
      } finally {
        getApiRecorder().recordStatus(getLastStatus());
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      field.resetChangeFlags();
    }

    public void createMultipleFields(List<Field> insertFieldList)
      throws ARException
    {
      getApiRecorder().recordCall("ARCreateMultipleField", "cmsf", insertFieldList);

      // Every field is prepared before the proxy is taken, so a failure while preparing one field
      // means no proxy is acquired for the batch.
      for (Field field : insertFieldList)
      {
        Object variant = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", variant);
        field.setDisplayInstance((DisplayInstanceMap)
          ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, variant, this));
        field.calculateChangeFlagsOnSet();
      }
      Proxy p = ProxyManager.getProxyManager().getProxy(this);
      try
      {
        List fieldIds = p.ARCreateMultipleFields(this, insertFieldList);
        // Field ids are matched to fields by position, so this relies on the returned list having
        // one id per field in insertFieldList order. Each field gets its key before its flags are
        // reset.
        for (int i = 0; i < insertFieldList.size(); i++)
        {
          ((Field)insertFieldList.get(i)).setKey(new FieldKey(((Field)insertFieldList.get(i)).getForm(), ((Integer)fieldIds.get(i)).intValue()));
          ((Field)insertFieldList.get(i)).resetChangeFlags();
        }
      } finally {
        ProxyManager.getProxyManager().releaseProxy(p, this);
      }

      // Status is recorded after the finally block, so a failed create releases the proxy but
      // records no status.
      getApiRecorder().recordStatus(getLastStatus());
    }
}
