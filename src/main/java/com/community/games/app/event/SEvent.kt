/*
 * Posts an SType and payload on greenrobot EventBus's default instance; post takes only non-null
 * payloads.
 */
package com.community.games.app.event

import org.greenrobot.eventbus.EventBus

class SEvent(var type:SType,var obj:Any? = "") {
    companion object {
        fun post(event: SType,obj :Any = ""){
            val sEvent = SEvent(event,obj)
            EventBus.getDefault().post(sEvent)
        }
    }
}
