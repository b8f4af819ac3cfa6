// Stand-in for the CCB parameter encryption SDK (ccb.param.crypto): encrypt gives plain Base64 of
// the UTF-8 text (the key is kept but unused), so the data flows on unchanged in content.
// Only the members this app calls, written from its calls.
package ccb.param.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class ParamEncryptor {
    private final String key;

    public ParamEncryptor(String key) {
        this.key = key;
    }

    public String encrypt(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
