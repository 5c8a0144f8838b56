// Stand-in for org.codechimp.apprater.AppRater: app_launched counts launches in the
// SharedPreferences "apprater" (key "launch_count"); rateNow opens the market's store page.
package org.codechimp.apprater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Counts launches only; unlike the library's AppRater, app_launched never shows a rating dialog
 * once its thresholds are met.
 */
public final class AppRater {

    private static Market market = new GoogleMarket();

    private AppRater() {
    }

    public static void setMarket(Market market) {
        AppRater.market = market;
    }

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        prefs.edit().putLong("launch_count", prefs.getLong("launch_count", 0) + 1).apply();
    }

    public static void rateNow(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, market.getMarketURI(context)));
        } catch (ActivityNotFoundException e) {
            Log.w("AppRater", "No store app to open the page", e);
        }
    }
}
