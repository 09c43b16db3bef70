package jp.co.jalralio.tsukika.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.jalralio.tsukika.R
import jp.co.jalralio.tsukika.commons.getColor
import jp.co.jalralio.tsukika.make.classes.makeMenuTitle

/**
 * The selected menu's title and its stored pre-result titles.
 */
class PreResultActivity : MenuListActivity("鑑定前情報") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdp = realmManager.getSelectedData()
        val list = findViewById<LinearLayout>(R.id.listLinearLayout)
        list.addView(makeMenuTitle(this, idManager, realmManager.getContentsInfo(sdp.appCode, sdp.itemcd),
                matchParent, true, true, true, 0, 0, {}))
        for (preResult in realmManager.getPreResult(sdp.itemcd)) {
            val tv = TextView(this)
            tv.text = preResult.title
            tv.setTextColor(getColor(this, R.color.whiteColor))
            list.addView(tv)
        }
    }
}
