/*
 * Shared helpers: view-id generation, a preferences reader, a billing wrapper that settles a
 * purchase at once through BillingStore, and loading of pre-result titles from the network into
 * the database. savePreResult works off the main thread and posts its result to the main looper,
 * so its callbacks may touch views.
 */
package jp.co.jalralio.tsukika.commons

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.animation.AlphaAnimation
import jp.co.jalralio.tsukika.Prefix
import jp.co.jalralio.tsukika.model.realm.ProfileParams
import jp.co.jalralio.tsukika.model.realm.RealmManager
import org.json.JSONArray
import stubs.BillingStore
import java.net.URL
import kotlin.concurrent.thread

fun getColor(context: Context, id: Int): Int = context.getColor(id)

// fromからtoへ透明度を変える
fun setAlphaAnimation(view: View, from: Float, to: Float, duration: Long, startOffset: Long) {
    val animation = AlphaAnimation(from, to)
    animation.duration = duration
    animation.startOffset = startOffset
    // Keeps the view at the to alpha after the animation ends instead of snapping back.
    animation.fillAfter = true
    view.startAnimation(animation)
}

class IdManager {
    /**
     * Each call returns an id not handed out before by generateViewId, so views built in code can
     * be found or used as layout anchors.
     */
    fun getNewId(): Int = View.generateViewId()
}

class SharedPreferencesManager(context: Context) {
    private val preferences = context.getSharedPreferences(Prefix.projectName, Context.MODE_PRIVATE)

    // 広告表示フラグ。未設定なら"1"(表示)
    val showAdFlag: String
        get() = preferences.getString("showAdFlag", "1")!!
}

/**
 * Buys items through the billing store (stubs/BillingStore.kt here). A purchase is settled when
 * billing resumes: onPurchased runs for a paid item, onEnded for anything else.
 */
class BillingManager {
    private var onPurchased: () -> Unit = {}
    private var onEnded: () -> Unit = {}
    private var pendingSku: String? = null

    /**
     * Only the callbacks are kept; calling again replaces the earlier pair.
     */
    fun initialize(activity: Activity, spm: SharedPreferencesManager, onPurchased: () -> Unit, onEnded: () -> Unit) {
        this.onPurchased = onPurchased
        this.onEnded = onEnded
    }

    fun launchBuy(activity: Activity, sku: String, isSubscription: Boolean) {
        pendingSku = sku
        resume()
    }

    fun resume() {
        // Clearing the SKU before the callback makes a second resume return early, so each launch
        // settles once; before initialize both callbacks do nothing.
        val sku = pendingSku ?: return
        pendingSku = null
        if (BillingStore.isPaid(sku)) onPurchased() else onEnded()
    }
}

object CommonMethods {
    /**
     * All three target fields must be non-empty; a profile saved with empty target strings counts
     * as not entered.
     */
    fun isInputtedTargetProfile(profile: ProfileParams): Boolean =
            profile.targetLastName.isNotEmpty() && profile.targetFirstName.isNotEmpty() && profile.targetGender.isNotEmpty()

    /**
     * Fetches the menu's pre-result titles from the API on a background thread, replaces the stored
     * ones, then calls back on the main thread. The system property fortuneApiUrl may point the
     * base URL at another server.
     */
    fun savePreResult(realmManager: RealmManager, appCode: String, itemcd: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        // preResultUrl begins with the fortuneApiUrl base, so replacing its first occurrence swaps
        // only the server; with the property unset the URL stays unchanged.
        val url = Prefix.preResultUrl(appCode, itemcd)
                .replaceFirst(Prefix.fortuneApiUrl(), System.getProperty("fortuneApiUrl", Prefix.fortuneApiUrl()))
        // NO_WRAP keeps the Base64 credentials on one line, as an HTTP header value requires.
        val auth = Base64.encodeToString("${Prefix.fortuneApiAuthId}:${Prefix.fortuneApiAuthPassword}".toByteArray(), Base64.NO_WRAP)
        thread {
            val saved = try {
                val connection = URL(url).openConnection()
                connection.setRequestProperty("Authorization", "Basic $auth")
                val titles = JSONArray(connection.getInputStream().bufferedReader().use { it.readText() })
                // The title list is fully built before replacePreResult runs, so a malformed body
                // or a missing title field throws first and the stored titles stay as they were.
                realmManager.replacePreResult(itemcd, List(titles.length()) { titles.getJSONObject(it).getString("title") })
                true
            } catch (e: Exception) {
                false
            }
            Handler(Looper.getMainLooper()).post(if (saved) onSuccess else onFailure)
        }
    }
}
