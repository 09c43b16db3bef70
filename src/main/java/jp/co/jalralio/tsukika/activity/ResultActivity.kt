/*
 * Builds a reading result screen in onCreate from stored data: the selected item and the previous
 * screen's name decide the title, the profile shown, the motif images, the sub-menus, the
 * recommendations and whether the ad web view stays. The profile is the last one saved, unless a
 * history index is selected, in which case it is the profile linked to that history record.
 * Purchases go through billingManager. Tapping a sub-menu stores a "ResultToResult" selection and
 * launches a buy, and a completed purchase saves a history entry and reopens this activity. The
 * on-screen back button and the system back key both route by the stored previous screen name, and
 * onResume resumes billing.
 */
package jp.co.jalralio.tsukika.activity

import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.jalralio.tsukika.Prefix
import jp.co.jalralio.tsukika.R
import jp.co.jalralio.tsukika.commons.CommonMethods
import jp.co.jalralio.tsukika.make.classes.calculationWebViewFitIncreaseWidth
import jp.co.jalralio.tsukika.make.classes.loadImage
import jp.co.jalralio.tsukika.make.classes.makeIconAd
import jp.co.jalralio.tsukika.make.classes.makeMenuTitle
import jp.co.jalralio.tsukika.make.classes.makeSubMenu
import jp.co.jalralio.tsukika.model.realm.AppraisalHistoryParams
import jp.co.jalralio.tsukika.model.realm.ProfileParams

