/*
 * Stand-in for the webcam. This machine has no camera, so instead of a device this class plays
 * the image files of the folder named by the environment variable OBRARO_CAMERA_FRAMES, in name
 * order, each scaled to the requested size, looping as a live camera runs on. Not OpenIMAJ's
 * code; only the members that the programs and VideoDisplay call.
 */
package org.openimaj.video.capture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openimaj.image.ImageUtilities;
import org.openimaj.image.MBFImage;
import org.openimaj.image.processing.resize.ResizeProcessor;
import org.openimaj.video.Video;

/**
 * A camera that delivers the images of a folder as its frames.
 */
public class VideoCapture extends Video<MBFImage> {
	/**
	 * The environment variable that names the folder of frames
	 */
	public static final String FRAMES_FOLDER = "OBRARO_CAMERA_FRAMES";

	private static final double FPS = 25;

	private final int width;
	private final int height;
	private final List<MBFImage> frames = new ArrayList<>();
	private MBFImage currentFrameImage;

	/**
	 * Opens the camera at the given frame size.
	 * 
	 * @throws VideoCaptureException when no folder is set or it holds no image, as a machine with
	 *                               no camera does
	 */
	public VideoCapture(int width, int height) throws VideoCaptureException {
		this.width = width;
		this.height = height;
		String folder = System.getenv(FRAMES_FOLDER);
		File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				try {
					frames.add(ImageUtilities.readMBF(f).process(new ResizeProcessor(width, height, false)));
				} catch (IOException e) {
					// not an image: the camera delivers the others
				}
			}
		}
		if (frames.isEmpty())
			throw new VideoCaptureException("No camera found: " + FRAMES_FOLDER + " names no folder of images");
	}

	/**
	 * @return a copy of the next frame, which the caller may draw on
	 */
	@Override
	public synchronized MBFImage getNextFrame() {
		currentFrameImage = frames.get(currentFrame % frames.size()).clone();
		currentFrame++;
		return currentFrameImage;
	}

	@Override
	public synchronized MBFImage getCurrentFrame() {
		if (currentFrameImage == null)
			return getNextFrame();
		return currentFrameImage;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * @return the milliseconds since the first frame
	 */
	@Override
	public long getTimeStamp() {
		return (long) (currentFrame * 1000 / FPS);
	}

	@Override
	public double getFPS() {
		return FPS;
	}

	/**
	 * A live camera always has a next frame.
	 */
	@Override
	public boolean hasNextFrame() {
		return true;
	}

	/**
	 * A live camera has no frame count.
	 */
	@Override
	public long countFrames() {
		return -1;
	}

	@Override
	public synchronized void reset() {
		currentFrame = 0;
		currentFrameImage = null;
	}
}
