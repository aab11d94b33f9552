/*
 * Stand-in for the webcam library's exception, part of the camera stand-in in stubs/ (see
 * VideoCapture). Not OpenIMAJ's code.
 */
package org.openimaj.video.capture;

import java.io.IOException;

/**
 * Thrown when no camera can be opened.
 */
public class VideoCaptureException extends IOException {
	private static final long serialVersionUID = 1L;

	public VideoCaptureException(String message) {
		super(message);
	}
}
