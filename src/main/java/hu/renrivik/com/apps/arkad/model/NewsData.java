/*
 * Mutable holder for one news entry: texts, image and banner URLs with their ETags, data type and
 * language number.
 */
package hu.renrivik.com.apps.arkad.model;

public class NewsData {
	public String NewsTitle;
	public String NewsImage;
	public String NewsUrl;
	public String NewsDescription;
	public String NewsBannerUrl;
	public String DataType;
	public int lang;
	public String NewsShortDescription;
	public String NewsBannerUrlETag;
	public String NewsImageETag;
}
