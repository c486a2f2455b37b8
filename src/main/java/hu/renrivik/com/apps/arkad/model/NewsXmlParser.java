/*
 * Downloads an XML feed from a URL and turns it into a list of banners or news entries, using one
 * XmlPullParser held by the instance. BannerParser takes each text node that contains "http" as a
 * banner URL. NewsParser fills three per-language NewsData slots from two configured element
 * names, and SetPageTag reads the child values of one element. Each URL found also costs a
 * blocking HEAD request in GetETag. Each setInput resets the shared parser, so only one parse may
 * run on an instance at a time.
 */
package hu.renrivik.com.apps.arkad.model;

import hu.renrivik.com.apps.arkad.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsXmlParser {
	XmlPullParser mXmlParser;

	public NewsXmlParser() throws XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		mXmlParser = factory.newPullParser();
	}

	public ArrayList<BannerData> BannerParser(String root) throws IOException,
			XmlPullParserException {
		// Ids follow document order, so the first text node holding a URL gets 0.
		int id = 0;
		ArrayList<BannerData> data = new ArrayList<BannerData>();
		URL xmlurl = new URL(root);
		InputStream myurlstr = xmlurl.openStream();
		try {
			mXmlParser.setInput(myurlstr, "UTF-8");
			int eventType = mXmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.TEXT) {
					String text = mXmlParser.getText();
					// A text node counts as a banner URL wherever it sits and whatever element
					// holds it.
					if (text.contains("http")) {
						BannerData bd = new BannerData(id, text);
						id++;
						bd.setETag(GetETag(text));
						data.add(bd);
					}
				}
				eventType = mXmlParser.next();
			}
			return data;
		} finally {
			myurlstr.close();
		}
	}

	public ArrayList<NewsData> NewsParser(final String root, Config.Tags tag,
			String DataType) throws IOException, XmlPullParserException {
		URL xmlurl = new URL(root);
		InputStream myurlstr = xmlurl.openStream();
		try {
			mXmlParser.setInput(myurlstr, "UTF-8");
			// One slot for each language number from 1 to 3. The slots start with empty strings,
			// so an entry the feed never fills comes back with blank text rather than nulls, while
			// its ETags and lang stay unset.
			NewsData[] nd = new NewsData[3];
			for (int i = 0; i < 3; i++) {
				nd[i] = new NewsData();
				nd[i].DataType = DataType;
				nd[i].NewsImage = "";
				nd[i].NewsTitle = "";
				nd[i].NewsShortDescription = "";
				nd[i].NewsUrl = "";
				nd[i].NewsBannerUrl = "";
				nd[i].NewsDescription = "";
			}
			int eventType = mXmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tempString = mXmlParser.getName();
					if (tag.LastEventLang1.equals(tempString)) {
						String temp[] = SetPageTag(tag.LastEventLang1, "kep",
								"cim", "szoveg", "url", "nyelv");
						int num = 0;
						try {
							// A missing or non-numeric nyelv value falls back to slot 0. For
							// example, nyelv 2 gives slot 1 and lang 2.
							num = Integer.parseInt(temp[4]) - 1;
						} catch (NumberFormatException e) {
						}
						nd[num].lang = num + 1;
						nd[num].NewsImage = temp[0];
						nd[num].NewsTitle = temp[1];
						nd[num].NewsDescription = temp[2];
						nd[num].NewsUrl = temp[3];
						nd[num].NewsImageETag = GetETag(nd[num].NewsImage);
					} else if (tag.PageTagLang1.equals(tempString)) {
						String temp[] = SetPageTag(tag.PageTagLang1, "banner",
								"fejlecszoveg", "nyelv");
						int num = 0;
						try {
							num = Integer.parseInt(temp[2]) - 1;
						} catch (NumberFormatException e) {
						}
						nd[num].NewsBannerUrl = temp[0];
						nd[num].NewsShortDescription = temp[1];
						nd[num].NewsBannerUrlETag = GetETag(nd[num].NewsBannerUrl);
					}
				}
				eventType = mXmlParser.next();
			}
			ArrayList<NewsData> data = new ArrayList<NewsData>();
			for (int i = 0; i < 3; i++) {
				data.add(nd[i]);
			}
			return data;
		} finally {
			myurlstr.close();
		}
	}

	/**
	 * Reads from just after the current start tag up to the end tag named tag. Each child's text
	 * is stored at the index of its name in findstrings, and any name not found stays null.
	 */
	private String[] SetPageTag(String tag, String... findstrings)
			throws XmlPullParserException, IOException {
		String returns[] = new String[findstrings.length];
		int eventType = mXmlParser.next();
		while (eventType != XmlPullParser.END_TAG
				|| !tag.equals(mXmlParser.getName())) {
			if (eventType == XmlPullParser.START_TAG) {
				for (int i = 0; i < findstrings.length; i++) {
					if (mXmlParser.getName().equals(findstrings[i]))
						returns[i] = mXmlParser.nextText();
				}
			}
			eventType = mXmlParser.next();
		}
		return returns;
	}

	private String GetETag(String url) {
		HttpClient httpClient = null;
		HttpResponse httpResponse;
		try {
			httpClient = new DefaultHttpClient();
			HttpHead httpHead = new HttpHead(url);
			httpResponse = httpClient.execute(httpHead);
			// When the response has no such header, getFirstHeader returns null, the toString call
			// throws, and the Throwable handler makes the method return null.
			return httpResponse.getFirstHeader("etag").toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			// A new client is built on every call, so its connections are shut down here each
			// time.
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

}
