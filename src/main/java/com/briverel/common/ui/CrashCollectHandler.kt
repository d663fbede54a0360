package com.briverel.common.ui

import android.annotation.SuppressLint
import android.content.Context
import com.briverel.base.base.application.BaseApplication
import kotlin.LazyThreadSafetyMode

@SuppressLint("StaticFieldLeak")
class CrashCollectHandler : Thread.UncaughtExceptionHandler {

    var mDefaultHandler: Thread.UncaughtExceptionHandler? = null// 系统默认的UncaughtException处理类
    var mContext: Context? = null// 程序的Context对象

    /**
     * 初始化
     *
     * @param pContext
     */
    fun init(pContext: Context) {
        mContext = pContext
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    override fun uncaughtException(thread: Thread?, ex: Throwable?) {
        // handleException is true for any non-null ex, so the default handler runs at once only when
        // ex is null; otherwise activities are finished first and the crash is then passed on.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler?.uncaughtException(thread, ex)
        } else {
            try {
                // The crashing thread waits 2000 ms before activities are finished; an interrupt
                // only prints its trace and finishing still happens.
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            BaseApplication.app.finishActivity()
            mDefaultHandler?.uncaughtException(thread, ex)
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(1)
        }
    }


    /**
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private fun handleException(ex: Throwable?): Boolean = ex != null;

    companion object {

        /**
         * One shared handler, created on first access under a lock.
         */
        val instance: CrashCollectHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CrashCollectHandler() }
    }


}
