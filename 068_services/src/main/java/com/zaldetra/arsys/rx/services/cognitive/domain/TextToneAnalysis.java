/*
 * Holds a tone analysis result: one tone for the whole text plus a list of sentence tones, both
 * stored and returned by reference.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

import java.util.List;

public class TextToneAnalysis {

	private Tone documentTone;

	private List<Tone> sentencesTone;

	public Tone getDocumentTone() {
		return documentTone;
	}

	public void setDocumentTone(Tone documentTone) {
		this.documentTone = documentTone;
	}

	public List<Tone> getSentencesTone() {
		return sentencesTone;
	}

	public void setSentencesTone(List<Tone> sentencesTone) {
		this.sentencesTone = sentencesTone;
	}

}
