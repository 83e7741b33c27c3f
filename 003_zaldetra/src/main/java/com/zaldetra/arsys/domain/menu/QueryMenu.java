/*
 * Menu filled from a query on a form and server. It is set up with a qualification, the fields
 * used for labels, the field used for values, and a sort-on-label flag. A separate sample form and
 * server can be set. getDynamicLabelFields returns the dynamic label fields as one string.
 */
package com.zaldetra.arsys.domain.menu;

import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public interface QueryMenu extends Menu {
    public String getForm();
    public String getServer();

    public Qualification getQualification();
    public List<Integer> getLabelField();
    public int getValueField();
    public boolean isSortOnLabel();
    public String getSampleForm();
    public String getSampleServer();

    public void setQualification(Qualification qualification);
    public void setLabelField(List<Integer> labelField);
    public void setValueField(int valueField);
    public void setSortOnLabel(boolean sortOnLabel);
    public void setSampleForm(String sampleForm);
    public void setSampleServer(String sampleServer);

    public void setForm(String formName);
    public void setServer(String serverName);

    public String getDynamicLabelFields ();
}
