/*
 * Holds the package-private enum of four media player states.
 */
package com.mivorio.dev755211.app980507;

public final class PlayerStates {
	enum PlayerState {
		Stopped,
		Preparing,
		Playing,
		Paused
	}
}
