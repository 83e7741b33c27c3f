/*
 * Activity that is itself a Process, with its own flow elements and variables.
 */
package com.zaldetra.arsys.domain.process;

public interface SubProcess extends ProcessActivity, Process {

}
