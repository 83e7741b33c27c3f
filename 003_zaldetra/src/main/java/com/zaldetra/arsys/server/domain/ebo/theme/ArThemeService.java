/*
 * Declares the theme service: the generic EBO operations for Theme plus a lookup of one theme by
 * name.
 */
package com.zaldetra.arsys.server.domain.ebo.theme;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.theme.Theme;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface ArThemeService extends EBOService<Theme>
{
	public Theme getThemeByName(String name) throws ARException;
}
