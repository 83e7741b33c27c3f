package com.zaldetra.arsys.companion.client.applicationsignal;

public class ApplicationSignal {
	/**
	 * Application signal of a given type with an optional signal value.
	 */
	
		private final Integer signal;
		
		private final String type;
		
		public ApplicationSignal(String type) {
			this.type=type;
			this.signal=null;
		}
		
		public ApplicationSignal(String type,Integer signal) {
			this.type=type;
			this.signal = signal;
		}
		
		public String getType() {
			return this.type;
		}
		
		public Integer getSignal() {
			return this.signal;
		}
}
