/*
 * Holds a conversation's tone result as a list of Tone values, stored and returned by reference.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.List;

public class UtterancesToneAnalysis {

	private List<Tone> utterancesTone;

	public List<Tone> getUtterancesTone() {
		return utterancesTone;
	}

	public void setUtterancesTone(List<Tone> utterancesTone) {
		this.utterancesTone = utterancesTone;
	}
	
}
