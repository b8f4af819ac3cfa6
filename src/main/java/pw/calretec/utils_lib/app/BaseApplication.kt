/*
 * Application base that stores itself as a static instance, configures global library settings for
 * fastjson, the Kalle HTTP client and AutoSize, and keeps a process-wide list of activities.
 * BaseActivity adds to this list and removes from it, and finishAllActivities finishes every
 * listed activity and then kills the process.
 */
package pw.calretec.utils_lib.app

import android.app.Activity
import android.app.Application
import android.os.Process
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.alibaba.fastjson.util.TypeUtils
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.KalleConfig
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits
import pw.calretec.utils_lib.http.JsonConverter
import pw.calretec.utils_lib.http.LoggerInterceptor
import java.util.LinkedList

open class BaseApplication : Application() {

    companion object {
        /**
         * Stays null until onCreate runs, so callers use safe calls on getInstance().
         */
        private var instance: BaseApplication? = null
        private val activities =
                LinkedList<Activity>()

        fun getInstance(): BaseApplication? =
            instance
    }

    override fun onCreate() {
        super.onCreate()
        instance =
                this

        TypeUtils.compatibleWithJavaBean =
                true

        Kalle.setConfig(
            KalleConfig.newBuilder().apply {
                converter(JsonConverter())
                addInterceptor(LoggerInterceptor())
            }.build()
        )

        // The OR keeps the existing default features and adds this one, so repeated objects are
        // written out in full rather than as fastjson $ref references.
        JSON.DEFAULT_GENERATE_FEATURE =
                JSON.DEFAULT_GENERATE_FEATURE or SerializerFeature.DisableCircularReferenceDetect.mask

        // AutoSize is switched from dp and sp to pt subunits and scales by screen width.
        AutoSizeConfig.getInstance().unitsManager
            .setSupportDP(false)
            .setSupportSP(false).supportSubunits =
                Subunits.PT
        AutoSizeConfig.getInstance().isBaseOnWidth =
                true
    }

    /**
     * 添加活动到管理器
     */
    fun addActivity(activity: Activity) {
        // The contains check keeps each activity in the list at most once, even if addActivity is
        // called repeatedly.
        if (!activities.contains(activity))
        //当集合里不存在该活动的时候
            activities.add(activity)//添加
    }

    /**
     * 移除管理器中的活动
     */
    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * 结束所有活动，并退出程序
     */
    fun finishAllActivities() {
        try {
            for (activity in activities) {
                activity.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so the process is killed even if finishing an activity throws.
            Process.killProcess(Process.myPid())
            System.exit(0)
        }
    }
}
