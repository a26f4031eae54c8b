/*
 * Static helpers that look up a drawable resource by name and read the current time as fractional
 * Unix seconds.
 */
package com.pi.mydreamlife.utils;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Utils {

    private static final double MS_PER_S = 1000.0;

    public static int getDrawableId(Context context, String name)
    {
        // getIdentifier returns 0 when no drawable of that name exists in the app package.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static double getCurrentUnixTime()
    {
        long currentUtcMillis  = DateTime.now().withZone(DateTimeZone.UTC).getMillis();
        // Dividing by 1000.0 keeps the milliseconds as a fraction; for example, 1500 ms gives 1.5.
        return currentUtcMillis / MS_PER_S;
    }

}
