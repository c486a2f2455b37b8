/*
 * Bundles a shop with its map data and node; instances sort by their MapNode, which must be set
 * before sorting.
 */
package hu.renrivik.com.apps.arkad.model;

public class ShopNavigatorData implements Comparable<ShopNavigatorData> {
	public ShopData myShopData;
	public MapData myMapData;
	public int targetNumber;
	public boolean isParking = false;
	public boolean isFirstNode = false;
	public MapNode myMapNode;

	@Override
	public int compareTo(ShopNavigatorData another) {
		return this.myMapNode.compareTo(another.myMapNode);
	}
}
