/*
 * Collects the names of forms to include or exclude, from one of three sources. The file and
 * stream constructors read comma-separated lines of the form flag,form[,field] into the include
 * and exclude maps, keyed by form name. The server constructor instead queries two forms on the
 * server and fills the inclusion and exclusion lists from the AR_PII_INCLUSION_FORM_NAME_ID field.
 * Each source fills only its own pair of collections, so a caller must use the getters that match
 * the constructor it chose. Every failure from I/O, parsing or the server reaches the caller as an
 * ARToolsException.
 */
package com.zaldetra.arsys.artools.gdpr;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARToolsException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FormFilter
{

  /**
   * Filled only by the file and stream parser. Each form name maps to the third token of its line,
   * or to an empty string when the line had only two tokens.
   */
  private Map<String, String> includeFormList = new HashMap();
  private Map<String, String> excludeFormList = new HashMap();
  /**
   * Filled only by the server constructor, in the order the server returns the entries.
   */
  private List<String> inclusionFormList = new ArrayList();
  private List<String> exclusionFormList = new ArrayList();
  public static final String AR_PII_INCLUSION_FORM_NAME = "AR System:PDP InclusionList";
  public static final String AR_PII_EXCLUSION_FORM_NAME = "AR System:PDP ExclusionList";
  public static final int AR_PII_INCLUSION_FORM_NAME_ID = 1000000101;
  
  /**
   * A missing path throws here instead of producing an empty filter. Open and read failures are
   * wrapped by the File overload of the parser.
   */
  public FormFilter(String listFilePath)
    throws ARToolsException
  {
    File inputList = new File(listFilePath);
    if (inputList.exists())
    {
      parseInclusionExclusionList(inputList);
      
    }
    else
    {
      throw new ARToolsException("File doesn't exist - " + listFilePath);
    }
  }
  
  public FormFilter(ARServerUser serverUser)
    throws ARToolsException
  {
    ArithmeticOrRelationalOperand leftHandSide = new ArithmeticOrRelationalOperand(7);
    ArithmeticOrRelationalOperand rightHandSide = new ArithmeticOrRelationalOperand(new Value(0));
    
    // The same qualifier object is passed to both queries, the inclusion form and the exclusion
    // form.
    RelationalOperationInfo ri = new RelationalOperationInfo(1, leftHandSide, rightHandSide);
    
    QualifierInfo qual = new QualifierInfo(ri);
    try
    {
      // Only the AR_PII_INCLUSION_FORM_NAME_ID field is requested, so each entry holds just that
      // value. The value is converted to a string form name.
      List<Entry> entryList = serverUser.getListEntryObjects("AR System:PDP InclusionList", qual, 0, 0, null, new int[] { 1000000101 }, false, null);
      if (!entryList.isEmpty())
      {
        for (Entry e : entryList) {
          this.inclusionFormList.add(e.get(Integer.valueOf(1000000101)).toString());
        }
      }
      // The exclusion form is read through the same field ID constant as the inclusion form.
      entryList = serverUser.getListEntryObjects("AR System:PDP ExclusionList", qual, 0, 0, null, new int[] { 1000000101 }, false, null);
      if (!entryList.isEmpty())
      {
        for (Entry e : entryList)
        {
          System.out.println(e.get(Integer.valueOf(1000000101)));
          this.exclusionFormList.add(e.get(Integer.valueOf(1000000101)).toString());
        }
      }
    }
    catch (ARException ae)
    {
      // The server exception is wrapped, so this constructor, like the other two, throws only
      // ARToolsException.
      throw new ARToolsException(ae);
    }
  }
  

  public FormFilter(InputStream inputStream)
    throws ARToolsException
  {
    // A null stream is rejected before any parsing starts.
    if (inputStream != null) {
      parseInclusionExclusionList(inputStream);
    } else {
      throw new ARToolsException("NULL inputStream passed to parse inclusion-exclusion list");
    }
  }
  
  public Map<String, String> getIncludeFormList()
  {
    return this.includeFormList;
  }
  
  public List<String> getInclusionFormList()
  {
    return this.inclusionFormList;
  }
  
  /**
   * Returns the live map rather than a copy, so changes the caller makes are visible through this
   * filter.
   */
  public Map<String, String> getExcludeFromList()
  {
    return this.excludeFormList;
  }
  
  public List<String> getExclusionFromList()
  {
    return this.exclusionFormList;
  }
  
  private void parseInclusionExclusionList(File inputList) throws ARToolsException
  {
    try
    {
      // This stream is closed by the InputStream overload once the whole input has been read.
      InputStream inputStream = new FileInputStream(inputList);
      parseInclusionExclusionList(inputStream);
    }
    catch (Exception ex)
    {
      throw new ARToolsException(ex);
    }
  }
  
  private void parseInclusionExclusionList(InputStream inputStream) throws ARToolsException
  {
    // Counts lines only for the text of error messages. It is advanced after every readLine.
    int currentLine = 1;
    try
    {
      DataInputStream in = new DataInputStream(inputStream);
      
      InputStreamReader inr = new InputStreamReader(in);
      
      BufferedReader br = new BufferedReader(inr);
      
      String line = br.readLine();
      currentLine++;
      while (line != null)
      {
        // Blank lines are skipped, and so are lines whose trimmed text starts with '#'.
        if ((line.trim().length() > 0) && (!line.trim().startsWith("#")))
        {
          // StringTokenizer returns no empty tokens, so consecutive commas act as one delimiter.
          // For example, "i,,Sample:Form" yields two tokens.
          StringTokenizer tokenizer = new StringTokenizer(line, ",");
          
          String standardField = null;
          String customField = null;
          String flagVal = null;String formName = null;
          // For " e , Sample:Form , Field1 ", the tokens become flag "e", form "Sample:Form" and
          // field "Field1". Any tokens after the third are ignored, and a line with a single token
          // is rejected.
          if (tokenizer.countTokens() == 2)
          {
            flagVal = tokenizer.nextToken().trim();
            formName = tokenizer.nextToken().trim();
          }
          else if (tokenizer.countTokens() > 2)
          {
            flagVal = tokenizer.nextToken().trim();
            formName = tokenizer.nextToken().trim();
            
            standardField = tokenizer.nextToken().trim();
            
          }
          else
          {
            throw new ARToolsException("Invalid entry on line no: " + currentLine);
          }
          // The flag is matched case-insensitively. A later line for the same form overwrites the
          // earlier value in that map, and one form may appear in both maps.
          if (flagVal.equalsIgnoreCase("i"))
          {
            if (standardField == null) {
              this.includeFormList.put(formName, "");
            } else {
              this.includeFormList.put(formName, standardField);
            }
          }
          else if (flagVal.equalsIgnoreCase("e"))
          {
            if (standardField == null) {
              this.excludeFormList.put(formName, "");
            } else {
              this.excludeFormList.put(formName, standardField);
            }
          }
          else
          {
            throw new ARToolsException("Invalid entry on line no: " + currentLine + " inclusion/exclusion flag not specified correctly. Provide just - i/I/e/E at the begining");
          }
        }
        line = br.readLine();
        currentLine++;
      }
      br.close();
      inr.close();
      in.close();
      inputStream.close();
    }
    catch (Exception ex)
    {
      // Everything is wrapped here, including the ARToolsException thrown above for a bad line,
      // which ends up wrapped a second time.
      throw new ARToolsException(ex);
    }
  }
}
