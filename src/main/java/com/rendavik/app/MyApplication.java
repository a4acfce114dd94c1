/*
 * Application subclass whose onCreate creates an empty public list for holding activities, then
 * calls the superclass.
 */
package com.rendavik.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	public List<Activity> list_activities;

	@Override
	public void onCreate() {
		list_activities = new ArrayList<Activity>();
		super.onCreate();
	}
}
