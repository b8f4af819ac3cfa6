/*
 * Pairs an LType with a payload, defaulting to an empty string, and posts it on HermesEventBus's
 * default instance.
 */
package com.community.games.app.event

import xiaofei.library.hermeseventbus.HermesEventBus

class LEvent(var type:LType,var obj:Any = "") {
    companion object {
        fun post(event: LType, obj:Any = ""){
            val lEvent = LEvent(event,obj)
            HermesEventBus.getDefault().post(lEvent)
        }
    }
}
