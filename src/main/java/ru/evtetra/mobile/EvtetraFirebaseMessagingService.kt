/*
 * Handles Firebase pushes that carry a data map, flattens multipush envelopes into one string map,
 * drops repeats, foreground cases and tracking pings, and posts a system notification with at most
 * three link buttons and an optional downloaded picture. onMessageReceived runs in a fixed order:
 * normalize into a PushMessage, check the persisted displayed-id set, consult DeliveryStore, queue
 * a push_deliver event for the Flutter side, build PendingIntents to SplashActivity, then notify
 * and record the id. The displayed-id set lives in SharedPreferences and is read and written under
 * MultipushUtils.lock. New tokens go to MultipushUtils.register.
 */
package ru.evtetra.mobile

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import androidx.core.graphics.drawable.IconCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import notifications.BigPictureStyle
import notifications.NotificationBuilder
import push.CtaButton
import push.MultipushUtils
import push.PushMessage
import util.ActionIds
import org.json.JSONArray
import org.json.JSONObject
import delivery.DeliveryStore
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.TimeUnit

class EvtetraFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        @JvmStatic
        fun parseCtaButtons(array: JSONArray): ArrayList<CtaButton> {
            val out = ArrayList<CtaButton>()
            for (i in 0 until minOf(array.length(), 3)) {
                val item = array.optJSONObject(i) ?: continue
                val text = item.optString("cta_text", "").ifBlank { item.optString("ctaText", "") }
                val url = item.optString("cta_url", "").ifBlank { item.optString("ctaUrl", "") }
                if (text.isNotBlank() && url.isNotBlank()) {
                    out.add(CtaButton(text, url, ActionIds.forIndex(i, "cta_")))
                }
            }
            return out
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Messages with an empty data map are ignored, since everything below reads data keys.
        if (!remoteMessage.data.isNotEmpty()) {
            return
        }

        // Приводим multipush-сообщение к единому виду
        val raw = remoteMessage.data
        val rawMessageId = raw["messageId"]?.trim()?.takeIf { it.isNotEmpty() }
        // The multipush shape is used only when a non-blank messageId comes with a data or
        // pushedNotification field; anything else passes through unchanged with null ids and
        // false.
        val message = if (rawMessageId != null && (raw.containsKey("data") || raw.containsKey("pushedNotification"))) {
            val normalized = LinkedHashMap<String, String>()
            val dataStr = raw["data"]
            val dataJson = if (dataStr != null && dataStr.isNotBlank()) {
                try {
                    JSONObject(dataStr)
                } catch (e: Exception) {
                    null
                }
            } else null
            // When data is missing, blank or not valid JSON, the raw map itself, wrapper keys
            // included, becomes the base; otherwise only the inner JSON's non-null values,
            // stringified, are kept.
            if (dataJson != null) {
                for (key in dataJson.keys()) {
                    val value = dataJson.opt(key)
                    if (value != null && value != JSONObject.NULL) {
                        normalized[key] = value.toString()
                    }
                }
            } else {
                normalized.putAll(raw)
            }
            val notificationStr = raw["pushedNotification"]
            val notificationJson = if (notificationStr != null && notificationStr.isNotBlank()) {
                try {
                    JSONObject(notificationStr)
                } catch (e: Exception) {
                    null
                }
            } else null
            // These writes run after the data copy, so any value putIfPresent stores replaces the
            // same key taken from data; each field tries its spellings in the listed order.
            if (notificationJson != null) {
                MultipushUtils.putIfPresent(normalized, "title", MultipushUtils.optFirst(notificationJson, "title", "Title"))
                MultipushUtils.putIfPresent(normalized, "message", MultipushUtils.optFirst(notificationJson, "body", "Body", "message"))
                MultipushUtils.putIfPresent(normalized, "image", MultipushUtils.optFirst(notificationJson, "image", "Image"))
                MultipushUtils.putIfPresent(normalized, "url", MultipushUtils.optFirst(notificationJson, "url", "Url"))
            }
            val rawTraceId = raw["mfTraceId"]?.trim()?.takeIf { it.isNotEmpty() }
            // Underscore keys mark the provider and carry the ids so they travel inside the
            // payload handed to SplashActivity.
            normalized["_push_provider"] = "multipush"
            normalized["_multipush_message_id"] = rawMessageId
            if (rawTraceId != null) {
                normalized["_multipush_trace_id"] = rawTraceId
            }
            raw["buttonId"]?.trim()?.takeIf { it.isNotEmpty() }?.let { normalized["_action_id"] = it }
            // The last argument is true only when pushedNotification parsed to a non-empty object.
            PushMessage(normalized, rawMessageId, rawTraceId, notificationJson != null && notificationJson.length() > 0)
        } else {
            PushMessage(raw, null, null, false)
        }

        // Пропускаем сообщение, которое уже было показано
        val displayedId = message.multipushMessageId
        // First gate: an id already in the displayed set, which is filled only after a successful
        // notify below, stops here before DeliveryStore records anything.
        val alreadyDisplayed = if (!displayedId.isNullOrBlank()) {
            synchronized(MultipushUtils.lock) {
                val prefs = applicationContext.getSharedPreferences("evtetra_multipush_displayed_messages", MODE_PRIVATE)
                (prefs.getStringSet("message_ids", emptySet()) ?: emptySet()).contains(displayedId)
            }
        } else false
        if (alreadyDisplayed) {
            return
        }

        // Дедупликация: проверяем по messageId
        val messageId = message.multipushMessageId
        if (!messageId.isNullOrBlank()) {
            // Проверяем, не был ли уже показан push с таким messageId
            val shouldShow = try {
                val context = applicationContext
                val isNew = DeliveryStore.isNewMessage(context, messageId)

                // Сохраняем факт доставки
                DeliveryStore.recordDelivery(
                    context,
                    messageId,
                    "Fcm",
                    message.multipushTraceId.orEmpty()
                )

                // Показываем только если еще не было
                isNew
            } catch (e: Exception) {
                true
            }

            if (!shouldShow) {
                return
            }
        }

        val data = message.data
        // No banner is posted while MainActivity reports the app in the foreground, and the
        // push_deliver event below is not queued either.
        if (MainActivity.isAppInForeground) {
            return
        }

        if (data.containsKey("af-uinstall-tracking") || data.containsKey("af-uninstall-tracking")) return

        // A blank or missing title falls back to a fixed Russian label; a blank body becomes empty
        // text.
        val title = data["title"]?.takeIf { it.isNotBlank() } ?: "Уведомление"
        val body = data["message"]?.takeIf { it.isNotBlank() } ?: ""
        // Serialized once and reused for every PendingIntent and for the notification id, so equal
        // data maps give equal ids.
        val payloadJson = JSONObject(data).toString()
        val paramsStr = data["params"]

        // Buttons come from params.cta first, accepted either as a real JSON array or as a string
        // holding one; malformed JSON yields no buttons rather than an error.
        val paramsActions: List<CtaButton> = when {
            !paramsStr.isNullOrBlank() && paramsStr.startsWith("{") -> {
                try {
                    val paramsJson = JSONObject(paramsStr)
                    when (val ctaVal = paramsJson.optJSONArray("cta")) {
                        null -> {
                            val ctaStr = paramsJson.optString("cta", "")
                            if (ctaStr.startsWith("[")) parseCtaButtons(JSONArray(ctaStr))
                            else emptyList()
                        }
                        else -> parseCtaButtons(ctaVal)
                    }
                } catch (e: Exception) { emptyList() }
            }
            else -> emptyList()
        }
        // Top-level cta is consulted only when params produced no valid buttons.
        val actions: List<CtaButton> = paramsActions.ifEmpty {
            val ctaStr = data["cta"]
            if (!ctaStr.isNullOrBlank() && ctaStr.startsWith("["))
                try { parseCtaButtons(JSONArray(ctaStr)) } catch (e: Exception) { emptyList() }
            else emptyList()
        }

        // Ищем URL изображения только в специфичных полях data.
        val imageUrl = data["image"]?.takeIf { it.isNotBlank() }
            ?: paramsStr?.let {
                try {
                    if (it.startsWith("{")) JSONObject(it).optString("image", "").takeIf { v -> v.isNotBlank() }
                    else null
                } catch (e: Exception) {
                    null
                }
            }

        // Пишем событие push_deliver в SharedPreferences с полными данными.
        try {
            // The shared_preferences plugin stores Dart keys with a flutter. prefix, so the Dart
            // side sees this array as pending_push_metrica_events. A corrupt stored value restarts
            // the queue from an empty array, and any failure here is swallowed so the notification
            // still goes out.
            val prefs = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)
            val key = "flutter.pending_push_metrica_events"
            val arr = try {
                JSONArray(prefs.getString(key, null) ?: "[]")
            } catch (e: Exception) {
                JSONArray()
            }
            val eventJson = JSONObject()
            for ((k, v) in data) eventJson.put(k, v)
            arr.put(JSONObject().put("name", "push_deliver").put("parameters", eventJson))
            prefs.edit().putString(key, arr.toString()).apply()
        } catch (e: Exception) {
        }

        // Masking the sign bit keeps the id non-negative; for example a hash of -5 becomes
        // 2147483643.
        val notificationId = payloadJson.hashCode() and 0x7fffffff
        val multipushMessageId = message.multipushMessageId
        val channelId = "high_importance_channel"

        // PendingIntents with the same request code and an equal Intent are shared, and
        // FLAG_UPDATE_CURRENT replaces their extras. The request code is therefore what keeps the
        // content intent (0) and each button (1 to 3) apart, each with its own action id, and the
        // notification id mixed into it keeps one push's intents apart from another's.
        fun buildPendingIntent(payload: String, actionId: String?, requestCode: Int): PendingIntent {
            val startIntent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("evtetra_fcm_payload", payload)
                if (actionId != null) putExtra("evtetra_fcm_action_id", actionId)
                putExtra("evtetra_fcm_notification_id", notificationId)
                putExtra("evtetra_multipush_message_id", multipushMessageId)
            }
            // For notification id 100 the request codes are 3100 for the content intent and 3101
            // to 3103 for buttons; large ids make the product wrap around the Int range.
            return PendingIntent.getActivity(
                this,
                31 * notificationId + requestCode,
                startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        // Channels exist only from API 26, so channel setup is skipped on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            com.dexterous.flutterlocalnotifications.b_2.l()
            val channel = io.flutter.plugin.editing.b_2.b()
            io.flutter.plugin.editing.b_2.m(channel)
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(channel)
        }

        val contentIntent = buildPendingIntent(payloadJson, null, 0)

        val manufacturer = Build.MANUFACTURER?.lowercase(Locale.ROOT).orEmpty()
        val brand = Build.BRAND?.lowercase(Locale.ROOT).orEmpty()
        // Xiaomi and Redmi devices, matched by manufacturer or brand, get a different small icon
        // resource.
        val isMiui = manufacturer.let { it.contains("xiaomi") || it.contains("redmi") } ||
            brand.let { it.contains("xiaomi") || it.contains("redmi") }
        val smallIconRes = if (isMiui) R.drawable.ic_notification_alumno else R.mipmap.ic_notification_foreground

        // Размеры в пикселях: targetDp * density
        val density = resources.displayMetrics.density
        // 64 dp in pixels, then clamped: density 3.0 gives 192, density 1.5 gives 96 which is
        // raised to 128, density 4.0 gives 256.
        val logoPx = (64 * density).toInt().coerceIn(128, 256)
        val largeIcon: Bitmap? = try {
            // ресурс drawable для крупной иконки уведомления
            val drawable = getDrawable(2131165371)
            if (drawable == null) {
                null
            } else {
                // The drawable is rendered into a square ARGB bitmap so any drawable type can
                // serve as the large icon; any failure just leaves the icon out.
                val bmp = Bitmap.createBitmap(logoPx, logoPx, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                drawable.setBounds(0, 0, logoPx, logoPx)
                drawable.draw(canvas)
                bmp
            }
        } catch (e: Exception) {
            null
        }

        val builder = NotificationBuilder(this, channelId)
        builder.notification.icon = smallIconRes
        builder.color = getColor(R.color.notification_accent)
        builder.contentTitle = NotificationBuilder.cap(title)
        builder.contentText = NotificationBuilder.cap(body)
        // Priority 1 is the high level of the pre-channel priority scale used by releases without
        // channels.
        builder.priority = 1
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, true)
        builder.contentIntent = contentIntent
        if (largeIcon != null) builder.setLargeIcon(largeIcon)

        // Загружаем изображение для BigPictureStyle
        val bigPicture: Bitmap? = imageUrl?.let { url ->
            try {
                (URL(url).openConnection() as HttpURLConnection).run {
                    // The download runs before notify on the service's thread, so these 5-second
                    // limits bound how long the banner waits; a non-200 response, an exception or
                    // an undecodable body leaves the notification without a picture.
                    connectTimeout = TimeUnit.SECONDS.toMillis(5).toInt()
                    readTimeout = TimeUnit.SECONDS.toMillis(5).toInt()
                    requestMethod = "GET"
                    doInput = true
                    connect()
                    if (responseCode == 200) {
                        inputStream.use { BitmapFactory.decodeStream(it) }
                    } else null
                }
            } catch (e: Exception) {
                null
            }
        }

        if (bigPicture != null) {
            val style = BigPictureStyle()
            style.picture = IconCompat.d(bigPicture)
            builder.setStyle(style)
        }

        // Buttons take request codes 1 to 3 after the content intent's 0, and their labels are cut
        // to 20 characters.
        actions.forEachIndexed { i, cta ->
            builder.addAction(
                smallIconRes,
                cta.text.take(20),
                buildPendingIntent(payloadJson, cta.actionId, i + 1)
            )
        }

        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Posting with an existing id replaces that notification, so a repeat with identical data
        // does not stack a second banner.
        nm.notify(notificationId, builder.build())

        // После успешного показа notification фиксируем дедупликацию,
        // чтобы повторная доставка с тем же messageId не дублировала баннер.
        if (messageId != null && messageId.isNotBlank()) {
            // A copy is edited because the set returned by getStringSet must not be modified in
            // place; entries are dropped from the front of the copy until at most 100 remain.
            synchronized(MultipushUtils.lock) {
                val prefs = applicationContext.getSharedPreferences("evtetra_multipush_displayed_messages", MODE_PRIVATE)
                val ids = LinkedHashSet(prefs.getStringSet("message_ids", emptySet()) ?: emptySet())
                ids.add(messageId)
                while (ids.size > 100) {
                    ids.remove(ids.first())
                }
                prefs.edit().putStringSet("message_ids", ids).apply()
            }
        }
    }

    override fun onNewToken(token: String) {
        // Every refreshed FCM token is handed to MultipushUtils.register with this service as the
        // context.
        MultipushUtils.register(this, token)
    }

}
