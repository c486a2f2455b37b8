/*
 * Graph vertex for route search: parents and parentsWeight are parallel lists of neighbours and
 * edge weights, while actualDistance and parent hold one search's state, which compareTo orders by
 * distance.
 */
package hu.renrivik.com.apps.arkad.model;

import java.util.ArrayList;

public class MapNode implements Comparable<MapNode>
{
	
	public int id;
	public int level;
	
	public String name;
	public int area;
	public int type;
	public Position position;
	public boolean isEnd = false;
	public MapNode parent;
	public ShopNavigatorData shopNavigatorData;
	
	public int actualDistance;
	
	public ArrayList<MapNode> parents = new ArrayList<MapNode>();
	public ArrayList<Double> parentsWeight = new ArrayList<Double>();
	
	public void Init()
	{
		actualDistance = Integer.MAX_VALUE;
		parent = null;
	}
	
	void AddNode(MapNode node, double weight)
	{
		parents.add(node);
		parentsWeight.add(weight);
	}

	@Override
	public int compareTo(MapNode another) 
	{
		return Integer.compare(actualDistance, another.actualDistance);
	}

	public void DeleteNode(MapNode find)
	{
		// Removes only the first entry that is this same object, along with the weight at that
		// index.
		for (int i=0; i<parents.size(); i++)
		{
			if (parents.get(i)==find)
			{
				parents.remove(i);
				parentsWeight.remove(i);
				break;
			}
		}
	}
}
