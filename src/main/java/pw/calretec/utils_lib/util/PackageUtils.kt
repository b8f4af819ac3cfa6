/*
 * Queries the system PackageManager, through the BaseApplication instance or a passed Context. It
 * reports whether a package can be launched and gives its version code, a summary AppInfo and an
 * explicit launch intent. Lookups of unknown packages are caught and turned into -1 or null rather
 * than thrown.
 */
package pw.calretec.utils_lib.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import pw.calretec.utils_lib.app.BaseApplication

object PackageUtils {

    /**
     * Treats a package as installed only when it has a launch intent. An installed app without a
     * launcher entry, or a missing application instance, gives false.
     */
    fun isAppInstalled(packageName: String): Boolean {
        val pm = BaseApplication.getInstance()?.packageManager
        val launchIntent = pm?.getLaunchIntentForPackage(packageName)
        return launchIntent != null
    }

    /**
     * Returns -1 when the package is not found or no package manager is available.
     */
    fun getVersionCode(packageName: String? = BaseApplication.getInstance()?.packageName): Int {
        var versionCode = -1
        try {
            val packageManager: PackageManager? = BaseApplication.getInstance()?.packageManager
            val packageInfo: PackageInfo? = packageManager?.getPackageInfo(packageName, 0)
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    // 获取当前app程序信息
    fun getCurrentAppInfo(): AppInfo? {
        // The !! throws if the application instance is null.
        return getAppInfo(BaseApplication.getInstance()?.packageName!!)
    }

    fun getAppInfo(packageName: String): AppInfo? {
        try {
            val packageManager: PackageManager? = BaseApplication.getInstance()?.packageManager
            val pInfo: PackageInfo? = packageManager?.getPackageInfo(packageName, 0)
            return buildAppInfo(packageManager, pInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
    }

    private fun buildAppInfo(manager: PackageManager?, info: PackageInfo?): AppInfo? {
        // A missing manager or package info gives null; system is true when the FLAG_SYSTEM bit is
        // set in the application flags.
        if (manager == null || info == null)
            return null
        val applicationInfo = info.applicationInfo

        val packageName = info.packageName
        val appName = info.applicationInfo.loadLabel(manager).toString()
        val icon = applicationInfo.loadIcon(manager)
        val sourceDir = applicationInfo.sourceDir
        val versionName = info.versionName
        val versionCode = info.versionCode
        val systemByBoolean = applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0

        return AppInfo(packageName, appName, icon, sourceDir, versionName, versionCode, systemByBoolean)
    }

    fun getLaunchIntent(context: Context, package_name: String): Intent? {
        var info: PackageInfo? = null
        try {
            info = context.packageManager.getPackageInfo(package_name, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (info == null) {
            Logger.logError("CHJ", "获取启动类错误")
            return null
        }
        // Matches any ACTION_MAIN activity in the package, not only launcher ones, and takes the
        // first result the package manager returns.
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.action = Intent.ACTION_MAIN
        intent.setPackage(info.packageName)

        val info1 = context.packageManager.queryIntentActivities(intent, 0).firstOrNull()
        // Builds an explicit intent that names that activity's package and class. The method
        // returns null when no activity matched or the package is unknown.
        info1?.let {
            val packageName1 = info1.activityInfo.packageName
            val className = info1.activityInfo.name
            val intent3 = Intent(Intent.ACTION_MAIN)
            intent3.action = Intent.ACTION_MAIN
            val cn = ComponentName(packageName1, className)
            intent3.component = cn
            return intent3
        }
        return null
    }

    /**
     * Holder filled by buildAppInfo; icon, sourceDir and system are private, so callers can read
     * only the other four fields.
     */
    class AppInfo(
        val packageName: String? = null,
        val appName: String? = null,
        private val icon: Drawable? = null,
        private val sourceDir: String? = null,
        val versionName: String? = null,
        val versionCode: Int? = null,
        private val system: Boolean = false
    )

}
