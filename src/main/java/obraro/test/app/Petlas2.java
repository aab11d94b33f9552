/*
 * Finds objects in a scaled frame and counts their net vertical moves between passes, drawing
 * boxes and labels onto the image. A background difference and a colour-cluster range give one
 * mask. An intensity threshold minus Canny edges gives a second mask, and its boundary clusters
 * become candidate objects. Each candidate is matched to the nearest object from the previous
 * tracked frame, and the two are linked as PointPair nodes through previous, first and last. State
 * carried between passes is imageOld, oldPos and count. The tracking block runs only once an
 * earlier pass has stored imageOld.
 */
package obraro.test.app;

import obraro.drawing.GraphicsIO;
import obraro.drawing.objects.BoundaryCluster;
import obraro.drawing.objects.ColorCluster;
import obraro.drawing.objects.ColorClusterNode;
import obraro.drawing.objects.Line;
import obraro.drawing.objects.Point3D;
import obraro.drawing.objects.PointPair;
import obraro.tool.visualization.DataVisualizer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Petlas2 {
    public static void main(String[] args) {
        // All work runs on a new thread, so main returns as soon as the thread starts.
        new Thread(new Runnable() {

            @Override
            public void run() {
                    // Only checked for null, to tell whether a pass has already finished.
                    int[][] imageOld = null;
                    // Net count, kept across passes and drawn on every labelled object.
                    int count = 0;
                    // Objects from the last tracked frame, used as match candidates; it stays
                    // empty until the tracking block has finished once.
                    List<PointPair> oldPos = new ArrayList<>();
                    // Largest distance, in pixels of the scaled image, at which a new object still
                    // continues an old one.
                    final int oThreshold = 50;
                    // i is incremented inside the body, so with a bound of 2 the body runs twice:
                    // the second pass tracks against the frame of the first.
                    for(long i = 0;i < 2;){
                        try {
                            i++;
                            BufferedImage bgImg = GraphicsIO.readBufferedImage("C:\\Users\\jdoe\\workspace\\sample_sensor\\sample4\\11.jpg");
                            int[][] bgIm = GraphicsIO.convertToIntegerArray(GraphicsIO.scaleImageByInterpolation(bgImg, 0.25));
                            
                            BufferedImage img = GraphicsIO.readBufferedImage("C:\\Users\\jdoe\\workspace\\sample_sensor\\sample4\\1.png");
                            BufferedImage sImage = GraphicsIO.scaleImageByInterpolation(img, 0.25);
                            
                            int[][] image = GraphicsIO.convertToIntegerArray(sImage);
                            ColorCluster cluster = GraphicsIO.getColorClusters(image, 0.94, 0.06);
                                                        
                            // Takes the colour index range of the last node in the cluster list
                            // for the colour mask.
                            ColorClusterNode node = cluster.nodes.get(cluster.nodes.size() - 1);
                            // Times the mask pipeline up to the next nanoTime call; the difference
                            // is printed in seconds by dividing by 1E09.
                            long b = System.nanoTime();                            
                            boolean[][] cMap = GraphicsIO.applyColorIndexThresholdForMap(cluster.indexMap, node.lowerColorIndex, node.upperColorIndex, false);                            
                            int[][] res = GraphicsIO.diff(bgIm, image);
                            boolean[][] bMap = GraphicsIO.applyThresholdForMap(res, -13487566, -1);
                            bMap = GraphicsIO.applyClosingToMap(bMap, 2);
                            bMap = GraphicsIO.applyErosionToMap(bMap, 1);
                            // Combines the colour mask with the cleaned difference mask.
                            bMap = GraphicsIO.and(cMap, bMap);
                                                                                                                                                
                            long e = System.nanoTime();
                            System.out.println((e-b)/1E09);
                            DataVisualizer.showImageInNewFrame(bMap, "bMap2");

                            DataVisualizer.showImageInNewFrame(image, "image");
                            boolean[][] map = GraphicsIO.applyThresholdForMap(image, -16777216, -11513776);                            

                            // Canny edges are inverted and combined with the intensity mask, then
                            // eroded by 3 and dilated by 1, before boundaries are detected on the
                            // result.
                            boolean[][] map2 = GraphicsIO.applyCannyForMap(image, 60, 210, 210, 36);                            
                            map2 = GraphicsIO.not(map2);
                            map2 = GraphicsIO.and(map, map2);
                            map2 = GraphicsIO.applyErosionToMap(map2, 3);
                            map2 = GraphicsIO.applyDilationToMap(map2, 1);                            
                            
                            if (imageOld != null) {
                                BoundaryCluster[] objects = GraphicsIO.detectBoundaries(map2);
                                
                                Graphics2D g2D = (Graphics2D) img.getGraphics();
                                g2D.setColor(Color.GREEN);
                                g2D.setFont(new Font("DIALOG", Font.BOLD, 24));

                                List<PointPair> oldPosTemp = new ArrayList<>();
                                for (BoundaryCluster o : objects) {
                                    // Keeps clusters with more than 4000 and fewer than 60000
                                    // points.
                                    if (o.points.length > 4000 && o.points.length < 60000) {
                                        o.initShapeStatistics();

                                        // Area-to-outline ratio: 8000 points with 1000 edge points
                                        // gives 8 and is kept, while 3000 edge points gives about
                                        // 2.67 and is skipped.
                                        double pointsPerEdgePoint = ((double)o.points.length / o.getEdgePoints().length);
                                        if (pointsPerEdgePoint < 4 || pointsPerEdgePoint > 15)
                                            continue;
                                                                                
                                        Rectangle r = o.getShapeRectangle();
                                        int iX = r.x + r.width;
                                        int iY = r.y + r.height;
                                        // Four lines around the bounding rectangle, each with z 0,
                                        // in order: top, right, bottom, left.
                                        Line[] ln = new Line[] { new Line(r.x, r.y, 0, iX, r.y, 0), new Line(iX, r.y, 0, iX, iY, 0),
                                                new Line(iX, iY, 0, r.x, iY, 0), new Line(r.x, iY, 0, r.x, r.y, 0) };
                                        
                                        PointPair pp;
                                        boolean isNewItem = true;
                                        
                                        g2D.drawRect(r.x, r.y, r.width, r.height);
                                                                                                                                                
                                        // Nearest previous object within the movement threshold
                                        double nearestDistance = Double.MAX_VALUE;                                        
                                        PointPair p = null;                                        
                                        Point3D point = new Point3D(r.x, r.y);
                                        for(int j=0;j<oldPos.size();j++) {
                                            pp = oldPos.get(j);
                                            // Distance from the first edge's referencePoint to
                                            // this rectangle's corner; an old object at (100,200)
                                            // and a new one at (130,240) give sqrt(900+1600) = 50,
                                            // which is not below the threshold, so they do not
                                            // match.
                                            double dist = Math.sqrt((Math.pow(pp.firstArea[0].referencePoint.x - r.x, 2) + Math.pow(pp.firstArea[0].referencePoint.y - r.y, 2)));
                                            if (dist < oThreshold && nearestDistance > dist) {
                                                nearestDistance = dist;
                                                p = pp;
                                                GraphicsIO.isInBounds(point, pp.firstArea);                                                
                                            }                                                                                                                                    
                                        }
                                                                                                                                                                                                                                            
                                        pp = new PointPair();
                                        pp.firstArea = ln;                       
                                        pp.first = point;
                                        // A node with no matched predecessor starts a new track.
                                        pp.isRoot = p == null;
                                        
                                        if (p != null) {
                                            pp.previous = p;
                                            // Records where the matched object moved to; the
                                            // reversal test reads this as previous.last on the
                                            // following frame.
                                            p.last = point;                                                
                                        }
                                        
                                        // New nodes are collected apart from oldPos, so matching
                                        // within this frame always runs against the unchanged
                                        // previous list.
                                        oldPosTemp.add(pp);
                                        
                                        String direction = "";
                                        if (!pp.isRoot) {
                                            // Shift from the matched object's reference point to
                                            // this rectangle's corner; its signs choose the labels
                                            // and the count change.
                                            int xDiff = (int)(r.x - p.firstArea[0].referencePoint.x);
                                            int yDiff = (int)(r.y - p.firstArea[0].referencePoint.y);
                                            
                                            // The vertical label is added before the horizontal
                                            // one, and a zero shift adds no label.
                                            if (yDiff > 0)
                                                direction += "Aşağı ";
                                            else if (yDiff < 0)
                                                direction += "Yukarı ";
                                            if (xDiff > 0)
                                                direction += "Sağ";
                                            else if (xDiff < 0)
                                                direction += "Sol";                                        
                                            
                                            // The count changes on a track's first move, or when
                                            // the vertical direction reverses from the previous
                                            // step. Downward moves add one and upward moves
                                            // subtract one, so the count is net.
                                            if (yDiff > 0) {
                                                // Example of a reversal: the previous step moved
                                                // from y 300 to 280 and the current step from 280 to
                                                // 290, so the first test holds and count goes up by
                                                // one.
                                                if (p.isRoot) {
                                                    count++;
                                                }
                                                else if (p.previous != null && p.previous.last.y < p.previous.first.y && p.last.y > p.first.y)
                                                    count++;
                                            }
                                            
                                            else if (yDiff < 0) { 
                                                if (p.isRoot) {
                                                    count--;
                                                }
                                                else if (p.previous != null && p.previous.last.y > p.previous.first.y && p.last.y < p.first.y)
                                                    count--;                                        
                                            }
                                        }
                                                                                                                                                                                
                                        
                                        // Labels the object at its rectangle corner with the
                                        // running count and its direction.
                                        g2D.drawString("Lastik:" + count + "(" + direction + ")", r.x, r.y);
                                    }
                                }

                                // Draws the overall net count in the image corner.
                                g2D.drawString("Sayı:" + count, 20, 20);
                                
                                // The objects from this frame replace the old list and become
                                // match candidates on the next pass.
                                oldPos.clear();
                                oldPos.addAll(oldPosTemp);
                                
                                // Shows the annotated image at half size.
                                DataVisualizer.showImage(GraphicsIO.scaleImage(img, 0.5), "sample");
                                
                                // Pauses 400 ms after each tracked pass.
                                Thread.sleep(400);
                            }

                            // Stored so that later passes enter the tracking block.
                            imageOld = image;
                        } catch (Exception e) {
                            // Any exception ends only the current pass, and the loop goes on to
                            // the next one.
                            e.printStackTrace();
                        }
                    }

            }
        }).start();
    }
}
