/*
 * Builders for views made in code: white text views, a menu title line, a sub-menu block with its
 * action button, image loading by drawable name, a size scaled to screen width, and a stacked list
 * of icon ads. Builders that set an id take it from IdManager, so several builders can fill one
 * screen without clashing ids.
 */
package jp.co.jalralio.tsukika.make.classes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import jp.co.jalralio.tsukika.Prefix.Companion.then
import jp.co.jalralio.tsukika.R
import jp.co.jalralio.tsukika.commons.IdManager
import jp.co.jalralio.tsukika.commons.getColor
import jp.co.jalralio.tsukika.model.realm.ContentsInfoParams
import jp.co.jalralio.tsukika.model.realm.PreResultParams
import jp.co.jalralio.tsukika.model.realm.RealmManager
import jp.co.jalralio.tsukika.model.realm.ResultSubMenuParams

internal fun makeText(context: Context, text: String): TextView {
    val tv = TextView(context)
    tv.text = text
    tv.setTextColor(getColor(context, R.color.whiteColor))
    return tv
}

// メニュータイトル。価格と人数はフラグがtrueの時だけ付ける
fun makeMenuTitle(context: Context, idManager: IdManager, contentsInfo: ContentsInfoParams, width: Int,
                  showTitle: Boolean, showPrice: Boolean, showPerson: Boolean,
                  topMargin: Int, bottomMargin: Int, onClick: () -> Unit): View {
    // With all flags true, price "500" and person "1" give the title, "500円" and "1人用" joined by
    // ideographic spaces; price "0" gives "無料", and any person other than "1" gives "2人用".
    val tv = makeText(context, listOfNotNull(
            showTitle.then(contentsInfo.title),
            showPrice.then(if (contentsInfo.price == "0") "無料" else contentsInfo.price + "円"),
            showPerson.then(if (contentsInfo.person == "1") "1人用" else "2人用")).joinToString("　"))
    tv.id = idManager.getNewId()
    val lp = ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    lp.topMargin = topMargin
    lp.bottomMargin = bottomMargin
    tv.layoutParams = lp
    tv.setOnClickListener { onClick() }
    return tv
}

// サブメニュー。お試しでは結果を出さない
fun makeSubMenu(context: Context, idManager: IdManager, contentsInfo: ContentsInfoParams, preResult: PreResultParams,
                resultSubMenu: ResultSubMenuParams, appCode: String, isTrial: Boolean, isRecommend: Boolean,
                onClick: () -> Unit): LinearLayout {
    val ll = LinearLayout(context)
    ll.orientation = LinearLayout.VERTICAL
    ll.addView(makeText(context, preResult.title))
    if (!isTrial) {
        ll.addView(makeText(context, resultSubMenu.text))
    }
    val button = Button(context)
    button.id = idManager.getNewId()
    // isRecommend picks the label, so the same builder serves recommended items and rereadings.
    button.text = if (isRecommend) "鑑定する" else "購入して再鑑定"
    button.setOnClickListener { onClick() }
    ll.addView(button)
    return ll
}

fun Activity.loadImage(imageView: ImageView, drawableName: String) {
    // getIdentifier returns 0 when no drawable has that name.
    imageView.setImageResource(resources.getIdentifier(drawableName, "drawable", packageName))
}

// 画面幅×ratioの幅と、sizeの縦横比を保つ高さ
fun calculationWebViewFitIncreaseWidth(context: Context, ratio: Float, size: Point): Point {
    val width = (context.resources.displayMetrics.widthPixels * ratio).toInt()
    // Uses integer math: ratio 0.5 on a 1080-pixel screen with size 640x96 gives 540 wide and
    // 540*96/640 = 81 high; a size whose x is 0 throws ArithmeticException.
    return Point(width, width * size.y / size.x)
}

// アイコン広告。タップでそのアプリのストアページを開く
fun makeIconAd(idManager: IdManager, realmManager: RealmManager, context: Context): RelativeLayout {
    val rl = RelativeLayout(context)
    var above = 0
    for (iconAd in realmManager.getIconAd()) {
        val tv = makeText(context, iconAd.appName)
        tv.id = idManager.getNewId()
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // above is 0 for the first entry, which sets no anchor and leaves it at the top; each
        // later entry sits below the previous one because above takes that entry's id.
        lp.addRule(RelativeLayout.BELOW, above)
        tv.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + iconAd.packageName)))
        }
        rl.addView(tv, lp)
        above = tv.id
    }
    return rl
}
