/*
 * Empty marker type; ErrorEvent and TimerEvent extend it so flow elements can hold either.
 */
package com.zaldetra.arsys.domain.process;

public interface Event {

}
