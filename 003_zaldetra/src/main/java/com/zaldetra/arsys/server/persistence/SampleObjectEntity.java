/*
 * Embeddable pair of columns naming a sample schema and a sample server, stored inside the table
 * of whichever entity embeds it rather than in a table of its own.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class SampleObjectEntity {

	@Column(name = "sampleSchema")
	private String sampleSchema;
	
	@Column(name = "sampleServer")
	private String sampleServer;
	

	public String getSampleSchema() {
		return sampleSchema;
	}

	public void setSampleSchema(String sampleSchema) {
		this.sampleSchema = sampleSchema;
	}
	
	public String getSampleServer() {
		return sampleServer;
	}

	public void setSampleServer(String sampleServer) {
		this.sampleServer = sampleServer;
	}
	
	@Override
	public String toString(){
		
		// Builds text such as "sampleSchema=A, sampleServer=B"; a null field prints as the word
		// null.
		StringBuilder sb = new StringBuilder();
		sb.append("sampleSchema=").append(sampleSchema).append(", ");
		sb.append("sampleServer=").append(sampleServer);
		
		return sb.toString();
	}
}
