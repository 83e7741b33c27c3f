/*
 * Flow element that carries a MultiInstanceLoop describing how it repeats.
 */
package com.zaldetra.arsys.domain.process;

public interface ProcessActivity extends ProcessFlowElement {

	public MultiInstanceLoop getMultiInstanceLoop();

	public void setMultiInstanceLoop(MultiInstanceLoop multiInstanceLoop);
}
