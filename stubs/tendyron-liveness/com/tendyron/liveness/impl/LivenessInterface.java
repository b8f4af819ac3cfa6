// Stand-in for the Tendyron liveness (face check) SDK (com.tendyron.liveness.impl): the interface
// of its face check. Only the members this app calls, written from its calls.
package com.tendyron.liveness.impl;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface LivenessInterface {
    int[] getSequences(int count);

    void startLivenessActivityForResult(Activity activity, int requestCode, int mode, boolean flag, int[] passRate);

    List<byte[]> getLivenessResultImages(Intent data, int quality);

    String getLivenessErrorMessage(int resultCode);
}
