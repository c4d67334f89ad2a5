/*
 * Holds the kid-mode state as a process-wide singleton: current user, server status, protected
 * flag, remaining interval and a weak link to the hosting screen. initUser must run first; it sets
 * the user and the host Activity class, then fetches status in the background. The host Activity
 * passes its Intent to handleIntent, which shows the enter or anti-addiction fragment and keeps
 * the title in step with the back stack. updateProtectedMode is the only place that notifies
 * registered callbacks, and KidService calls it on start and stop.
 */
package com.zalveren.kid

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.brirovio.sina.libcommon.utils.DomainCheck
import com.zalveren.base.BaseDialogFragment
import com.zalveren.http.KidException
import com.zalveren.http.KidHttp
import com.zalveren.kid.view.EnterKidFragment
import com.zalveren.kid.view.IKid
import com.zalveren.kid.view.KidAntiAddictionFragment
import com.zalveren.kid.view.KidIsProtectedFragment
import com.zalveren.kid.view.KidTipDF
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object KidUtil {

    /**
     * 防沉迷状态，为1时才读取其余字段
     */
    private var status = 0

    /**
     * 是否受限
     */
    private var restricted = false

    /**
     * 剩余的时间
     */
    private var interval = 0

    /**
     * 是否打开了日志
     */
    private var debugEnabled = false

    private var lastCode:Int? = null

    private var pendingCode:Int? = null

    /**
     * Read by KidService to pick its polling period.
     */
    private var enabled = false

    /**
     * 防沉迷页面的Fragment容器布局，默认-1
     */
    private var layoutId = -1

    /**
     * Each lambda runs on every real protected-mode change, in registration order; adding one
     * twice makes it run twice.
     */
    private val callbacks = ArrayList<(Boolean)->Unit>()

    /**
     * Set by initUser. A user exists only after this is set, so the user checks in openKidHome and
     * openTimeLimit protect startKidActivity.
     */
    private lateinit var iKidClass:Class<out Activity>

    /**
     * Weak, so the singleton does not keep the screen alive. A cleared reference turns the show
     * methods into no-ops and makes canStartActivity return true.
     */
    private var kidRef:WeakReference<IKid>? = null

    /**
     * 当前用户
     */
    private var user:KidUser? = null

    /**
     * 保护模式
     */
    private var protectedMode = false

    private var url = "https://www.video.example/html/video/index.html"


    /**
     * 初始化用户信息
     *
     * @param platform 平台Id
     * @param platformName 平台名称
     * @param userId 用户唯一id
     * @param email 邮箱号（不能为空）
     * @param clazz 防沉迷主页面所在的Activity
     */
    fun <T> initUser(platform: Int, platformName: String, userId: String, email: String,clazz: Class<T>) where T:Activity,T:IKid {
        user = KidUser(platform,platformName,userId, email)
        iKidClass = clazz
        // Runs on GlobalScope's default dispatcher. If status is not 1, or the request fails, the
        // other fields keep their earlier values.
        GlobalScope.launch {
            try {
                val status = KidHttp.instance.getUserStatus()
                KidUtil.status = status.status
                if (KidUtil.status == 1) {
                    protectedMode = status.protectedMode == 1
                    restricted = status.lock == 1
                    interval = status.timeInterval
                }
            }catch(e:KidException){
                e.printStackTrace()
            }
        }
    }

    /**
     * 处理防沉迷页面的Intent
     */
    fun handleIntent(intent: Intent,iKid: IKid) {
        kidRef = WeakReference(iKid)
        layoutId = iKid.getKidFragmentLayout()
        // A missing extra gives interval 0, and a missing type defaults to 0, which opens the
        // enter page.
        interval = intent.getIntExtra("timeInterval",0)
        val type = intent.getIntExtra("type",0)
        when(type){
            0->{
                //进入青少年模式
                iKid.titleChange("青少年模式")
                showEnterFragment()
            }
            1->{
                //防沉迷提示
                iKid.titleChange("防沉迷提示")
                showAntiAddictionFragment()
            }
            else->{
                // 不加载任何页面信息
            }
        }
    }

    private fun startKidActivity(context: Context, type:Int, timeInterval:Int) {
        val argClass = iKidClass
        val intent = Intent(context,argClass).putExtra("type",type).putExtra("timeInterval",timeInterval)
        // Only the time-limit page gets NEW_TASK, because KidService opens it with a non-Activity
        // context. Type 0 relies on the caller passing an Activity.
        if (type == 1) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun isProtectedMode():Boolean {
        return protectedMode
    }


    private fun showAntiAddictionFragment() {
        val ref = kidRef ?: return
        val kid = ref.get() ?: return
        kid.showTitle(false)
        val fm = kid.getKidFragmentManager()
        // replace is used without addToBackStack, so the base page is not an entry on the back
        // stack. Each call adds another back-stack listener to this manager.
        fm.beginTransaction()
                .replace(kid.getKidFragmentLayout(), KidAntiAddictionFragment.newInstance(interval))
                .commit()
        fm.addOnBackStackChangedListener {
            updateTitle(fm,kid)
        }
    }

    private fun updateTitle(fragmentManager: FragmentManager,iKid: IKid) {
        val backStackEntryCount = fragmentManager.backStackEntryCount
        val title:String
        // The title is the name of the top back-stack entry. Example: one entry named "X" gives
        // count 1, and entry 0's name is shown with the title bar visible.
        if (backStackEntryCount > 0) {
            title = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).name ?: ""
            iKid.showTitle(true)
        }else {
            iKid.showTitle(false)
            title = "防沉迷提示"
        }
        iKid.titleChange(title)
    }

    private fun showEnterFragment() {
        val ref = kidRef ?: return
        val kid = ref.get() ?: return
        val fm = kid.getKidFragmentManager()
        // Shows KidIsProtectedFragment when protected mode is on, otherwise EnterKidFragment,
        // tagged with that class's simple name. Unlike the anti-addiction page, title visibility
        // is left unchanged.
        fm.beginTransaction()
                .replace(kid.getKidFragmentLayout(),if (protectedMode)KidIsProtectedFragment.newInstance()
                else EnterKidFragment.newInstance(),if (protectedMode) KidIsProtectedFragment::class.java.simpleName else EnterKidFragment::class.java.simpleName)
                .commit()
        fm.addOnBackStackChangedListener {
            updateEnterTitle(fm,kid)
        }
    }

    private fun updateEnterTitle(fragmentManager: FragmentManager, kid: IKid) {
        val backStackEntryCount = fragmentManager.backStackEntryCount
        val title:String = if (backStackEntryCount > 0) {
            fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).name ?: ""
        }else {
            "青少年模式"
        }
        kid.titleChange(title)
    }

    /**
     * 更新保护模式标识并回调
     *
     * @param newProtectedMode 是否打开保护模式。false:关闭
     */
    fun updateProtectedMode(newProtectedMode:Boolean) {
        // Repeated values are ignored, so calling with true twice fires the callbacks once.
        if (protectedMode != newProtectedMode) {
            protectedMode = newProtectedMode
            callbacks.forEach{
                it.invoke(newProtectedMode)
            }
        }
    }

    /**
     * 打开青少年模式页面
     *
     * @param context 上下文
     */
    fun openKidHome(context: Context) {
        // Returns early when there is no current user.
        KidUser@user?:return
        startKidActivity(context,0,0)
    }

    /**
     * 防沉迷提示页面
     *
     * @param context 上下文
     * @param interval 剩余可用时长
     */
    fun openTimeLimit(context: Context, interval:Int) {
        KidUser@user?:return
        startKidActivity(context,1,interval)
    }

    /**
     * 显示防沉迷模式确认
     *
     * @return true => 已显示出来，false => 如果防沉迷没有启用或者用户不存在或者已经显示，则为false
     */
    fun showDailyTip(context: Context, fragmentManager: FragmentManager, listener: BaseDialogFragment.OnDismissListener?):Boolean {
        // Opening the time-limit page or starting the service still returns false. Only showing
        // the daily tip returns true.
        if (status != 1) {
            return false
        }
        //是否存在用户
        KidUser@user ?: return false
        if (protectedMode) {
            //判断剩余时间，如果时间不为1且非受限模式的时候启动服务，根据interval值
            if (interval != 1 && !restricted) {
                KidService.startService(context,false)
            }else {
                openTimeLimit(context,interval)
            }
        }else{
            //是否已经弹过确认
            val time = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            var lastTime = PreferenceManager.getDefaultSharedPreferences(context).getString("tg_kid_time","")
            if (time != lastTime) {
                //未显示过tip，显示tip，并开启新的时间
                val df = KidTipDF.newInstance()
                df.setOnDismissListener(listener)
                df.showIfNotShowing(fragmentManager)
                lastTime = time
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tg_kid_time",lastTime).apply()
                return true
            }
        }
        return false
    }

    /**
     * 登出 并停止后台服务
     */
    fun logout(context: Context) {
        // Clearing the user makes the open methods and showDailyTip return early. Protected mode
        // is not changed here.
        user = null
        KidService.stopService(context)
    }

    /**
     *
     * 添加回调
     *
     * @param callback 回调函数
     */
    fun addCallback(callback:(Boolean)->Unit) {
        callbacks.add(callback)
    }

    /**
     * 是否可以启动页面
     *
     * @return true => 可以启动 false => 不能启动，需要验证
     */
    fun canStartActivity(intent: Intent):Boolean {
        // Returns false only when a live screen exists, protected mode is on, the Intent's type is
        // 1, and that screen's back stack is empty.
        val ref = kidRef ?: return true
        val kid = ref.get() ?: return true
        if (!protectedMode) {
            return true
        }
        if (intent.getIntExtra("type", 0) != 1) {
            return true
        }
        return kid.getKidFragmentManager().backStackEntryCount != 0
    }


    fun deleteUser(platform: Int,userId: String){
        // Fire-and-forget call; a failure is only printed.
        GlobalScope.launch {
            try {
                KidHttp.instance.deleteUser(platform,userId)
            }catch (e:KidException){
                e.printStackTrace()
            }
        }
    }

    // 默认地址
    fun getUrl():String {
        return DomainCheck.onBaseHost(url)
    }

    /**
     * pendingCode is only read here.
     */
    fun getPendingCode():Int? = pendingCode

    fun getUser():KidUser?  = user

    fun isDebugEnabled():Boolean =  debugEnabled

    fun isEnabled():Boolean =  enabled

    fun getLastCode():Int? = lastCode

    /**
     * 获取防沉迷页面的Fragment容器布局
     */
    fun getLayoutId():Int = layoutId

    /**
     * lastCode is stored and returned only through these accessors.
     */
    fun setLastCode(code:Int?) {
        lastCode = code
    }

}
