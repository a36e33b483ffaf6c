// Stand-in for the Airpush ad SDK: it shows nothing and calls no server; it only logs that the
// app started it.
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {
	public Airpush(Context context, String appId, String apiKey, boolean... options) {
		Log.i("Airpush", "stand-in started for " + appId + ": no ads are shown");
	}
}
