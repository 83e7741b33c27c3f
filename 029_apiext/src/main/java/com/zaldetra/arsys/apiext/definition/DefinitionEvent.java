package com.zaldetra.arsys.apiext.definition;

/**
 * Base class for all of the definition import/deploy events.
 */
public abstract class DefinitionEvent
{
  /**
   * Define that the reported event is NONE.
   */
  public static final int NONE = 0;

  // The type of event being reported.
  private int event = NONE;
  // Type of definition for the event.
  private DefinitionItemType itemType = null;
  // Name of the attribute the event applies to.
  private String name = null;

    /**
     * Constructor for sub-classes to use.
     *
     * @param event Type of definition import or deploy event.
     * @param itemType Type of definition the event applies to.
     * @param name Name of the attribute the even applies to..
     */
    public DefinitionEvent(int event, DefinitionItemType itemType, String name)
    {
        // No validation is done. Subclasses define the meaning of event codes other than NONE = 0,
        // and type and name may be null.
        this.event = event;
        this.itemType = itemType;
        this.name = name;
    }

    /**
     * Returns the type of event this object represents.
     *
     * @return Type of event this object represents.
     */
    public int getEvent()
    {
        return event;
    }

    /**
     * Sets the type of event this object represents.
     *
     * @param event Type of event this object represents.
     */
    public void setEvent(int event)
    {
        this.event = event;
    }

    /**
     * Returns the name of the attribute the event applies to.
     *
     * @return Name of the attribute the event applies to.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the attribute the event applies to.
     *
     * @param name Name of the attribute the event applies to.
     */
    public void setName(String name)
    {
        this.name = name;
    }

  /**
   * Returns the type of definition the event applies to
   *
   * @return Type of definition the event applies to
   */
  public DefinitionItemType getItemType()
  {
    // May be null, for example when a CompletionEvent was built without an item type.
    return itemType;
  }

  /**
   * Sets the type of definition the event applies to
   *
   * @param type type of definition the event applies to
   */
  public void setItemType(DefinitionItemType type)
  {
    this.itemType = type;
  }
}
