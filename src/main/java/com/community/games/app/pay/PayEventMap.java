/*
 * Table that turns an LType ordinal into a small case number.
 */
package com.community.games.app.pay;

import com.community.games.app.event.LType;

// LType 的序号映射表
public final class PayEventMap {
    public static final int[] $SwitchMap$com$community$games$app$event$LType = new int[LType.values().length];

    static {
        // WX_PAY_SUCCESS maps to 1 and WX_PAY_ERROR maps to 2, and every other LType stays 0.
        $SwitchMap$com$community$games$app$event$LType[LType.WX_PAY_SUCCESS.ordinal()] = 1;
        $SwitchMap$com$community$games$app$event$LType[LType.WX_PAY_ERROR.ordinal()] = 2;
    }
}
