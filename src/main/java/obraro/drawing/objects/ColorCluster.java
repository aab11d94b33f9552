package obraro.drawing.objects;

import java.io.Serializable;
import java.util.List;

/**
 * Contains information about the color cluster
 * 
 * See {@link ColorClusterNode}
 *
 */
public class ColorCluster implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * The nodes of the color cluster
	 * 
	 * Nodes(int nodeIndex)
	 */
	public List<ColorClusterNode> nodes;
	
	/**
	 * Number represents the index of the color cluster
	 * 
	 * indexMap[int x][int y]
	 */
	public int[][] indexMap;
	
	public ColorCluster() {
		super();
	}
	
	/**
	 * Keeps the given list and array by reference, not as copies; indexMap is read as
	 * indexMap[x][y], per the field note.
	 */
	public ColorCluster(List<ColorClusterNode> nodes, int[][] indexMap) {
		setNodes(nodes);
		setIndexMap(indexMap);
	}

	public List<ColorClusterNode> getNodes() {
		return nodes;
	}

	public void setNodes(List<ColorClusterNode> nodes) {
		this.nodes = nodes;
	}

	public int[][] getIndexMap() {
		return indexMap;
	}

	public void setIndexMap(int[][] indexMap) {
		this.indexMap = indexMap;
	}
}
