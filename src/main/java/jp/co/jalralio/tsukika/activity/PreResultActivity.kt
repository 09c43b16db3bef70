/*
 * Shows the menu last saved as selected. After the base screen sets its caption, it appends a
 * title line with title, price and person count. It then adds one white text per stored pre-result
 * title for that item code, in stored order.
 */
package jp.co.jalralio.tsukika.activity

import android.os.Bundle
import android.widget.LinearLayout
import jp.co.jalralio.tsukika.R
import jp.co.jalralio.tsukika.make.classes.makeMenuTitle
import jp.co.jalralio.tsukika.make.classes.makeText

/**
 * The selected menu's title and its stored pre-result titles.
 */
class PreResultActivity : MenuListActivity("鑑定前情報") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lookups throw when nothing matches: last() when no selection was ever saved, and
        // first() when no contents row has both codes.
        val sdp = realmManager.getSelectedData()
        val list = findViewById<LinearLayout>(R.id.listLinearLayout)
        list.addView(makeMenuTitle(this, idManager, realmManager.getContentsInfo(sdp.appCode, sdp.itemcd),
                matchParent, true, true, true, 0, 0, {}))
        for (preResult in realmManager.getPreResult(sdp.itemcd)) {
            list.addView(makeText(this, preResult.title))
        }
    }
}
