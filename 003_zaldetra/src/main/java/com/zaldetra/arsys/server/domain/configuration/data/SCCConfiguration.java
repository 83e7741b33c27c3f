package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;

/**
 * Form version control integration settings. The int settings are flags or modes and start at 0.
 * The provider name and target directory start at null. Nothing here validates values, so callers
 * must check ranges and treat null name or directory as unset.
 */
public class SCCConfiguration extends ARConfiguration {

    /** "{@code SCCConfiguration}" is a Serializable bean. */
    private static final long serialVersionUID = 1225821878906168053L;
    /** Whether form version control integration is enabled.	*/
    private int sccEnabled = 0;
    /** Check-in comment setting of the form version control integration.	*/
    private int sccCommentCheckin = 0;
    /** Check-out comment setting of the form version control integration.	*/
    private int sccCommentCheckout = 0;
    /** Integration mode specifying how integrated tool handles concurrency on forms (sync/mixed). */
	private int sccIntegrationMode = 0;
    /** Short description of form version control tool in use.	*/
	private String sccProviderName = null;
    /** Directory where the Form Definitions versioned by integrated SCC tool are stored.	*/
	private String sccTargetDir = null;
	public int getSccEnabled() {
		return sccEnabled;
	}
	public int getSccCommentCheckin() {
		return sccCommentCheckin;
	}
	public int getSccCommentCheckout() {
		return sccCommentCheckout;
	}
	public int getSccIntegrationMode() {
		return sccIntegrationMode;
	}
	public String getSccProviderName() {
		return sccProviderName;
	}
	public String getSccTargetDir() {
		return sccTargetDir;
	}
	public void setSccEnabled(int sccEnabled) {
		this.sccEnabled = sccEnabled;
	}
	public void setSccCommentCheckin(int sccCommentCheckin) {
		this.sccCommentCheckin = sccCommentCheckin;
	}
	public void setSccCommentCheckout(int sccCommentCheckout) {
		this.sccCommentCheckout = sccCommentCheckout;
	}
	public void setSccIntegrationMode(int sccIntegrationMode) {
		this.sccIntegrationMode = sccIntegrationMode;
	}
	public void setSccProviderName(String sccProviderName) {
		this.sccProviderName = sccProviderName;
	}
	public void setSccTargetDir(String sccTargetDir) {
		this.sccTargetDir = sccTargetDir;
	}
    

    
}
