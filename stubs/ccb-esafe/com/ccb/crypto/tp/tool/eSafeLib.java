// Stand-in for the CCB eSafe security SDK (com.ccb.crypto.tp.tool): the device and channel facts
// it gives are plain empty values here (no dictionary, no IMEI, no GPS), and its "encryption" is
// plain Base64 of the UTF-8 text, so tranDecrypt is a Base64 decode.
// Only the members this app calls, written from its calls.
package com.ccb.crypto.tp.tool;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class eSafeLib {

    public String getSYS_CODE() {
        return "";
    }

    public String getAPP_NAME() {
        return "";
    }

    public String getMP_CODE() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public String getIMEI() {
        return "";
    }

    public String getGPS() {
        return "";
    }

    public String tranDecrypt(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
