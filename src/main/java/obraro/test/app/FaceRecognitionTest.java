/*
 * Shows live 320x240 camera video and, for each frame, finds faces with a keypoint detector before
 * the frame is drawn. Each face's bounding box and keypoint types are printed, and the face is
 * drawn onto the frame. The outer eye corners, the nose middle and an interpolated mouth centre
 * are then turned into pixel points. From these a top edge is placed above the nose by the
 * eye-to-mouth distance.
 */
package obraro.test.app;

import obraro.drawing.objects.PixelLocation;

import java.util.List;

import org.openimaj.image.MBFImage;
import org.openimaj.image.colour.Transforms;
import org.openimaj.image.processing.face.detection.keypoints.FKEFaceDetector;
import org.openimaj.image.processing.face.detection.keypoints.FacialKeypoint;
import org.openimaj.image.processing.face.detection.keypoints.KEDetectedFace;
import org.openimaj.image.processing.face.util.KEDetectedFaceRenderer;
import org.openimaj.video.VideoDisplay;
import org.openimaj.video.VideoDisplayListener;
import org.openimaj.video.capture.VideoCapture;
import org.openimaj.video.capture.VideoCaptureException;

public class FaceRecognitionTest {
    public static void main(String[] args) throws VideoCaptureException {
        VideoCapture vc = new VideoCapture(320, 240); 
        // The display pulls frames from the capture and calls the listener for each one.
        VideoDisplay<MBFImage> vd = VideoDisplay.createVideoDisplay( vc );
        
        
       vd.addVideoListener(
            new VideoDisplayListener<MBFImage>() {
        		// Runs for every frame before it is shown, so anything drawn onto frame here
        		// appears in that displayed frame.
        		public void beforeUpdate(MBFImage frame) {
        			FKEFaceDetector detector = new FKEFaceDetector();
        			// The detector takes a single-band intensity image, so the colour frame is
        			// converted first.
        			List<KEDetectedFace> faces = detector.detectFaces(Transforms.calculateIntensity(frame));
        			for (KEDetectedFace keFace : faces) {
        			    // Face shape
        			    System.out.println(keFace.getShape().minX() + " " + keFace.getShape().minY() + " " + keFace.getShape().maxX() + " " + keFace.getShape().maxY());
        			  
        				KEDetectedFaceRenderer renderer = new KEDetectedFaceRenderer();
        				renderer.drawDetectedFace(frame, 3, keFace);
        			    

        			    // Later steps read leftBottom, rightBottom, noseMiddle and mouthCenter; the
        			    // detector yields the first three, and mouthCenter is interpolated below.
        			    PixelLocation leftBottom = null,rightBottom = null,leftTop = null,rightTop = null,noseMiddle = null,mouthCenter = null;
        			    for (FacialKeypoint fkp : keFace.getKeypoints()) {
        			      // Prints each keypoint type found, including those the switch below
        			      // ignores.
        			      System.out.println(fkp.type.toString());
        		        
        		        switch(fkp.type) {
        		        case EYE_LEFT_LEFT:
        		            // Casting to int drops the fractional part of the keypoint
        		            // coordinates.
        		            leftBottom = new PixelLocation((int)fkp.position.x,(int)fkp.position.y);
        		            break;
        		        case EYE_RIGHT_RIGHT:
        		            rightBottom = new PixelLocation((int)fkp.position.x,(int)fkp.position.y);
        		            break;
        		        case NOSE_MIDDLE:
        		            noseMiddle = new PixelLocation((int)fkp.position.x,(int)fkp.position.y);
        		            break;
        		        }
        		        
        		    }
        		    // The detector finds the mouth corners but no MOUTH_CENTER keypoint.
        		    FacialKeypoint mouth = keFace.getKeypointInterpolated(FacialKeypoint.FacialKeypointType.MOUTH_CENTER);
        		    mouthCenter = new PixelLocation((int)mouth.position.x,(int)mouth.position.y);
        		    // Average eye-corner y minus mouth y; with eye corners at y 100 and 104 and
        		    // mouth at 140 this gives 102 - 140 = -38.
        		    int height = (rightBottom.y + leftBottom.y) / 2 -  mouthCenter.y;
        		    
        		    // Adding the negative height moves above the nose by the eye-to-mouth
        		    // distance: a nose at y 120 gives a top y of 82.
        		    leftTop = new PixelLocation(leftBottom.x,noseMiddle.y + height);
        		    rightTop = new PixelLocation(rightBottom.x,leftTop.y);
        		    
        			}
        		}
        		
        		public void afterUpdate(VideoDisplay<MBFImage> display) {
        		}
        		
            }
        ); 
    }
}
