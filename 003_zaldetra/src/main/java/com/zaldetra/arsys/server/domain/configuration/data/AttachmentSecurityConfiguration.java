/*
 * Holds attachment security settings. The extension list and the two exception lists are given as
 * comma-separated strings; their setters keep the raw string and also parse it into a list or
 * form-to-field-id map read through the matching getters. The display list, filters and plugin
 * name are stored as given.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AttachmentSecurityConfiguration extends ARConfiguration {
  static final long serialVersionUID = 4052439020424278016L;

  private int attachmentExtFilter;
  private String attachmentExtList;
  private String attachmentExceptionList;
  private String attachmentSystemExceptionList;
  private Map<String, List<Integer>> attachmentExceptionFormFieldMap = new HashMap<String, List<Integer>>(1);
  private Map<String, List<Integer>> attachmentSystemExceptionFormFieldMap = new HashMap<String, List<Integer>>(1);
  private int displayFilter;
  private String displayExtList;
  private String attachValidationPluginName;
  /**
   * Derived only by setAttachmentExtList; it stays empty until that setter runs.
   */
  private List<String> attachmentExtListList = new ArrayList<String>(1);

  /**
   * The extension list and both exception strings are not set here, so their getters return null
   * until the setters run.
   */
  public AttachmentSecurityConfiguration() {
    attachValidationPluginName = "";
    attachmentExtFilter = 0;
  }

  public int getAttachmentExtFilter() {
    return attachmentExtFilter;
  }

  public void setAttachmentExtFilter(int attachmentExtFilter) {
    this.attachmentExtFilter = attachmentExtFilter;
  }

  public String getAttachmentExtList() {
    return attachmentExtList;
  }

  /**
   * For " PDF, exe,,pdf " the list becomes ["pdf", "exe"]: blank items are dropped, each item is
   * trimmed and lower-cased, and repeats keep the first position; null gives "" and an empty list.
   */
  public void setAttachmentExtList(String attachmentExtList) {
    if (attachmentExtList != null) {
      this.attachmentExtList = attachmentExtList;

      // A new list is built on each call, so a list returned earlier by the getter keeps its old
      // contents.
      attachmentExtListList = new ArrayList<String>(1);

      String[] attachmentExtArray = attachmentExtList.split(",");
      for (String attachmentExt : attachmentExtArray) {
        if (StringUtils.isNotBlank(attachmentExt)) {
          String finalExtension = attachmentExt.trim().toLowerCase();
          if (!attachmentExtListList.contains(finalExtension)) {
            attachmentExtListList.add(finalExtension);
          }
        }
      }
    } else {
      this.attachmentExtList = "";
      attachmentExtListList = new ArrayList<String>(1);
    }
  }

  public List<String> getAttachmentExtListList() {
    return attachmentExtListList;
  }

  public String getAttachmentExceptionList() {
    return attachmentExceptionList;
  }

  public String getAttachmentSystemExceptionList() {
    return attachmentSystemExceptionList;
  }

  public Map<String, List<Integer>> getAttachmentExceptionListMap() {
    return attachmentExceptionFormFieldMap;
  }

  public Map<String, List<Integer>> getAttachmentSystemExceptionListMap() {
    return attachmentSystemExceptionFormFieldMap;
  }

  /**
   * The map is cleared in place rather than replaced, so a map obtained earlier from the getter
   * sees the new contents; null leaves "" and an empty map.
   */
  public void setAttachmentExceptionList(String exceptionList) {
    attachmentExceptionList = "";
    attachmentExceptionFormFieldMap.clear(); //clear all values
    if (exceptionList == null)
      return;

    attachmentExceptionList = exceptionList;
    setExceptionList(attachmentExceptionFormFieldMap, exceptionList);
  }

  public void setAttachmentSystemExceptionList(String exceptionList) {
    attachmentSystemExceptionList = "";
    attachmentSystemExceptionFormFieldMap.clear(); //clear all values
    if (exceptionList == null)
      return;

    attachmentSystemExceptionList = exceptionList;
    setExceptionList(attachmentSystemExceptionFormFieldMap, exceptionList);
  }

  /**
   * For "HelpDesk(536870913), HelpDesk(2),Other(7)" this adds HelpDesk→[536870913, 2] and
   * Other→[7]. Entries lacking either bracket, or with an empty form or id, are skipped, and text
   * after ")" is ignored. A repeated id is appended again. A non-numeric id makes parseInt throw,
   * leaving the map holding only the entries before it.
   */
  public void setExceptionList(Map<String, List<Integer>> formFieldMap, String exceptionList) {
    List<String> formFieldList = Arrays.asList(exceptionList.split(","));
    if (formFieldList != null && formFieldList.size() > 0) {
      for (String frmField : formFieldList) {
        // Only the first "(" and first ")" of each entry are used.
        int startBracket = frmField.indexOf("(");
        int endBracket = frmField.indexOf(")");

        if (startBracket != -1 && endBracket != -1) {
          String form = frmField.substring(0, startBracket).trim();
          String fieldId = frmField.substring(startBracket + 1, endBracket).trim();

          if (form.length() > 0 && fieldId.length() > 0) {
            List<Integer> fieldList = formFieldMap.get(form);
            if (fieldList != null) {
              fieldList.add(Integer.parseInt(fieldId));
            } else {
              List<Integer> lFieldList = new ArrayList<Integer>();
              lFieldList.add(Integer.parseInt(fieldId));
              formFieldMap.put(form, lFieldList);
            }
          }
        }
      }
    }
  }

  public int getDisplayFilter() {
    return displayFilter;
  }

  public void setDisplayFilter(int displayFilter) {
    this.displayFilter = displayFilter;
  }

  public String getDisplayExtList() {
    return displayExtList;
  }

  /**
   * Unlike the attachment extension list, this string is kept exactly as given and not split.
   */
  public void setDisplayExtList(String displayExtList) {
    this.displayExtList = displayExtList;
  }

  public String getAttachValidationPluginName() {
    return attachValidationPluginName;
  }

  public void setAttachValidationPluginName(String attachValidationPluginName) {
    this.attachValidationPluginName = attachValidationPluginName;
  }
}
