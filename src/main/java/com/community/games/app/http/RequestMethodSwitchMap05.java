/*
 * Maps a RequestMethod's ordinal to a case number: POST 1, PUT 2, DELETE 3.
 */
package com.community.games.app.http;

import com.yanzhenjie.kalle.RequestMethod;

public final class RequestMethodSwitchMap05 {

    /**
     * Sized by values().length; GET and every other unset method read 0.
     */
    public static final int[] $SwitchMap$com$yanzhenjie$kalle$RequestMethod = new int[RequestMethod.values().length];

    static {
        $SwitchMap$com$yanzhenjie$kalle$RequestMethod[RequestMethod.POST.ordinal()] = 1;
        $SwitchMap$com$yanzhenjie$kalle$RequestMethod[RequestMethod.PUT.ordinal()] = 2;
        $SwitchMap$com$yanzhenjie$kalle$RequestMethod[RequestMethod.DELETE.ordinal()] = 3;
    }
}
