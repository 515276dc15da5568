/*
 * Keeps named sets of strings in the private preferences file "PREF_FAVORITAS", each stored as
 * JSON text under its name. Every method reads the JSON afresh. add and remove write the whole set
 * back with commit, which saves before returning.
 */
package br.com.f3.urbes.bo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public class StringSet
{
	/**
	 * A missing name gives a new empty set. The returned set is not linked to storage, so changes
	 * made to it are not saved.
	 */
	public static Set<String> get(Context context, String name)
	{
		Gson gson = new Gson();
		Type type = new TypeToken<Set<String>>() {}.getType();
		SharedPreferences prefs = context.getSharedPreferences("PREF_FAVORITAS", Context.MODE_PRIVATE);
		String jsonString = prefs.getString(name, null);
		if (jsonString == null)
		{
			return new HashSet<String>();
		}
		
		Set<String> response = gson.fromJson(jsonString, type);
		
		return response;
	}
	
	public static void add(Context context, String name, String string)
	{
		Gson gson = new Gson();
		Type type = new TypeToken<Set<String>>() {}.getType();
		SharedPreferences prefs = context.getSharedPreferences("PREF_FAVORITAS", Context.MODE_PRIVATE);
		String jsonString = prefs.getString(name, null);
		Set<String> response;
		if (jsonString == null)
		{
			response = new HashSet<String>();
		}
		else
		{
			response = gson.fromJson(jsonString, type);
		}
		
		// String.valueOf turns a null argument into the text "null"; adding a string that is
		// already present leaves the set unchanged.
		response.add(String.valueOf(string));
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, gson.toJson(response));
		editor.commit();
	}
	
	public static void remove(Context context, String name, String string)
	{
		Gson gson = new Gson();
		Type type = new TypeToken<Set<String>>() {}.getType();
		SharedPreferences prefs = context.getSharedPreferences("PREF_FAVORITAS", Context.MODE_PRIVATE);
		String jsonString = prefs.getString(name, null);
		Set<String> response;
		if (jsonString == null)
		{
			response = new HashSet<String>();
		}
		else
		{
			response = gson.fromJson(jsonString, type);
		}
		
		// Removing an absent string still rewrites the stored JSON, which creates an empty set
		// entry when the name was missing.
		response.remove(String.valueOf(string));
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, gson.toJson(response));
		editor.commit();
	}
}
