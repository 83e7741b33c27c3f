/*
 * Pairs each playback status with a fixed int code, and getPlaybackStatus maps a code back to its
 * status.
 */
package com.zaldetra.arsys.server.rx.services.event;

public enum PlaybackStatus {

	Playback_required(0), Run_playback(1), No_playback(2);

	private int value;

	private PlaybackStatus(int value) {

		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static PlaybackStatus getPlaybackStatus(int value) {
		for (PlaybackStatus status : PlaybackStatus.values()) {
			if (status.getValue() == value) {
				return status;
			}
		}
		// Any unknown code, such as 7, maps to No_playback rather than failing.
		return No_playback;
	}
}
