package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.StatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines an event to indicate some summary information about export,
 * deploy and other operations.
 */
public class CompletionEvent extends DefinitionEvent
{
  /**
   * Status is set to indicate that the list provide for export was empty, so
   * nothing was exported.
   */
  public static final int EMPTY_LIST = 1;
  /**
   * Status is set to indicate that when a message of type Success is expected.
   */
  public static final int SUCCESS = 2;

  /**
   * Counts are stored as passed with no range checks. Event codes here (EMPTY_LIST = 1, SUCCESS =
   * 2) share one int space with DefinitionEvent.NONE = 0.
   */
  private int successful;
  private int failed;
  private int warnings;
  /**
   * Every constructor replaces this empty list with the caller's argument, so the stored list may
   * be null.
   */
  private List<StatusInfo> statusList = new ArrayList<StatusInfo>();

    /**
     * Constructor for an event using the supplied attributes.
     *
     * @param successful Number of successful operations.
     * @param warnings Number of warnings generated for operations.
     * @param failed Number of failed operations.
     * @param statusList List of arsStatus records.
     */
    public CompletionEvent(int successful, int warnings, int failed, List<StatusInfo> statusList)
    {
        // This form always reports event NONE with no item type or name. Use another constructor
        // to report EMPTY_LIST or SUCCESS.
        super(NONE, null, null);
        this.successful = successful;
        this.warnings = warnings;
        this.failed = failed;
        this.statusList = statusList;
    }

    /**
     * Constructor for an event using the supplied attributes.
     *
     * @param event Type of definition completion event.
     * @param successful Number of successful operations.
     * @param warnings Number of warnings generated for operations.
     * @param failed Number of failed operations.
     * @param statusList List of arsStatus records.
     */
    public CompletionEvent(int event, int successful, int warnings, int failed, List<StatusInfo> statusList)
    {
        // The event value is not checked, so any int is accepted.
        super(event, null, null);
        this.successful = successful;
        this.warnings = warnings;
        this.failed = failed;
        this.statusList = statusList;
    }

  /**
   * Constructor for an event using the supplied attributes.
   *
   * @param event Type of definition completion event.
   * @param type Type of definition the event applies to.
   * @param name Name of the attribute the even applies to.
   * @param successful Number of successful operations.
   * @param warnings Number of warnings generated for operations.
   * @param failed Number of failed operations.
   * @param statusList List of arsStatus records.
   */
  public CompletionEvent(int event, DefinitionItemType type, String name,
                         int successful, int warnings, int failed,
                         List<StatusInfo> statusList)
  {
    super(event, type, name);
    this.successful = successful;
    this.warnings = warnings;
    this.failed = failed;
    this.statusList = statusList;
  }

    /**
     * Returns the count of operations that failed.
     *
     * @return Count of failed operations.
     */
    public int getFailed()
    {
        return failed;
    }

    /**
     * Sets the count of operations that failed.
     *
     * @param failed Count of failed operations.
     */
    public void setFailed(int failed)
    {
        this.failed = failed;
    }

    /**
     * Returns the count of successful operations.
     *
     * @return Count of successful operations.
     */
    public int getSuccessful()
    {
        return successful;
    }

    /**
     * Sets the count of successful operations.
     *
     * @param successful Count of successful operations.
     */
    public void setSuccessful(int successful)
    {
        this.successful = successful;
    }

    /**
     * Returns the count of operations that generated warnings.
     *
     * @return Count of operations that generated warnings.
     */
    public int getWarnings()
    {
        return warnings;
    }

    /**
     * Sets the count of operations that generated warnings.
     *
     * @param warnings Count of operations that generated warnings.
     */
    public void setWarnings(int warnings)
    {
        this.warnings = warnings;
    }

    /**
     * Returns list of arsStatus records.
     *
     * @return List of arsStatus records.
     */
    public List<StatusInfo> getStatusList()
    {
        // Returns the stored list itself rather than a copy, so changes the caller makes are seen
        // by this event.
        return statusList;
    }

    /**
     * Sets the list of arsStatus records.
     *
     * @param statusList List of arsStatus records.
     */
    public void setStatusList(List<StatusInfo> statusList)
    {
        // Stores the reference as given; null is accepted.
        this.statusList = statusList;
    }
}
