/*
 * Builds a weighted, two-way graph of the map nodes stored in the database and plans routes over
 * it with Dijkstra's algorithm. The constructor loads every node, links escalator and lift nodes
 * across levels at a fixed cost and links each stored way by point distance. Callers register a
 * start shop and further stops, shops or parking places, then ask fullRoutePlan for legs in the
 * order added or fullOptimalRoutePlan for a nearest-next order. Every search resets the distance
 * and parent fields held on the shared nodes, so searches on one instance must not overlap. Each
 * finished leg gets up or down signs where it changes level.
 */
package hu.renrivik.com.apps.arkad.model;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import hu.renrivik.com.apps.arkad.Config;
import hu.renrivik.com.apps.arkad.database.DBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapNetwork {

    public static boolean isOptimal = false;
    public static MapNetwork mapNetwork;

    //ascalatorokhoz mennyibe kerul atmenni
    public final int ASCALATOR_WEIGHT = 3000;

    /**
     * Every graph node; each search resets and scans this whole list.
     */
    ArrayList<MapNode> vertices;
    /**
     * Stops other than the start shop, in visit order; ResortRoute replaces this list after an
     * optimal plan.
     */
    ArrayList<ShopNavigatorData> shopsData = new ArrayList<ShopNavigatorData>();


    /**
     * Escalator links only, kept so Disabled can remove and restore them; lift links are not
     * recorded and stay in the graph. Each link costs ASCALATOR_WEIGHT, as much as a way of
     * distance 3000.
     */
    ArrayList<Pair<MapNode, MapNode>> ascalatorPairs;
    /**
     * Start of every plan when set; never part of shopsData.
     */
    ShopNavigatorData firstShop = null;
    Context mContext;

    public MapNetwork (Context context)
    {
        mContext = context;
        vertices = new ArrayList<MapNode>();
        ArrayList<MapNode> escalators = new ArrayList<>();
        ArrayList<MapNode> lifts = new ArrayList<>();

        DBUtils db = DBUtils.getInstance(context);

        for ( NodeData node : db.getAllNodeDataFromDb())
        {
            MapNode vertex = new MapNode();
            vertex.id = node.getId();
            vertex.position = new Position(node.getPosition().getLeft(), node.getPosition().getBack());
            vertices.add(vertex);
            vertex.name = node.getName();
            // Type and area must be numeric strings; otherwise Integer.parseInt throws
            // NumberFormatException and construction fails.
            vertex.type = Integer.parseInt(node.getType());
            vertex.area = Integer.parseInt(node.getArea());
            ascalatorPairs = new ArrayList<Pair<MapNode, MapNode>>();

            if (node.getType().equals("5"))
            {
                escalators.add(vertex);
            }
            if (node.getType().equals("11"))
            {
                lifts.add(vertex);
            }

            // Nodes other than type "2" take their level from their own area id; type "2" nodes
            // take it from the parrent of their area's MapData.
            if ( !node.getType().equals("2"))
            {
                vertex.level = levelSetter(node.getArea());
            }
            else
            {
                MapData data = db.getMapData(Integer.parseInt(node.getArea()));
                vertex.level = levelSetter(data.getParrent());
            }
        }

        // lecsor osszekotese:
        for (MapNode escalator1 : escalators)
        {
            // Every ordered pair is tried, but HasEscalator holds for only one ordering of a
            // linked pair, so each link is added once in each direction.
            for (MapNode escalator2 : escalators)
            {
                if (HasEscalator(escalator1.name, escalator2.name))
                {
                    escalator1.AddNode(escalator2, ASCALATOR_WEIGHT);
                    escalator2.AddNode(escalator1, ASCALATOR_WEIGHT);
                    Log.i("MapNetwork", "connected escalator: " + escalator1.name + ", " + escalator2.name);
                    ascalatorPairs.add(new Pair<MapNode, MapNode>(escalator1, escalator2));
                }
            }
        }
        //lift osszekotese
        for(MapNode lift1:lifts)
        {
            for (MapNode lift2:lifts)
            {
                // Same pairing rule as escalators, but these links are not recorded in
                // ascalatorPairs.
                if(HasEscalator(lift1.name,lift2.name))
                {
                    lift1.AddNode(lift2,ASCALATOR_WEIGHT);
                    lift2.AddNode(lift1,ASCALATOR_WEIGHT);
                    Log.i("MapNetwork", "connected lift: " + lift1.name + ", " + lift2.name);
                }
            }
        }

        // Each way scans all vertices for its begin id and again for its end id; ends matching no
        // node add nothing, and a repeated way adds parallel edges.
        for (WayData way : db.getAllWayDataFromDb())
        {
            for (MapNode beginNode : vertices)
            {
                if (beginNode.id==way.getNodeBegin())
                {
                    for (MapNode endNode : vertices)
                    {
                        if (endNode.id==way.getNodeEnd())
                        {
                            double distance = Distance(beginNode,endNode);
                            beginNode.AddNode(endNode, distance);
                            endNode.AddNode(beginNode, distance);
                        }
                    }
                }
            }
        }
    }

    public void Disabled(boolean mode)
    {
        // Escalator links are always removed first, so repeated calls never leave duplicate edges;
        // with mode false each is added back once. Lift links are untouched either way.
        for (Pair<MapNode,MapNode> escalatorPair : ascalatorPairs)
        {
            escalatorPair.first.DeleteNode(escalatorPair.second);
            escalatorPair.second.DeleteNode(escalatorPair.first);
        }
        if (mode==false)
        {
            Log.i("MapNetwork", "Disabled mode off");
            for (Pair<MapNode, MapNode> escalatorPair : ascalatorPairs) {
                escalatorPair.first.AddNode(escalatorPair.second, ASCALATOR_WEIGHT);
                escalatorPair.second.AddNode(escalatorPair.first, ASCALATOR_WEIGHT);
            }
        } else Log.i("MapNetwork", "Disabled mode on");
    }

    private void CreateRouteBillBoards(MapRoute route)
    {
        for (int i=0; i<route.GetRoute().size(); i++)
        { // escalators
            // Only a type 5 node with a following node gets a sign. Its level minus the next
            // node's: 3 then 2 gives 1, ElevatorDown; 2 then 3 gives -1, ElevatorUp; equal levels
            // leave None.
            if ((route.GetRoute().get(i).type==5 && route.GetRoute().size()>i+1))
            {
                int lvlChange = route.GetRoute().get(i).level-route.GetRoute().get(i+1).level;
                if (lvlChange>0) {
                    Log.i("MapNetwork",Integer.toString(lvlChange)+" szintváltozás");
                    route.SetBillBoard(i, Config.BillBoardType.ElevatorDown);
                }
                else
                {
                    if (lvlChange<0) {
                        Log.i("MapNetwork", Integer.toString(lvlChange) + " szintváltozás");
                        route.SetBillBoard(i, Config.BillBoardType.ElevatorUp);
                    }
                }
            }
        }

        for (int i=0; i<route.GetRoute().size(); i++)
        { // lift elerhato
            // Same rule for type 11 nodes, using the lift signs.
            if ((route.GetRoute().get(i).type==11 && route.GetRoute().size()>i+1))
            {
                int lvlChange = route.GetRoute().get(i).level-route.GetRoute().get(i+1).level;
                if (lvlChange>0) {
                    route.SetBillBoard(i, Config.BillBoardType.LiftDown);
                }
                else
                {
                    if (lvlChange<0) {
                        route.SetBillBoard(i, Config.BillBoardType.LiftUp);
                    }
                }
            }
        }
    }

    /**
     * Produces one int[7] per node: x, y, end flag, type, escalator/lift role (1 for even-counted,
     * 2 for odd-counted, 0 otherwise), the level change since the last odd-counted one (from 0 at
     * first) written back onto the previous entry, and level. The list must not start with a type
     * 5 or 11 node, because the back-write needs a previous entry.
     */
    public ArrayList<int[]> Parse(ArrayList<MapNode> rawData)
    {
        ArrayList<int[]> path = new ArrayList<int[]>();
        int elevators = 0;
        int lastElevatorLvl = 0;
        for (MapNode node : rawData)
        {
            int[] data = new int[7];
            data[0] = node.position.x;
            data[1] = node.position.y;
            data[2] = 0;

            if (node.isEnd)
            {
                data[2] = 1;
            }
            data[3] = node.type;
            data[5] = 0;
            if (node.type==5 || node.type==11)
            {
                // Example with levels: shop 2, escalator 2, escalator 3, shop 3. The first
                // escalator is counted 0, even: role 1, and the shop entry before it gets 2 - 0 =
                // 2. The second is counted 1, odd: role 2, and 3 is remembered for the next
                // even-counted one.
                if (elevators%2==0)
                {
                    data[4] =  1;
                    path.get(path.size() - 1)[5] = node.level-lastElevatorLvl;
                }
                else
                {
                    data[4] = 2;
                    lastElevatorLvl = node.level;
                }
                elevators++;
            }
            else
            {
                data[4] = 0;
            }
            data[6] = node.level;
            Log.i("MapNetwork",String.valueOf(data[0])+  " " + data[1] + " " + data[2] +" " + data[3] + " " + data[4] + " " + data[5] + " " + data[6] + " ");

            path.add(data);
        }

        Log.i("MapNetwork", "path end");
        return path;
    }

    private boolean HasEscalator(String lower, String upper)
    {
        Log.i("teszt", lower + " " + upper);
        // Names shorter than six characters never match. Otherwise the characters at index 5 must
        // be equal and the digit at index 3 of upper must be one more than that of lower: 1 and 2
        // match, 2 and 1 do not. A non-digit there makes Integer.parseInt throw
        // NumberFormatException.
        if (lower.length()<6 || upper.length()<6) return false;
        if (lower.charAt(5)!=upper.charAt(5)) return false;
        int char1 = Integer.parseInt(Character.toString(lower.charAt(3)));
        int char2 = Integer.parseInt(Character.toString(upper.charAt(3)));
        if (char2-char1==1) return true;
        return false;
    }

    public static int levelSetter(String area) {

        int level = Integer.parseInt(area);
        // Any area id not listed falls back to 1, the same level as LVLM1_ID; a non-numeric area
        // throws NumberFormatException.
        int levelid = 1;
        if ( level == MapData.LVLM1_ID ) {
            levelid = 1;
        }
        else if ( level == MapData.LVL0_ID ) {
            levelid = 2;
        }
        else if ( level == MapData.LVL1_ID ){
            levelid = 3;
        }
        else if ( level == MapData.LVLP2_ID ) {
            levelid = 4;
        }
        else if ( level == MapData.LVLP3_ID ) {
            levelid = 5;
        }
        return levelid;
    }

    private double Distance (MapNode begin, MapNode end)
    {
        return begin.position.distance(end.position);
    }

    private void Clear()
    {
        for (MapNode vertex : vertices)
        {
            // Distance Integer.MAX_VALUE marks a node as unreached, and a null parent ends
            // backtracking.
            vertex.Init();
            vertex.isEnd = false;
        }
    }

    public boolean IsFirstShopNodeSet()
    {
        if (firstShop==null)
        {
            return false;
        }
        return true;
    }
    
    public void SetFirstShopNode(ShopData shopData) 
    {
        MapNode mapnode = FindMapNodeToShop(shopData);
        // If the shop has no graph node, nothing changes and any earlier start shop stays set.
        if (mapnode!=null)
        {
            firstShop = new ShopNavigatorData();

            firstShop.myMapNode = mapnode;
            DBUtils db = new DBUtils(mContext);
            firstShop.myMapData = db.getMapDataForShop(shopData.getId());
            firstShop.myShopData = shopData;

            firstShop.isFirstNode = true;


            // GetLogName reads this back-link; DeleteStartNode clears it.
            mapnode.shopNavigatorData = firstShop;
        }
    }

    public void DeleteStartNode()
    {
        if (firstShop!=null)
        {
            if (firstShop.myMapNode!=null)
            {
                firstShop.myMapNode.shopNavigatorData=null;
            }
        }
        firstShop=null;

    }

    public ShopNavigatorData GetStartNode()
    {
        return firstShop;
    }

    public void AddNextShop(ShopData nextShop)
    {
        MapNode mapnode = FindMapNodeToShop(nextShop);
        // A shop with no graph node is dropped silently; adding the same shop twice gives two
        // stops on one node, and the node keeps the later data.
        if (mapnode!=null)
        {
            ShopNavigatorData data =  new ShopNavigatorData();

            DBUtils db = new DBUtils(mContext);
            data.myMapData = db.getMapDataForShop(nextShop.getId());
            data.myMapNode = mapnode;
            data.myShopData = nextShop;

            mapnode.shopNavigatorData = data;
            shopsData.add(data);
        }
    }

    public void AddNextParkingPlace(NodeData nodeData,MapData mapData)
    {
        ShopNavigatorData data =  new ShopNavigatorData();

        // Stops at the first vertex with the node's id; with no match nothing is added. The
        // vertex's shopNavigatorData is left as it was.
        for (MapNode mapNode:vertices)
        {
            if(nodeData.getId()==mapNode.id)
            {
                data.isParking=true;
                data.myMapNode=mapNode;
                data.myMapData=mapData;
                shopsData.add(data);
                break;
            }
        }
    }

    public void DeleteShops()
    {
        for (ShopNavigatorData shopData : shopsData)
        {
            // Clears each stop's back-link before dropping the list; the start shop is kept.
            shopData.myMapNode.shopNavigatorData=null;
        }

        shopsData = new ArrayList<ShopNavigatorData>();
    }

    private MapNode FindMapNodeToShop (ShopData shopData)
    {

        // Goes from shop to area MapData, from area to NodeData, then scans for the vertex with
        // that node id; returns null if any step finds nothing.
        DBUtils db = new DBUtils(mContext);
        MapData s = db.getMapDataForShop(shopData.getId());

        if (s==null) return null;

        NodeData nodeData = db.getNodeForArea(s.getId());
        if (nodeData!=null)
        {

            for (MapNode mapNode:vertices)
            {
                if (nodeData.getId()==mapNode.id)
                {
                    return mapNode;
                }
            }
        }


        return null;
    }

    public ArrayList<ShopNavigatorData> GetShops()
    {

        // With a start shop the caller gets a new list with it at index 0; otherwise the live
        // shopsData list is returned, so changing it changes the planned stops.
        if (IsFirstShopNodeSet())
        {
            ArrayList<ShopNavigatorData> result = new ArrayList<ShopNavigatorData>(shopsData);
            result.add(0, firstShop);
            return result;

        }
        return shopsData;
    }

    public ArrayList<MapRoute> fullRoutePlan()
    {
        // No stops means no routes, even when a start shop is set.
        if (shopsData.size()==0)
        {

            return new ArrayList<MapRoute>();
        }

        Clear();

        SetBlinkers();

        ArrayList<MapRoute> routes = new ArrayList<>();

        MapNode source;

        ArrayList<MapNode> targets = new ArrayList<>();

        if (firstShop!=null)
        {
            targets.add(firstShop.myMapNode);
        }

        for (ShopNavigatorData shopData : shopsData)
        {
            targets.add(shopData.myMapNode);
        }

        // The start shop is the source when set, otherwise the first stop; it is removed so it is
        // not a target.
        source = targets.get(0);
        targets.remove(0);

        for ( MapNode next : targets)
        {
            // Clear resets isEnd, so only this plan's stops carry it.
            next.isEnd=true;
            List<MapNode>target = new ArrayList<>();
            target.add(next);
            // Each leg searches for exactly one target, so stops are visited in list order, each
            // leg starting where the last one ended.
            MapRoute route = routePlan(source, target);

            if (route==null || route.GetRoute().size()==0)
            {

                // One unreachable stop discards every leg planned so far.
                return new ArrayList<MapRoute>();
            }
            source = next;
            routes.add(route);
            CreateRouteBillBoards(route);
        }

        return routes;
    }

    private void SetBlinkers()
    {
        DBUtils db = new DBUtils(mContext);


        for (ShopNavigatorData node : shopsData){
            int area = node.myMapNode.type;
        }
        if (IsFirstShopNodeSet()){
            int area = firstShop.myMapNode.type;
        }
    }

    /**
     * Greedy order: each leg goes to whichever remaining target the search reaches first, and
     * routePlan removes it from targets. The next leg starts at the last node of the previous leg.
     * Any leg with no path makes the whole result empty; otherwise the stops are then resorted
     * into the order the legs visit them.
     */
    public ArrayList<MapRoute> fullOptimalRoutePlan()
    {
        if (shopsData.size()==0)
        {
            return new ArrayList<MapRoute>();
        }

        Clear();

        SetBlinkers();

        ArrayList<MapRoute> routes = new ArrayList<MapRoute>();
        MapRoute route;

        MapNode source;
        ArrayList<MapNode> targets = new ArrayList<MapNode>();

        if (firstShop!=null)
        {
            targets.add(firstShop.myMapNode);
        }

        for (ShopNavigatorData shopData : shopsData)
        {
            targets.add(shopData.myMapNode);
        }

        // Same choice of source as in fullRoutePlan.
        source = targets.get(0);
        targets.remove(0);

        // routePlan meets stops in order of distance, so this leg ends at the nearest stop and
        // removes it from targets.
        route = routePlan(source, targets);
        routes.add(route);
        CreateRouteBillBoards(route);

        while (!targets.isEmpty())
        {
            if (route.GetRoute().isEmpty())
            {
                return new ArrayList<MapRoute>();
            }
            source = route.GetRoute().get(route.GetRoute().size()-1);
            route = routePlan(source, targets);

            if (route==null || route.GetRoute().size()==0)
            {
                return new ArrayList<MapRoute>();
            }
            routes.add(route);
            CreateRouteBillBoards(route);
        }

        // The loop checks only the legs it plans, so a first and only leg with no path ends here.
        if (route.GetRoute().isEmpty())
        {
            return new ArrayList<MapRoute>();
        }

        ResortRoute(routes);
        return routes;
    }

    /**
     * Reorders the stops to match the route start nodes, then appends the stop at the end of the
     * last route. A stop already placed is not added again: when the start shop is also a stop,
     * the zero-length first route and the next one both start at it. Every route must be
     * non-empty.
     */
    public void ResortRoute(ArrayList<MapRoute> routes)
    {
        ArrayList<ShopNavigatorData> newShopDatas = new ArrayList<ShopNavigatorData>();

        // Without a start shop the first route begins at a stop, which is placed first; a start
        // shop that is not also a stop matches nothing. Matching is by node id, and the contains
        // check lets stops sharing a node be placed one at a time.
        for (MapRoute route : routes)
        {
            for (ShopNavigatorData shopData : shopsData)
            {
                if (route.GetRoute().get(0).id==shopData.myMapNode.id && !newShopDatas.contains(shopData))
                {
                    newShopDatas.add (shopData);
                    break;
                }
            }
        }

        for (ShopNavigatorData shopData : shopsData)
        {
            if (routes.get(routes.size() - 1).GetRoute().get(routes.get(routes.size() - 1).GetRoute().size() - 1).id==shopData.myMapNode.id)
            {
                newShopDatas.add (shopData);
                break;
            }
        }

        shopsData = newShopDatas;
    }

    // Shop name of the node for logging; parking places have no shop data
    private static String GetLogName(MapNode node)
    {
        if (node.shopNavigatorData==null || node.shopNavigatorData.myShopData==null)
        {
            return node.name;
        }
        return node.shopNavigatorData.myShopData.getName();
    }

    public MapRoute routePlan (MapNode source, List<MapNode> targets)
    {
        Clear();

        // The source starts at 0 and every other node at Integer.MAX_VALUE from Clear; each pass
        // settles the unvisited node with the smallest distance.
        source.actualDistance = 0;
        ArrayList<MapNode> unvisited = new ArrayList<MapNode>();

        for (MapNode node : vertices)
        {
            unvisited.add(node);
        }

        MapNode actual = source;
        while (!unvisited.isEmpty())
        {
            // Checked before the next node is settled, so the first target met is the nearest; the
            // source itself counts, giving a one-node route when it is a target. Removing it from
            // the caller's list is what ends the loop in fullOptimalRoutePlan.
            if (targets.contains(actual))
            {
                Log.i("teszt", "map " + GetLogName(source) + " - " + GetLogName(actual));
                targets.remove(actual);

                MapRoute route = new MapRoute(backTrackRoute(actual));

                return route;
            }

            actual = getMin(unvisited);

            for (int i=0; i<actual.parents.size(); i++)
            {
                // The sum is done in double and cast back: for an unreached node,
                // Integer.MAX_VALUE plus a weight casts to Integer.MAX_VALUE, which is not less
                // than any distance, so nothing updates. Weights are floored, so 12.7 counts as
                // 12.
                int newDistance = (int) (actual.actualDistance + Math.floor(actual.parentsWeight.get(i)));

                if (newDistance<actual.parents.get(i).actualDistance)
                {
                    actual.parents.get(i).actualDistance = newDistance;
                    actual.parents.get(i).parent = actual;
                }
            }
        }

        // Reached only when every node is settled without a target being met at the loop top. The
        // last settled node is removed from targets and backtracked; the route is empty if that
        // node was never reached.
        Log.i("teszt", "map " + GetLogName(source) + " - nincs út");
        targets.remove(actual);
        MapRoute route = new MapRoute(backTrackRoute(actual));

        return route;
    }

    private MapNode getMin(ArrayList<MapNode> min)
    {
        // A linear scan by compareTo, so a full search costs vertices squared; the chosen node
        // leaves unvisited here.
        MapNode node = Collections.min(min);
        min.remove(node);
        return node;
    }

    private ArrayList<MapNode> backTrackRoute(MapNode endPoint)
    {
        // An unreached end gives an empty route, which callers treat as no path.
        if (endPoint.actualDistance== Integer.MAX_VALUE || endPoint==null)
        {
            return new ArrayList<MapNode>();
        }
        ArrayList<MapNode> path = new ArrayList<MapNode>();

        MapNode back = endPoint;
        path.add(back);

        // Follows parent links back to the source, whose parent Clear set to null, prepending so
        // the list runs source first.
        while (back.parent!=null)
        {
            path.add(0, back.parent);
            back = back.parent;
        }

        return path;
    }
}
