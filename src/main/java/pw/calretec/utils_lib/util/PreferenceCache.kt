/*
 * Stores objects as fastjson strings in a private SharedPreferences file named after the app's
 * package, and reads them back into a class or a generic Type. A missing or empty entry yields the
 * caller's default, and so does a parse failure. The shorter get overloads pass null as that
 * default.
 */
package pw.calretec.utils_lib.util

import android.content.Context

import com.alibaba.fastjson.JSON

import java.lang.reflect.Type

import pw.calretec.utils_lib.app.BaseApplication

/**
 *
 * shareprefrence工具类
 * 基于FastJson
 * 用于当前应用下的数据共享
 */

object PreferenceCache {
    /**
     * Read once, when the object is first used; if no application instance exists at that moment,
     * every later call fails on the null assertion.
     */
    private val context:BaseApplication? = BaseApplication.getInstance()
    private val packageName:String? = BaseApplication.getInstance()?.packageName

    /** 缓存对象和缓存读取Object */
    fun put(cacheName:String, obj:Any) {
        try{
            val editor = context!!.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit()
            editor.putString(cacheName, JSON.toJSONString(obj))
            // commit writes synchronously, but its result is ignored and any exception is only
            // printed, so the caller never learns whether the value was saved.
            editor.commit()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    operator fun get(cacheName:String):String? {
        return get<String>(cacheName, String::class.java,null)
    }

    operator fun <T> get(cacheName:String, classes:Class<T>):T? {
        return get<T>(cacheName,classes, null)
    }

    operator fun <T> get(cacheName:String, classes:Class<T> , o:T?):T? {
        val json = this.context!!.getSharedPreferences(this.packageName, Context.MODE_PRIVATE).getString(cacheName, "")
        if ("" == json) { return o }
        try{ return JSON.parseObject(json,classes) }catch (e:Exception){ return o }
    }

    operator fun <T> get(cacheName:String,type:Type):T? {
        return get<T>(cacheName,type, null)
    }

    operator fun <T> get(cacheName:String,type:Type, o:T?):T? {
        val json = context!!.getSharedPreferences(packageName, Context.MODE_PRIVATE).getString(cacheName, "")
        if ("" == json) {return o}
        try { return   JSON.parseObject(json,type) }catch (e:Exception){ e.printStackTrace(); return o  }
    }

    fun  remove2(cacheName:String){
        context!!.getSharedPreferences(packageName, Context.MODE_PRIVATE).edit().remove(cacheName).commit()
    }
}
