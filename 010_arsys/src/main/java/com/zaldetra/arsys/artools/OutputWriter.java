/*
 * Console printer for the tools driver, built on ObjectPrinter. Results, headers, prompts and
 * warnings are dropped while ARCommandHelper.isQuiteMode is set; the menu, error, exception and
 * help methods always print. Prompts, results and warnings use print, so callers supply their own
 * line breaks, while headers, menus and errors end with println.
 */
package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ObjectPrinter;

public class OutputWriter extends ObjectPrinter
{
  /**
   * Distinct powers of two, so several can be OR-ed into one mask and each tested with a bitwise
   * AND.
   */
  static int SUPPRESS_RESULTS = 1;
  static int SUPPRESS_HEADERS = 2;
  static int SUPPRESS_PROMPTS = 4;
  static int SUPPRESS_MENU = 8;
  static int SUPPRESS_ERRORS = 16;
  static int SUPPRESS_WARNINGS = 32;

  public void printResult(String result)
  {
    if (!ARCommandHelper.isQuiteMode)
    {
      System.out.print(result);
    }
  }

  public void driverPrintHeader(String header)
  {
    if (!ARCommandHelper.isQuiteMode)
    {
      System.out.println(header);
    }

  }

  public void driverPrintPrompt(String prompt)
  {
    if (!ARCommandHelper.isQuiteMode)
    {
      System.out.print(prompt);
    }

  }

  /**
   * Code 42 yields " **** No support for this command: 42, in ARTool driver " plus its own newline
   * and println's; sent as an error, so it shows even in quiet mode.
   */
  public void driverPrintNotSupportCommand(int commandCode)
  {
    StringBuilder buf = new StringBuilder();
    buf.append(" **** No support for this command: ").append(commandCode);
    buf.append(", in ARTool driver \n");

    driverPrintError(buf.toString());
  }

  public void driverPrintMenu(String menu)
  {
    System.out.println(menu);

  }

  public void driverPrintError(String error)
  {
    System.out.println(error);

  }

  /**
   * The trace goes to standard error; every other method here writes to standard output.
   */
  public void driverPrintException(Exception error)
  {
    error.printStackTrace();

  }

  public void driverPrintWarning(String warning)
  {
    if (!ARCommandHelper.isQuiteMode)
    {
      System.out.print(warning);
    }

  }

  /**
   * Prints each command with its short name in parentheses, tabs aligning the columns; quiet mode
   * does not suppress it.
   */
  public void driverPrintHelp()
  {
    System.out.print("         AR System Tools Driver\t\t\t\t\t\n");
    System.out.print("         ======================\t\t\t\t\t\n");
    System.out.println();
    System.out.print("Driver Commands           \t\t\t\t\t\t\n");
    System.out.print("--------------------------\t\t\t\t\t\t\n");
    System.out.print("Exit/Quit     (e | q)     \t\t\t\t\t\t\n");
    System.out.print("Help          (h | help)  \t\t\t\t\t\t\n");
    System.out.println();
    System.out.print("AR Tool Commands             \t\t\t\t\t\t\n");
    System.out.print("--------------------------\t\t\t\t\t\t\n");
    System.out.print("Login               \t\t\t(log)       \t\t\t\n");
    System.out.print("Change Id            \t\t\t(archgid)   \t\t\t\n");
    System.out.print("Add Currency         \t\t\t(arcurrency)\t\t\t\n");
    System.out.print("RIKLogAnalyser       \t\t\t(rla)    \t\t\t\t\n");
    System.out.print("ARFindDuplicateLabels\t\t\t(arduplabel)\t\t\t\n");
    System.out.print("ARDataExtraction     \t\t\t(ardataextraction)\t\t\n");
    System.out.print("ARObjectRemover      \t\t\t(arobjectremover)   \t\n");
    System.out.print("ARDataComparator     \t\t\t(ardatacomparator)  \t\n");
    System.out.print("ARValidateId         \t\t\t(arvalidateid)    \t\t\n");
    System.out.print("ARUniqueIndex        \t\t\t(aruniqueindex)    \t\t\n");
    System.out.print("OverlayPropertyFinder\t\t\t(oorg)    \t\t\t\t\n");
    System.out.print("BPCUHelper           \t\t\t(bpcuhelper)    \t\t\n");
    System.out.print("FTSHandler           \t\t\t(ftshandler)    \t\t\n");
    System.out.print("FTSHandler           \t\t\t(ftshandler)    \t\t\n");
    System.out.print("ARExport             \t\t\t(arexport)    \t\t\t\n");
    System.out.print("UniqueIndexViolationReporter\t\t(uivr)    \t\t\n");
    System.out.print("U4DFieldComparator   \t\t\t(fieldcomparator)   \t\n");
    System.out.print("AR User Management   \t\t\t(arusermgmt)    \t\t\n");
    System.out.print("ARComplainceReportGenerator\t\t(arcompliance)\t\t\n");
    System.out.print("DB Scanner\t\t\t\t(arsrename)  \t\t\t\t\n");
    System.out.print("Localized view Finder\t\t\t(localizedviewfinder)   \n");
    System.out.print("ARDefLoader \t\t\t\t(ardefloader)\t\t\t\t\n");
    System.out.print("ARDataDeletion \t\t\t\t(ardatadeletion)\t\t\t\n");
    System.out.print("Oracle Datatype Validator\t\t(oracledatatypevalidator)\t\t\n");
    System.out.print("GDPR\t\t\t\t(arsgdprrename)  \t\t\t\t\n");
    System.out.print("AR Index Vendor Tables\t\t\t(arindexvendortable)\t\n");
    System.out.println();
    System.out.print("RKM Tool Commands         \t\t\t\t\t\t\n");
    System.out.print("--------------------------\t\t\t\t\t\t\n");
    System.out.print("ARAttachPoolInfo     \t\t\t(rkm-attachpoolinfo)\t\n");
    System.out.print("ARFTSInfo            \t\t\t(rkm-ftsinfo)    \t\t\n");
    System.out.print("KMPermission         \t\t\t(rkm-permission)    \t\n");
    System.out.print("ArticleInfo          \t\t\t(rkm-articleinfo)   \t\n");
    System.out.print("MTUtility             \t\t\t(mtutility)\t\t\t\n");
    System.out.print("FixDb2InOperableviews \t\t\t(fixdb2inoperableviews)\n");

  }

}
