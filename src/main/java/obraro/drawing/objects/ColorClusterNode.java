package obraro.drawing.objects;

import java.io.Serializable;

/**
 * There shall be a list of color cluster nodes
 * 
 * The index of the nodes indicates the cluster number
 * 
 * The values of lowerColorIndex and upperColorIndex indicates the position values for the colors for
 * this certain color cluster
 * 
 * The count will indicate how many pixels are contained within this cluster
 *
 */
public class ColorClusterNode implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fields are public and the setters assign without checks, so nothing keeps lowerColorIndex at
	 * or below upperColorIndex or keeps count from going negative.
	 */
	public int index;
	public int lowerColorIndex;
	public int upperColorIndex;
	public int count;
	
	public ColorClusterNode() {
		
	}
	
	/**
	 * Only assigns through the setters; index is meant to match the node's position in
	 * ColorCluster.nodes.
	 */
	public ColorClusterNode(int index, int lowerColorIndex, int upperColorIndex, int count) {
		setIndex(index);
		setLowerColorIndex(lowerColorIndex);
		setUpperColorIndex(upperColorIndex);
		setCount(count);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getLowerColorIndex() {
		return lowerColorIndex;
	}

	public void setLowerColorIndex(int lowerColorIndex) {
		this.lowerColorIndex = lowerColorIndex;
	}

	public int getUpperColorIndex() {
		return upperColorIndex;
	}

	public void setUpperColorIndex(int upperColorIndex) {
		this.upperColorIndex = upperColorIndex;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	
}
