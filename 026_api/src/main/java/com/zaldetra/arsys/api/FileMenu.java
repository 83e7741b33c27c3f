/*
 * A menu whose items come from a text file, named by a file name and a location code. expandMenu
 * builds a list of candidate file names and opens the first one that can be read, either from the
 * local file system or by asking the server to export it. It then turns the file's lines into menu
 * items. The setters mark the inherited change flags.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class FileMenu extends Menu
  implements Cloneable, Serializable
{
  private static final long serialVersionUID = -2906076780489180128L;
  private int m_location;
  private String m_fileName;

  public FileMenu()
  {
  }

  public FileMenu(int location, String fileName)
  {
    this.m_location = location;
    this.m_fileName = fileName;
  }

  /**
   * super.clone() copies both fields, and neither needs a deeper copy: one is an int and the other
   * an immutable String.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    FileMenu copy = null;
    copy = (FileMenu)super.clone();
    return copy;
  }

  public int getLocation()
  {
    return this.m_location;
  }

  public String getFileName() {
    return this.m_fileName;
  }

  public void setFileName(String fileName)
  {
    this.m_fileName = fileName;
    this.m_changeFlags.setParameter(9L, true);
  }

  public void setLocation(int location) {
    this.m_location = location;
    this.m_changeFlags.setParameter(9L, true);
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof FileMenu)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    FileMenu myClass = (FileMenu)obj;

    return new EqualsBuilder().appendSuper(super.equals(obj)).append(this.m_location, myClass.m_location).append(this.m_fileName, myClass.m_fileName).isEquals();
  }

  public int hashCode()
  {
    return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(this.m_location).append(this.m_fileName).toHashCode();
  }

  /**
   * After the parent fills its members, the sub-array at index path 5, 1 is read as location at
   * position 0 and file name at position 1.
   */
  void fromVariant(Object[] inVal, ARServerUser control)
  {
    if (inVal == null) {
      return;
    }
    super.fromVariant(inVal, control);

    Object fileMenu = ARTypeMgr.GetAt(inVal, new int[] { 5, 1 });

    Object[] myInfo = (Object[])fileMenu;
    Object locationValue = ARTypeMgr.GetAt(myInfo, 0);
    Object fileNameValue = ARTypeMgr.GetAt(myInfo, 1);

    this.m_location = ConversionUtil.getIntValue(locationValue);
    this.m_fileName = ConversionUtil.getStringValue(fileNameValue);
  }

  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).append("Location", this.m_location).append("File Name", this.m_fileName).toString();
  }

  /**
   * Location 2 opens candidates as local files; any other location fetches them through
   * control.exportFile. A failing locale-specific candidate is skipped, but a failure on the plain
   * file name, always the last candidate, is thrown, wrapped as ARException(2, 67, message) for
   * local files. If the server returns null data the loop still stops and an empty list is
   * returned.
   */
  protected List<MenuItem> expandMenu(ARServerUser control, boolean useLocales)
    throws ARException
  {
    List buffer = new ArrayList();
    java.util.Scanner fileContent = null;
    List<String> usePaths = buildFileNameCandidates(control, useLocales);
    int location = getLocation();
    if (location == 2)
    {
      for (String usePath : usePaths) {
        try {
          fileContent = new java.util.Scanner(new File(usePath));
          break;
        } catch (Exception e) {
          if (!usePath.equals(getFileName())) continue; throw new ARException(2, 67, e.getMessage());
        }
      }
    }
    else {
      for (String usePath : usePaths) {
        try {
          String fileData = control.exportFile(usePath);
          if (fileData != null) {
            fileContent = new java.util.Scanner(fileData);
          }
          break;
        } catch (ARException e) {
          if (!usePath.equals(getFileName())) continue; throw e;
        }
      }

    }

    // The Scanner is closed only after the items have been parsed from it.
    if (fileContent != null) {
      buffer = MenuItem.bufferToMenuItemList(fileContent);

      fileContent.close();
    }
    return buffer;
  }

  /**
   * Example: file menu.txt with locale en_US and useLocales true gives menu.txt.en_US,
   * menu.txt.en, menu.txt, in that order. A locale without an underscore makes the second entry
   * repeat the first, and without locales only the plain name is tried.
   */
  private List<String> buildFileNameCandidates(ARServerUser control, boolean useLocales) {
    List myFiles = new ArrayList(3);
    if (useLocales) {
      myFiles.add(getFileName() + "." + control.getLocale());

      java.util.Scanner scan2 = new java.util.Scanner(control.getLocale()).useDelimiter("_");
      if (scan2.hasNext()) {
        myFiles.add(getFileName() + "." + scan2.next());
      }
      scan2.close();
    }
    myFiles.add(getFileName());
    return myFiles;
  }
}
