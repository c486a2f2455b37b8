package hu.renrivik.com.apps.arkad.model;

/**
 * A banner of the banner feed: the name is the image URL, the ETag the one its server sent.
 */
public class BannerData {
	private int id;
	private String name;
	private String ETag;

	public BannerData(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getETag() {
		return ETag;
	}

	public void setETag(String ETag) {
		this.ETag = ETag;
	}
}
