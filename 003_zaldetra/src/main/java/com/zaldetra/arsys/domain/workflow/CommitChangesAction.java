package com.zaldetra.arsys.domain.workflow;

/**
 * An interface for committing data to the database.
 */
public interface CommitChangesAction extends ActiveLinkAction {
   /**
    * Get the name of the form to commit.
    * @return the name of the form.
    */
   public String getFormName();

   /**
    * Set the name of the form to commit.
    * @param formName The form name.
    */
   public void setFormName(String formName);
}
