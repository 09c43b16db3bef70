package jp.co.jalralio.tsukika.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import jp.co.jalralio.tsukika.R

/**
 * A caption and a back button to TopActivity; the list itself is not part of this program.
 * AppraisalHistoryActivity and PreResultActivity are built on the same screen.
 */
open class MenuListActivity(private val caption: String = "メニュー一覧") : CustomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.caption).text = caption

        findViewById<Button>(R.id.backButton).setOnClickListener {
            val toTopPage = Intent(this, TopActivity::class.java)
            this.presentNextActivity(this, toTopPage, true, "right")
        }
    }
}

class AppraisalHistoryActivity : MenuListActivity("鑑定履歴")
