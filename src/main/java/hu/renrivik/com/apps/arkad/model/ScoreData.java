/*
 * Mutable holder for one score entry: player name, id, order, score class, numeric score and an
 * fBid string, with a getter and setter for each.
 */
package hu.renrivik.com.apps.arkad.model;

public class ScoreData {
	private String name;
	private int _id;
	private int order;
	private String score_class;
	private int score;
	private String fBid;

	public ScoreData() {
	}

	/**
	 * Values are stored as given, with no checks; the fbid argument goes to the fBid field.
	 */
	public ScoreData(String name, int _id, int order, String score_class,
			int score, String fbid) {
		super();
		this.name = name;
		this._id = _id;
		this.order = order;
		this.score_class = score_class;
		this.score = score;
		this.fBid = fbid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getScore_class() {
		return score_class;
	}

	public void setScore_class(String score_class) {
		this.score_class = score_class;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getfBid() {
		return fBid;
	}

	public void setfBid(String fBid) {
		this.fBid = fBid;
	}

}
