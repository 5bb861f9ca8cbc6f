// Stand-in for the AdWords conversion tracker: it logs the conversion it would report.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean repeatable) {
		Log.i("AdWords", "reportWithConversionId " + conversionId + " " + label + " " + value + " " + repeatable);
	}
}
