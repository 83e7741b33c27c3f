/*
 * Lets a bundle type list the Command classes it supplies.
 */
package com.zaldetra.arsys.rx.services.common;

import java.util.List;

public interface HasCommandTypes extends Type
{
    List<Class<? extends Command>> getCommandTypes();
}
