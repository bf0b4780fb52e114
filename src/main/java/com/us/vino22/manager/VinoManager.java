/*
 * Holds data shared across screens: the list of other banks as JSON in a static field, and the
 * current statement list. getOtherBankJsonList hands the bank list out sorted by its bankname key.
 */
package com.us.vino22.manager;

import android.content.Context;

import com.us.vino22.model.Statement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VinoManager {

	/**
	 * Static, so it is shared by every VinoManager and can be set through setOtherBankJsonList
	 * without an instance.
	 */
	public static JSONArray OTHER_BANK_JSON_LIST;

	private Context context;
	public ArrayList<Statement> statementList;

	public VinoManager(Context context) {
		this.context = context;
	}

	public void updateContext(Context context) {
		if (context != null) {
			// Stores the application context instead of the one given, while the constructor keeps
			// whatever context it receives. A null argument is ignored and the old context kept.
			this.context = context.getApplicationContext();
		}
	}


	public JSONArray getOtherBankJsonList() {
		// Sorts again on every call into a new array, and the order of the static list stays
		// unchanged. If the list was never set, myArray.length() throws NullPointerException,
		// which the JSONException catch does not handle.
		return sortJsonArray(OTHER_BANK_JSON_LIST);
	}

	public static void setOtherBankJsonList(JSONArray otherBankJsonList) {
		OTHER_BANK_JSON_LIST = otherBankJsonList;
	}



	// Returns a copy of the array sorted by bank name
	public JSONArray sortJsonArray(JSONArray myArray) {
		JSONArray sortedJsonArray= null;
		try {
			sortedJsonArray = new JSONArray();

			List<JSONObject> jsonValues = new ArrayList<JSONObject>();
			for (int i = 0; i < myArray.length(); i++) {
				jsonValues.add(myArray.getJSONObject(i));
			}
			Collections.sort( jsonValues, new Comparator<JSONObject>() {
				private static final String KEY_NAME = "bankname";

				@Override
				public int compare(JSONObject a, JSONObject b) {
					// A missing key reads as the empty string, so such entries sort first.
					String valA = a.optString(KEY_NAME);
					String valB = b.optString(KEY_NAME);
					// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
					return valA.compareTo(valB);
				}
			});

			for (int i = 0; i < myArray.length(); i++) {
				sortedJsonArray.put(jsonValues.get(i));
			}
		} catch (JSONException e) {
			// A non-object element makes getJSONObject throw before anything is added, so the
			// method returns an empty array, not null.
			e.printStackTrace();
		}
		return sortedJsonArray;
	}

	public ArrayList<Statement> getStatementList() {
		return statementList;
	}

	public void setStatementList(ArrayList<Statement> statementList) {
		this.statementList = statementList;
	}

}
