/*
 * Plain bean holding three string settings for how a dialog node lets the conversation digress in,
 * digress out, and digress out of slots; nothing here checks their values.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

public class DialogNodeDigressionSettings 
	{
		private String digressIn;
		private String digressOut;
		private String digressOutSlots;
		
		public String getDigressIn() {
			return digressIn;
		}
		public void setDigressIn(String digressIn) {
			this.digressIn = digressIn;
		}
		public String getDigressOut() {
			return digressOut;
		}
		public void setDigressOut(String digressOut) {
			this.digressOut = digressOut;
		}
		public String getDigressOutSlots() {
			return digressOutSlots;
		}
		public void setDigressOutSlots(String digressOutSlots) {
			this.digressOutSlots = digressOutSlots;
		}
		
	}
