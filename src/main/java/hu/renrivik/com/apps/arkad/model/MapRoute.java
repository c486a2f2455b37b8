/*
 * Wraps one leg's node list with a parallel list of signs, one per node, all None until MapNetwork
 * sets them.
 */
package hu.renrivik.com.apps.arkad.model;

import hu.renrivik.com.apps.arkad.Config;

import java.util.ArrayList;

public class MapRoute {
	
	private ArrayList<MapNode> route;
	private ArrayList<Config.BillBoardType> billboards;
	
	public MapRoute(ArrayList<MapNode> route)
	{
		this.route = route;
		
		billboards = new ArrayList<Config.BillBoardType>();
		
		for (int i=0; i<route.size(); i++)
		{
			billboards.add(Config.BillBoardType.None);
		}
	}
	
	public ArrayList<MapNode> GetRoute()
	{
		return route;
	}
	
	/**
	 * position must be below the route's node count, or List.set throws.
	 */
	public void SetBillBoard(int position, Config.BillBoardType billboardType)
	{
		billboards.set(position, billboardType);
	}
	
	public Config.BillBoardType GetBillBoard (int position)
	{
		return billboards.get(position);
	}
}
