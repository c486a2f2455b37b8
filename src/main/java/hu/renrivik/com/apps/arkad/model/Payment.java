/*
 * Holds a list of integer payment keys and two class-name strings. The JSON constructor is the
 * only code here that builds the key list from text.
 */
package hu.renrivik.com.apps.arkad.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Payment {
	private String targetClass;
	private List<Keys> keys;
	private String paymentClass;

	public Payment() {
	}

	/**
	 * Builds the key list from a JSON array of integers.
	 */
	public Payment(String jSonString) {
		try {
			// If the text is not a valid JSON array, the error is logged and keys stays null. This
			// constructor never sets targetClass or paymentClass.
			JSONArray modelObj = new JSONArray(jSonString);

			List<Keys> listKeys = new ArrayList<Payment.Keys>();
			for (int i = 0, count = modelObj.length(); i < count; i++) {
				// Each element is read as an Integer and wrapped in a Keys, so "[3,7]" yields keys
				// 3 and 7 in that order.
				int k = (Integer) modelObj.get(i);
				Keys key = new Keys(k);
				listKeys.add(key);
			}
			setKeys(listKeys);

		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("Appdev-Payment", "->> keys error ");
		}
	}

	public Payment(String targerClass, List<Keys> keys, String paymentClass) {
		this.targetClass = targerClass;
		this.keys = keys;
		this.paymentClass = paymentClass;
	}

	public String getTargerClass() {
		return targetClass;
	}

	public void setTargerClass(String targerClass) {
		this.targetClass = targerClass;
	}

	public List<Keys> getKeys() {
		return keys;
	}

	public void setKeys(List<Keys> keys) {
		this.keys = keys;
	}

	public String getPaymentClass() {
		return paymentClass;
	}

	public void setPaymentClass(String paymentClass) {
		this.paymentClass = paymentClass;
	}

	/**
	 * Non-static inner class, so each Keys is tied to the Payment instance that created it.
	 */
	public class Keys {
		private int key;

		public Keys(int key) {
			super();
			this.key = key;
		}

		public int getKey() {
			return key;
		}

		public void setKey(int key) {
			this.key = key;
		}
	}

}
