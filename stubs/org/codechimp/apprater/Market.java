// Stand-in for AppRater's org.codechimp.apprater.Market: where an app's store page is.
package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

public interface Market {
    Uri getMarketURI(Context context);
}
