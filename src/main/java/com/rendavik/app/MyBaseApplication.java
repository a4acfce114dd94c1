/*
 * Application subclass that, on startup, creates an empty activity list and one Volley request
 * queue shared statically.
 */
package com.rendavik.app;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class MyBaseApplication extends Application {

	public List<Activity> list_activities;

	/**
	 * Static, so it is null until onCreate runs.
	 */
	public static RequestQueue queue;

	@Override
	public void onCreate() {
		list_activities = new ArrayList<Activity>();
		queue = Volley.newRequestQueue(this);
		super.onCreate();
	}
}
