/*
 * Shows a fixed introduction screen. It inflates the layout and hands the progress bar to the
 * inherited initialize. It then fills one TextView with hard-coded text in the white color
 * resource and wires the back button to pass a TopActivity intent to presentNextActivity.
 */
package jp.co.jalralio.tsukika.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import jp.co.jalralio.tsukika.R
import jp.co.jalralio.tsukika.commons.getColor

class DivinationIntroductionActivity : CustomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_divination_introduction)

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        initialize(progressBar)

        val divinationIntroductionContent = findViewById<TextView>(R.id.divinationIntroduction1)
        // trimMargin removes each line's indentation up to and including the '|', so the alignment
        // used in source never shows on screen.
        divinationIntroductionContent.text = """【何で、何で、何でバレたの……!?】
            |自分の胸だけに仕舞っていた秘密も筒抜け。
            |心にかかった鍵を解除し、奥の奥まで見通す靈通師　月香。
            |大好きな彼/彼女、同僚/上司、周囲の異性の心の中が全部解る……
            |一度占えば病みつきになる、口コミ殺到＆再訪続出の霊視リーディング。""".trimMargin()
        divinationIntroductionContent.setTextColor(getColor(this, R.color.whiteColor))

        val buttonBack = findViewById<Button>(R.id.backButton)
        buttonBack.setOnClickListener {
            val toTopPage = Intent(this, TopActivity::class.java)
            this.presentNextActivity(this, toTopPage, false, "right")
        }
    }

}
