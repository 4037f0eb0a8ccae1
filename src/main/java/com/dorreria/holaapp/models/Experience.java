/*
 * Stores a named path and keeps the whole list of them as one Gson JSON string under the
 * "experiences" key of the private "PREFS" preferences. Saving replaces the stored list, deleting
 * removes the key, and loading rebuilds the list or returns an empty one when nothing is stored.
 */
package com.dorreria.holaapp.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorreria.holaapp.customs.M3Application;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Experience{

	private String name;
	private String path;
	
	public Experience(){
	}
	 
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

    public static List<Experience> loadExperiences(){
        List<Experience> experiences;
        SharedPreferences mPrefs = M3Application.getAppContext().getSharedPreferences("PREFS",
                Context.MODE_PRIVATE);
        String json = mPrefs.getString("experiences", null);
        if( json != null ){
            Gson gson = new Gson();
            // The TypeToken subclass keeps the List<Experience> element type that erasure would
            // drop, so Gson builds Experience objects rather than generic maps.
            Type type = new TypeToken<List<Experience>>() {}.getType();
            experiences = gson.fromJson(json, type);
        } else{
            experiences = new ArrayList<>();
        }

        return experiences;
    }

    public static void saveExperiences( List<Experience> experiences ){
        Gson gson = new Gson();
        String json = gson.toJson(experiences);
        SharedPreferences.Editor prefsEditor;
        prefsEditor = M3Application.getAppContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        prefsEditor.putString("experiences", json);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after this already sees the new list.
        prefsEditor.apply();
    }

    public static void deleteExperiences() {
        SharedPreferences.Editor prefsEditor;
        prefsEditor = M3Application.getAppContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE).edit();
        prefsEditor.remove("experiences");
        prefsEditor.apply();
    }

}
