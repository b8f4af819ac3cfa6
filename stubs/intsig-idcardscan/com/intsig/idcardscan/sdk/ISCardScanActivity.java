// Stand-in for the Intsig ID-card scan SDK (com.intsig.idcardscan.sdk): its camera scan screen.
// No card scanner can be had here, so it answers as the screen does when the user backs out:
// RESULT_CANCELED with no data. Only the members this app calls, written from its calls.
package com.intsig.idcardscan.sdk;

import android.app.Activity;
import android.os.Bundle;

public class ISCardScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
