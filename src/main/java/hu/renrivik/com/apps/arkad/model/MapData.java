/*
 * Holds one map area's database fields and, at construction, turns its JSON model string into a
 * MapModel of vertices while keeping the position string as given. The logo rectangle is kept as
 * text and parsed into a JSONObject on each request. MapNetwork reads the parrent field and
 * compares area ids with the level id constants here to give each graph node a level.
 */
package hu.renrivik.com.apps.arkad.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// mapData represents an island in the map:
public class MapData {

	    private int order;
	    private int    id;// unique id
	    private String name;
	    private String type;
	    private String parrent;
	    private String shop;
	    private String timeStamp;


	    /**
	     * Area ids that MapNetwork.levelSetter turns into levels 1 to 5 in the order declared
	     * here; any other id gets level 1 there.
	     */
	    public static int LVLM1_ID = 23832;
	    public static int LVL0_ID  = 23923;
	    public static int LVL1_ID  = 23995;
	    public static int LVLP2_ID = 32180;
	    public static int LVLP3_ID = 35620;

	    private String mapClass;
	   
	    private String modelString; // source string of the MapModel object
	    private String positionString;
	    /**
	     * Built from modelString by the constructor; stays null when that string is not valid JSON
	     * or has no top-level ___class___ key.
	     */
	    private MapModel mapModel;
	    /**
	     * Set from positionString only by the constructor; setPositionString does not update it.
	     */
	    private String position;

	    private boolean hasTexture;
	    private String logoRect;



	    // Constructors:
	    public MapData(){
	    }
	    

	    public void setLogoRect(String rect) {this.logoRect = rect;}
	    /**
	     * Parses logoRect afresh on every call, so each caller gets a new object; malformed JSON
	     * has its stack trace printed and yields null.
	     */
	    public JSONObject getLogoRect() {
			JSONObject lr = null;
			try {
				lr = new JSONObject(logoRect);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return lr;
	    }
	    public String getLogoRectString() {return logoRect;}

	    public MapData(int order, int id,
	            String name,
	            String type,
	            String parrent,
	            String shop,
	            String timeStamp,
	            boolean hasTexture,
	            String mapClass,
	            String modelString,
	            String positionString,
	            String logoRect
	            ){
	        this.order = order;
	        this.id = id;
	        this.name = name;
	        this.type = type;
	        this.parrent = parrent;
	        this.shop = shop;
	        this.timeStamp = timeStamp;
	        this.hasTexture = hasTexture;
	        this.mapClass = mapClass;
	        this.modelString = modelString;
	        this.positionString = positionString;
	        this.logoRect = logoRect;
	        // A bad model string does not stop construction: the JSONException is caught inside
	        // setMapModel, the trace printed and mapModel left null.
	        setMapModel(modelString); // create MapModel Obj from string
	        setPosition(positionString);
	    }


	    // Getters and Setters:
	    public int getOrder() {return order;}
	    public void setOrder(int order) {this.order = order;}
	    public int getId() {return id;}
	    public void setId(int id) {this.id = id;}

	    public String getName() {return name;}
	    public void setName(String name) {this.name = name;}

	    public MapModel getMapModel() {return mapModel;}
	    private void setMapModel(String mapModelString) {
	        try {
	            JSONObject modelObj = new JSONObject(mapModelString);

	            ArrayList<Vertice> listVertice = new ArrayList<>();
	            // A missing or malformed _vertices array, or a vertex lacking an int left, top or
	            // back or a ___class___ string, ends vertex reading there. Vertices read before it
	            // are kept and the model is still built, e.g. a failure at the third of four
	            // vertices leaves vertices 0 and 1.
	            try {
	                JSONArray verticeObject = modelObj.getJSONArray("_vertices");
	                int length = verticeObject.length();
	                for (int i = 0; i < length; i++) {
	                    JSONObject obj = (JSONObject) verticeObject.get(i);

	                    int left = obj.getInt("left");
	                    int top = obj.getInt("top");
	                    int back = obj.getInt("back");
	                    String _class = obj.getString("___class___");

	                    MapPosition verticePosition = new MapPosition(top, left, back, _class);
	                    // The vertex index is its place in the JSON array, counted from 0.
	                    Vertice vertice = new Vertice(i,verticePosition);
	                    listVertice.add(vertice);
	                }

	            } catch (JSONException e) {
	                e.printStackTrace();
	                Log.e("Mapdev-setMapModel","->> no vertice ");
	            }

	            String modelClass = modelObj.getString("___class___");
	            mapModel = new MapModel(listVertice,modelClass);

	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	    }

	    public String getPosition() {return position;}
	    private void setPosition(String positionString) {
	        this.position = positionString;
	    }
	    public String getType() {return type;}
	    public void setType(String type) {this.type = type;}

	    public String getParrent() {return parrent;}
	    public void setParrent(String parrent) {this.parrent = parrent;}

	    public String getShop() {return shop;}
	    public void setShop(String shop) {this.shop = shop;}

	    public String getTimeStamp() {return timeStamp;}
	    public void setTimeStamp(String timeStamp) {this.timeStamp = timeStamp;}

	    public boolean isHasTexture() {return hasTexture;}
	    public void setHasTexture(boolean hasTexture) {this.hasTexture = hasTexture;}

	    public String getMapClass() {return mapClass;}
	    public void setMapClass(String mapClass) {this.mapClass = mapClass;}

	    public String getModelString() {return modelString;}
	    /**
	     * Only replaces the stored text; the MapModel built in the constructor is not rebuilt.
	     */
	    public void setModelString(String modelString) {this.modelString = modelString;}

	    public String getPositionString() {return positionString;}
	    /**
	     * Likewise leaves position, and so getPosition, unchanged.
	     */
	    public void setPositionString(String positionString) {this.positionString = positionString;}


		@Override
	    public String toString() {
	        // For example, map class C with id 7 gives C_area_7.
	        return getMapClass() + "_area_" + getId();
	    }
	}
