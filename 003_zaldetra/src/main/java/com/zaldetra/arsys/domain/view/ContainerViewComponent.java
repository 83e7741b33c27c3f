/*
 * Extends a view component with a layout string and a child component list, and declares a clone
 * that takes extend and inherit masks.
 */
package com.zaldetra.arsys.domain.view;

import java.util.List;

public interface ContainerViewComponent extends ViewComponent {

    public String getLayout();
    public void setLayout(String layout);
    public List<ViewComponent> getComponents();
    public void setComponents(List<ViewComponent> components);

    ContainerViewComponent clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException;
}
