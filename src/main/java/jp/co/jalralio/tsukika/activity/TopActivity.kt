/*
 * Start screen that wires each of three buttons to open its own screen, by looping over a map from
 * button id to activity class.
 */
package jp.co.jalralio.tsukika.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import jp.co.jalralio.tsukika.R

/**
 * The start screen: one button for each of the three static screens.
 */
class TopActivity : CustomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top)

        val screens = mapOf(
                R.id.introductionButton to DivinationIntroductionActivity::class.java,
                R.id.fortuneTellerButton to FortuneTellerActivity::class.java,
                R.id.appNaviButton to FortuneAppNaviActivity::class.java)
        for ((buttonId, screen) in screens) {
            findViewById<Button>(buttonId).setOnClickListener {
                // isLeft false keeps this screen open beneath the new one, and "left" matches no
                // branch in presentNextActivity, so no custom transition runs.
                this.presentNextActivity(this, Intent(this, screen), false, "left")
            }
        }
    }
}