class ResultActivity : CustomActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        
        // プログレスバーの取得
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        
        // 初期化処理
        initialize(progressBar)

        // Realmデータの取得
        val sdp        = realmManager.getSelectedData()
        val itemcd     = sdp.itemcd
        val appCode    = sdp.appCode
        // beforeViewName is captured once here, so the back button listener below keeps using the
        // value read at creation time. A value containing "AppraisalHistory" sends back to the
        // history list, and anything else sends back to the menu list.
        val beforeViewName = sdp.beforeViewName
        // 試しに診断結果か否か判定
        val isTrial = sdp.beforeViewName.contains("Partly")

        // コンテンツ情報取得
        val contentsInfoDatas = realmManager.getContentsInfo(sdp.appCode, sdp.itemcd)

        // タイトル
        val ll = makeMenuTitle(this, idManager, contentsInfoDatas,
                Prefix.displaySize.x, true, true, true, 0, 0, {})
        findViewById<RelativeLayout>(R.id.titleRelativeLayout).addView(ll)

        // プロフィール
        var pd : ProfileParams = realmManager.getLastProfile()
        // An index of -1 means no history record is selected. Any index of 0 or more swaps in the
        // profile stored with that record, and the !! throws if no profile matches its profileId.
        if (sdp.selectedAppraisalHistoryIndexNumber > -1) {
            val ahd : AppraisalHistoryParams = realmManager.getAppraisalHistory(sdp.selectedAppraisalHistoryIndexNumber)
            pd = realmManager.getProfile(ahd.profileId)!!
        }
        findViewById<TextView>(R.id.lastName).text = pd.lastName
        findViewById<TextView>(R.id.firstName).text = pd.firstName
        findViewById<TextView>(R.id.gender).text = pd.gender
        // The target name and gender are written only when this check passes; otherwise the target
        // views keep whatever the layout gives them.
        if (CommonMethods.isInputtedTargetProfile(pd)) {
            findViewById<TextView>(R.id.targetLastName).text = pd.targetLastName
            findViewById<TextView>(R.id.targetFirstName).text = pd.targetFirstName
            findViewById<TextView>(R.id.targetGender).text = pd.targetGender
        }

        // モチーフ
        val rid = realmManager.getResultImage(itemcd)
        // The motif string is read as two integers joined by "_", such as "3_7". Each part gets
        // 100 added to form a drawable name, so "3" becomes res_type10_103 and "7" becomes
        // res_type30_107. Text with no "_" fails at index 1, and non-numeric parts make toInt()
        // throw. With no entry, no motif is loaded.
        if (rid.firstOrNull() != null) {
            val motifDataMe = rid[0]!!.motifDataMe
            val arrayMotifME = motifDataMe.split("_".toRegex())
            val motifMe01 = arrayMotifME[0]
            val motifMe02 = arrayMotifME[1]

            // A person value of "1" is a single reading: it loads only the user's motif and tarot
            // images, then removes the target profile block and the partner motif layout. Any
            // other value is treated as a pair reading.
            if (contentsInfoDatas.person.equals("1")) {
                // 個人
                this.loadImage(findViewById<ImageView>(R.id.myMotif_1),
                        "res_type10_" + (motifMe01.toInt() + 100)   )
                this.loadImage(findViewById<ImageView>(R.id.myTarot_1),
                        "res_type30_" + (motifMe02.toInt() + 100)     )
                findViewById<RelativeLayout>(R.id.profileTargetRelativeLayout)
                        .removeView(findViewById<LinearLayout>(R.id.profileTargetLinearLayout))
                findViewById<RelativeLayout>(R.id.profileTargetRelativeLayout)
                        .removeView(findViewById<RelativeLayout>(R.id.motifYouRelativeLayout))
            } else {
                // ペア
                val motifDataYou = rid[0]!!.motifDataYou
                // The partner's motif uses the same "a_b" form with different prefixes; for
                // example "5_2" loads res_type20_105 and res_type40_102. In pair mode the second
                // part of the user's own motif is not used.
                val arrayMotifYOU = motifDataYou.split("_".toRegex())
                val motifYou01 = arrayMotifYOU[0]
                val motifYou02 = arrayMotifYOU[1]
                this.loadImage(findViewById<ImageView>(R.id.myMotif_1),
                        "res_type10_" + (motifMe01.toInt() + 100)   )
                this.loadImage(findViewById<ImageView>(R.id.yourMotif_1),
                        "res_type20_" + (motifYou01.toInt() + 100)   )
                this.loadImage(findViewById<ImageView>(R.id.OurTarot),
                        "res_type40_" + (motifYou02.toInt() + 100)     )
                findViewById<RelativeLayout>(R.id.motifTitleMeFreeRelativeLayout).removeAllViews()
            }
        }

        // 課金処理の初期化
        billingManager.initialize(this, spm, {
            // This first callback follows a completed purchase. It records a history entry under
            // "GKO" for the item currently stored as selected, linked to the last profile
            // returned. It then restarts this screen so that it is rebuilt from the new data.
            progressBar.visibility = View.INVISIBLE
            // 鑑定履歴を保存
            val sdp = realmManager.getSelectedData()
            val pd  = realmManager.getProfile()
            realmManager.saveAppraisalHistory("GKO", sdp.itemcd, pd.last()!!.id)
            // 結果画面を再表示
            val intent = Intent(this, ResultActivity::class.java)
            this.presentNextActivity(this, intent, isLeft = true, frags = "right")
        }, {
            // The second callback only hides the progress bar and leaves the screen as it is.
            progressBar.visibility = View.INVISIBLE
        })

        // サブメニュー
        val preResultDatas = realmManager.getPreResult(itemcd)
        val resultSubMenuDatas = realmManager.getResultSubMenu(itemcd)
        val data = realmManager.getProfile()
        // Rows pair preResultDatas[i] with resultSubMenuDatas[i] by index, so the pre-result list
        // needs at least as many entries as the sub-menu list. With no sub-menus the range is
        // empty and no rows are added.
        for (i in 0..resultSubMenuDatas.size - 1) {
            val rl = RelativeLayout(this, null)
            rl.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
            val ll = makeSubMenu(
                    this, idManager, contentsInfoDatas, preResultDatas[i]!!, resultSubMenuDatas[i]!!,
                    appCode, isTrial, false
            ) {
                // The progress bar doubles as a busy flag. While it is visible, further taps do
                // nothing, so a second purchase cannot start until a billing callback hides it.
                if (progressBar.visibility != View.VISIBLE) {
                    progressBar.visibility = View.VISIBLE
                    // 購入して再鑑定
                    val sku = itemcd.toLowerCase()
                    // Saving "ResultToResult" with index -1 means the rebuilt screen shows the
                    // last profile. It is also not treated as a trial, since the name lacks
                    // "Partly", and its back button goes to the menu list.
                    realmManager.saveSelectedData(appCode, itemcd, "ResultToResult", -1)
                    this.billingManager.launchBuy(this, sku, false)
                }
            }
            ll.id = idManager.getNewId()
            rl.addView(ll)
            findViewById<LinearLayout>(R.id.subMenuLinearLayout).addView(rl)
        }

        // 他のおすすめ鑑定
        val rm = contentsInfoDatas.recommends.split("_")
        for (i in 0..rm.size - 1) {
            // A separate lambda is built for each index, so each one captures its own rm[i]. Both
            // the recommendation title and its optional preview sub-menu call it, and the same
            // busy-flag check blocks repeated taps.
            val getPreResultWithTransActivity = {
                if (progressBar.visibility != View.VISIBLE) {
                    progressBar.visibility = View.VISIBLE
                    // 鑑定前情報に登録
                    CommonMethods.savePreResult(realmManager, "GKO", rm[i], {
                        // 前画面情報を保存
                        realmManager.saveSelectedData("GKO", rm[i], "Result", -1)
                        val intent = Intent(this@ResultActivity, PreResultActivity::class.java)
                        this@ResultActivity.presentNextActivity(this@ResultActivity, intent, isLeft = true, frags = "right")
                        progressBar.visibility = View.INVISIBLE
                    }, {
                        progressBar.visibility = View.INVISIBLE
                    })
                }
            }
            val contentsInfoDatasRecommend = realmManager.getContentsInfo(appCode, rm[i])
            val ll = makeMenuTitle(
                    this, idManager, contentsInfoDatasRecommend, Prefix.displaySize.x, true, false, false, 0, 0, { getPreResultWithTransActivity() }
            )
            findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(ll)
            // Only the first two recommendations get a preview, and only on non-trial results. The
            // preview uses element 1 of each list, which is why both sizes must be above 1.
            if (i < 2 && !isTrial) {
                // 「0」もしくは「1」の場合は取得
                val resultSubMenuDatasRecommend = realmManager.getResultSubMenu(rm[i])
                val preResultDatasRecommend     = realmManager.getPreResult(rm[i])
                if (resultSubMenuDatasRecommend.size > 1 && preResultDatasRecommend.size > 1) {
                    val ll = makeSubMenu(
                            this, idManager, contentsInfoDatasRecommend, preResultDatasRecommend[1]!!, resultSubMenuDatasRecommend[1]!!,
                            appCode, true, true, { getPreResultWithTransActivity() }
                    )
                    findViewById<LinearLayout>(R.id.recommendLinearLayout).addView(ll)
                }
            }
        }

        // アイコン広告（共通）
        val anRl = makeIconAd(idManager, realmManager, this)
        // The padding is in pixels and leaves 100 pixels of space below the icon ad.
        anRl.setPadding(0, 0, 0, 100)
        findViewById<RelativeLayout>(R.id.iconAdRelativeLayout).addView(anRl)

        // A paid, non-trial result removes the ad web view and its matching bottom margin. Trial
        // or free ("0" price) results keep them only when showAdFlag is "1"; otherwise the else
        // branch removes them as well.
        if (!isTrial && contentsInfoDatas.price != "0") {
            // マージン部と広告部の削除
            findViewById<RelativeLayout>(R.id.subRelativeLayout)
                    .removeView(findViewById<View>(R.id.bottomMarginView))
            findViewById<RelativeLayout>(R.id.mainRelativeLayout)
                    .removeView(findViewById<WebView>(R.id.advertising3))

        } else {
            // マージン部と広告部の生成

            if (spm.showAdFlag == "1") {

                // ＠＠＠Wish：Api21以上のWebViewの挙動対策のために弾く必要あり
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The setter exists only from API 21, which is why it is guarded.
                    findViewById<WebView>(R.id.advertising3).settings.mixedContentMode = MIXED_CONTENT_NEVER_ALLOW
                }
                // ＠＠＠Wish：ここまで

                // JavaScriptを有効化
                findViewById<WebView>(R.id.advertising3).settings.javaScriptEnabled = true
                // 登録用パラメータ
                val ad3LayoutParamas = findViewById<WebView>(R.id.advertising3).layoutParams as RelativeLayout.LayoutParams
                val bottomMarginLayoutParams = findViewById<View>(R.id.bottomMarginView).layoutParams as RelativeLayout.LayoutParams
                // adセット
                ad3LayoutParamas.width  = matchParent
                // The ad height comes from calculationWebViewFitIncreaseWidth, given a 640x96 base
                // size and a factor of 1.0, and only its y value is used. The width fills the
                // parent.
                ad3LayoutParamas.height =  calculationWebViewFitIncreaseWidth(this, 1.0f, Point(640, 96)).y
                findViewById<WebView>(R.id.advertising3).layoutParams = ad3LayoutParamas
                findViewById<WebView>(R.id.advertising3).loadUrl(Prefix.advertisingUrl(2))
                // The bottom margin view takes the same height as the ad, so the reserved space
                // matches what the ad covers.
                bottomMarginLayoutParams.height = ad3LayoutParamas.height

            } else {
                // マージン部と広告部の削除
                findViewById<RelativeLayout>(R.id.subRelativeLayout)
                        .removeView(findViewById<View>(R.id.bottomMarginView))
                findViewById<RelativeLayout>(R.id.mainRelativeLayout)
                        .removeView(findViewById<WebView>(R.id.advertising3))
            }

        }

        // 戻るボタン
        findViewById<Button>(R.id.backButton).setOnClickListener {
            // The route is chosen from the beforeViewName captured in onCreate, and both targets
            // open with the same left-slide transition.
            if (beforeViewName.contains("AppraisalHistory")) {
                val intent = Intent(this@ResultActivity, AppraisalHistoryActivity::class.java)
                this@ResultActivity.presentNextActivity(this@ResultActivity, intent, isLeft = true, frags = "right")
            } else {
                val intent = Intent(this@ResultActivity, MenuListActivity::class.java)
                this@ResultActivity.presentNextActivity(this@ResultActivity, intent, isLeft = true, frags = "right")
            }
        }

        // トップに戻るボタン
        findViewById<Button>(R.id.backTopButton).setOnClickListener {
            val intent = Intent(this@ResultActivity, TopActivity::class.java)
            this@ResultActivity.presentNextActivity(this@ResultActivity, intent, isLeft = true, frags = "right")
        }
    }

    override fun onResume() {
        super.onResume()

        // 課金処理を再開
        billingManager.resume()
    }

    override fun onBackPressed() {
        // super.onBackPressed is not called. Instead, the previous screen name is read fresh from
        // storage, the routing listener is reinstalled on the back button, and the button is
        // clicked. This way the system back key reaches the same destination as the on-screen
        // button.
        val sdp = realmManager.getSelectedData()
        val beforeViewName = sdp.beforeViewName
        // 戻るボタン
        findViewById<Button>(R.id.backButton).setOnClickListener {
            if (beforeViewName.contains("AppraisalHistory")) {
                val intent = Intent(this@ResultActivity, AppraisalHistoryActivity::class.java)
                this@ResultActivity.presentNextActivity(this@ResultActivity, intent, isLeft = true, frags = "right")
            } else {
                val intent = Intent(this@ResultActivity, MenuListActivity::class.java)
                this@ResultActivity.presentNextActivity(this@ResultActivity, intent, isLeft = true, frags = "right")
            }
        }
        findViewById<Button>(R.id.backButton).performClick()
    }
}
