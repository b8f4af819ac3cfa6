// Stand-in for the Tendyron OCR SDK (com.tendyron.ocrlib.impl): the interface of its ID-card and
// bank-card recognition service. ocrService sets it up; startScan* fill the Intent that opens the
// scan screen (side 1 front, 2 back; image quality); Scan*ActivityResult take that screen's answer.
// Only the members this app calls, written from its calls.
package com.tendyron.ocrlib.impl;

import android.content.Intent;

public interface OcrlibInterface {
    void ocrService(String appKey, String appSecret);

    void startScanIDCardActivity(Intent intent, int side, int quality);

    void startScanBankCardActivity(Intent intent);

    void ScanIDCardActivityResult(int resultCode, Intent data);

    void ScanBankCardActivityResult(int resultCode, Intent data);
}
