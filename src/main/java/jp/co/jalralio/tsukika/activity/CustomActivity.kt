/*
 * Base activity that every screen extends. It holds per-screen helpers for the database, view ids,
 * billing and preferences, plus two helpers that subclasses call. initialize records the display
 * size into the shared Prefix.displaySize point and hides the given progress bar.
 * presentNextActivity starts the next screen and can close the current one.
 */
package jp.co.jalralio.tsukika.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import jp.co.jalralio.tsukika.Prefix
import jp.co.jalralio.tsukika.commons.BillingManager
import jp.co.jalralio.tsukika.commons.IdManager
import jp.co.jalralio.tsukika.commons.SharedPreferencesManager
import jp.co.jalralio.tsukika.model.realm.RealmManager

/**
 * Base of every screen: the shared managers and the screen transition.
 */
open class CustomActivity : Activity() {
    /**
     * Lazy, so the helper is built on first use, after the activity is attached to its context;
     * spm below follows the same rule.
     */
    val realmManager by lazy { RealmManager(this) }
    val idManager = IdManager()
    val billingManager = BillingManager()
    val spm by lazy { SharedPreferencesManager(this) }
    val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
    val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

    // 画面サイズを保存し、プログレスバーを隠す
    fun initialize(progressBar: ProgressBar) {
        // getSize fills the shared Point in place, so later readers of Prefix.displaySize see this
        // screen's size.
        windowManager.defaultDisplay.getSize(Prefix.displaySize)
        progressBar.visibility = View.INVISIBLE
    }

    // 次の画面へ遷移する。"right"は左から入るアニメーション、isLeftがtrueなら今の画面を閉じる
    fun presentNextActivity(activity: Activity, intent: Intent, isLeft: Boolean, frags: String) {
        activity.startActivity(intent)
        if (frags == "right") {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
        if (isLeft) {
            activity.finish()
        }
    }
}
