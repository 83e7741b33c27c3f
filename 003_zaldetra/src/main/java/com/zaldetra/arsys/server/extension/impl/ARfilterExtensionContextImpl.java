/*
 * Carries the form, entry and filter execution event, plus an optional action, for a filter
 * extension to read through the FilterExtensionContext getters; each value is set at construction
 * and returned as stored.
 */
package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.services.v1.extension.FilterExtensionContext;

public class ARfilterExtensionContextImpl implements FilterExtensionContext {

   private final Entry entry;
   private final String formName;
   private final Form form;
   private final Filter.ExecutionEvent event;
   /**
    * Not final because the four-argument constructor sets it after delegating; it stays null with
    * the three-argument constructor.
    */
   private Action action;

   public ARfilterExtensionContextImpl(Form form, Entry entry, Filter.ExecutionEvent event){
      
      this.form = form;
      this.entry = entry;
      this.event = event;
      // Worked out once here so getFormName needs no null check; a null form gives an empty name.
      formName = (this.form != null) ? this.form.getName() : "";
   }
   
   public ARfilterExtensionContextImpl(Form form, Entry entry, Filter.ExecutionEvent event, Action action){
      
      this(form, entry, event);
      this.action = action;
   }

   @Override
   public Form getForm() {
      return this.form;
   }

   @Override
   public Entry getEntry() {
      return this.entry;
   }

   @Override
   public Filter.ExecutionEvent getExecutionEvent() {

      return this.event;
   }

   @Override
   public String getFormName() {
      
      return this.formName;
   }

   @Override
   public Action getAction() {
      return this.action;
   }
}
