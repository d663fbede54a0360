/*
 * Wraps one NotificationCompat.Builder and the system NotificationManager: the chained setters
 * fill the builder, and showNotify builds and posts it under an id. The builder is kept for the
 * helper's lifetime, so settings from earlier calls carry into every later notification it shows.
 */
package briverel.common.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Builds and shows a notification on the app's message channel: set its parts, then
 * showNotify(id). init() creates the channel (Android O and later).
 */
class NotifyHelper(private val ctx: Context) {
    companion object {
        const val CHANNEL_ID = "oa_message"
        const val CHANNEL_NAME = "消息通知"
    }

    /**
     * Both are created on first use, so a helper that never shows anything fetches nothing.
     */
    private val manager by lazy { ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }
    private val builder by lazy { NotificationCompat.Builder(ctx, CHANNEL_ID) }

    /** Creates the notification channel. */
    fun init(): NotifyHelper {
        // Channels exist only from Android O on; below it, setPriority decides how intrusive the
        // notification is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
        }
        return this
    }

    fun setTitle(title: String): NotifyHelper {
        builder.setContentTitle(title)
        return this
    }

    fun setContent(content: String): NotifyHelper {
        builder.setContentText(content)
        return this
    }

    fun setTicker(ticker: String): NotifyHelper {
        builder.setTicker(ticker)
        return this
    }

    /** The small icon; with isLarge it is also the large icon. */
    fun setIcon(res: Int, isLarge: Boolean): NotifyHelper {
        builder.setSmallIcon(res)
        if (isLarge) {
            builder.setLargeIcon(android.graphics.BitmapFactory.decodeResource(ctx.resources, res))
        }
        return this
    }

    fun setPriority(priority: Int): NotifyHelper {
        builder.priority = priority
        return this
    }

    fun setWhen(time: Long): NotifyHelper {
        builder.setWhen(time)
        return this
    }

    fun setAutoCancel(autoCancel: Boolean): NotifyHelper {
        builder.setAutoCancel(autoCancel)
        return this
    }

    fun setOngoing(ongoing: Boolean): NotifyHelper {
        builder.setOngoing(ongoing)
        return this
    }

    /** The activity intent that a tap on the notification starts. */
    fun setIntent(intent: Intent): NotifyHelper {
        // The intent is started from outside an activity, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_IMMUTABLE exists from Android M on. With FLAG_UPDATE_CURRENT and request code 0, a
        // later intent that matches an earlier one replaces its extras rather than creating a
        // second PendingIntent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT
        builder.setContentIntent(PendingIntent.getActivity(ctx, 0, intent, flags))
        return this
    }

    /** Shows the notification under id (creating the channel first). */
    fun showNotify(id: Int) {
        // On Android O and later the channel must exist before notify, so it is created again
        // here; creating an existing id adds no second channel.
        init()
        manager.notify(id, builder.build())
    }
}
