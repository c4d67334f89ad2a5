/*
 * Runs a started background service that polls the server for the lock status on a fixed timer.
 * Each timer tick launches a coroutine on the main scope to make the request. A locked answer
 * opens the time-limit page (only when a user is set) and stops the service. The companion helpers
 * switch KidUtil's protected mode, which fires its callbacks, before they start or stop the
 * service.
 */
package com.zalveren.kid

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.zalveren.http.KidException
import com.zalveren.http.KidHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Timer
import java.util.TimerTask

/**
 * Delegating CoroutineScope to MainScope makes launch run on the main dispatcher, and lets
 * cancel() in onDestroy cancel any request still running.
 */
class KidService:Service(),CoroutineScope by MainScope() {

    private lateinit var timer: Timer

    private lateinit var task:TimerTask


    /**
     * Binding is not supported; the service runs only through startService.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Called on the Timer thread and hands the work to the main scope. If status is 1 and lock is
     * not 1, the service keeps polling. Any status other than 1 stops it.
     */
    private fun upLockStatus(){
        launch {
            try {
                val upLockStatusResponse = KidHttp.instance.upLockStatus(3)
                if (upLockStatusResponse.status == 1) {
                    //是否已锁
                    if (upLockStatusResponse.lock == 1) {
                        if (KidUtil.getUser() != null) {
                            KidUtil.openTimeLimit(this@KidService,upLockStatusResponse.timeInterval)
                        }
                        stopSelf()
                    }
                } else {
                    stopSelf()
                }
            }catch (e:KidException){
                if (KidUtil.isDebugEnabled()) {
                    Log.d("kid",e.toString())
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        timer = Timer()
        task = object :TimerTask(){
            override fun run() {
                upLockStatus()
            }
        }
        // The first check happens one period after start, not at once: with a 10000 ms period,
        // checks run at 10 s, 20 s, and so on.
        timer.schedule(task,period,period)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels running coroutines first, then stops the task and the timer so no further ticks
        // launch new ones.
        cancel()
        task.cancel()
        timer.cancel()
    }

    companion object{

        /**
         * 检测间隔：isEnabled()为true时10秒，否则5分钟
         */
        private val period = if (KidUtil.isEnabled()) 10*1000L else 300*1000L

        fun startService(context: Context?, finishActivity:Boolean = true) {
            // A null context makes this a no-op, and protected mode stays unchanged.
            context ?: return
            KidUtil.updateProtectedMode(true)
            if (context is Activity && finishActivity) {
                context.finish()
            }
            if (KidUtil.isDebugEnabled()) {
                Log.d("kid","青少年模式后台服务启动")
            }
            context.startService(Intent(context, KidService::class.java))
        }

        /**
         *
         * 停止防沉迷模式服务，关闭Activity
         *
         * @param context Activity或其他
         * @param finishActivity true:finish当前Activity，false:不finish当前Activity
         */
        fun stopAndFinish(context: Context?, finishActivity: Boolean = true) {
            // Protected mode is cleared before stopping, so callbacks see false even if the
            // service was not running.
            context ?: return
            KidUtil.updateProtectedMode(false)
            if (context is Activity && finishActivity) {
                context.finish()
            }
            stopService(context)
        }

        fun stopService(context: Context) {
            if (KidUtil.isDebugEnabled()) {
                Log.d("kid","青少年模式后台服务停止")
            }
            context.stopService(Intent(context, KidService::class.java))
        }
    }
}
