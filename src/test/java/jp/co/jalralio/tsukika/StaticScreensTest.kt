/*
 * Robolectric tests for the start screen, the three static screens it opens and the address
 * builders in Prefix. Each screen is built with setup(), and buttons are clicked through
 * performClick. The intent a click started is then read back from the activity's shadow.
 */
package jp.co.jalralio.tsukika

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import jp.co.jalralio.tsukika.activity.DivinationIntroductionActivity
import jp.co.jalralio.tsukika.activity.FortuneAppNaviActivity
import jp.co.jalralio.tsukika.activity.FortuneTellerActivity
import jp.co.jalralio.tsukika.activity.TopActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StaticScreensTest {
    private fun clickAndGetStarted(activity: Activity, buttonId: Int): Intent {
        activity.findViewById<Button>(buttonId).performClick()
        // Null when the click started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Builds the screen, checks the first line and colour of each listed text view, then checks
     * that back opens TopActivity.
     */
    private fun assertWhiteTextAndBackToTop(screen: Class<out Activity>, firstLines: Map<Int, String>) {
        val activity = Robolectric.buildActivity(screen).setup().get()
        for ((id, firstLine) in firstLines) {
            val text = activity.findViewById<TextView>(id)
            // Each text must start with the given line followed by a newline and contain no "|"
            // anywhere; the colour must be plain white.
            assertTrue(text.text.startsWith(firstLine + "\n") && !text.text.contains("|"))
            assertEquals(Color.WHITE, text.currentTextColor)
        }
        assertEquals(TopActivity::class.java.name, clickAndGetStarted(activity, R.id.backButton).component!!.className)
    }

    @Test
    fun topButtonsOpenTheThreeScreens() {
        val top = Robolectric.buildActivity(TopActivity::class.java).setup().get()
        // Mirrors TopActivity's button map, so adding a screen there needs an entry here too.
        mapOf(R.id.introductionButton to DivinationIntroductionActivity::class.java,
                R.id.fortuneTellerButton to FortuneTellerActivity::class.java,
                R.id.appNaviButton to FortuneAppNaviActivity::class.java).forEach { (id, screen) ->
            assertEquals(screen.name, clickAndGetStarted(top, id).component!!.className)
        }
    }

    @Test
    fun introductionShowsItsTextInWhite() =
            assertWhiteTextAndBackToTop(DivinationIntroductionActivity::class.java,
                    mapOf(R.id.divinationIntroduction1 to "【何で、何で、何でバレたの……!?】"))

    @Test
    fun fortuneTellerShowsBothProfilesInWhite() =
            assertWhiteTextAndBackToTop(FortuneTellerActivity::class.java,
                    mapOf(R.id.fortuneTellerText1 to "幼少の頃より霊視・透視の能力を持つ。", R.id.fortuneTellerText2 to "私は感じます。"))

    @Test
    fun appNaviLoadsItsPageAndSendsTheInquiryMail() {
        val navi = Robolectric.buildActivity(FortuneAppNaviActivity::class.java).setup().get()
        val webView = navi.findViewById<WebView>(R.id.appNaviContent)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // The page is checked by the last URL the shadow WebView recorded as loaded.
        assertEquals("https://app.company.example/osusume/osusumes", shadowOf(webView).lastLoadedUrl)

        // The inquiry button builds a SENDTO mail intent with a mailto address, a fixed subject
        // and a body with device details.
        val mail = clickAndGetStarted(navi, R.id.inquiryButton)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@company.example", mail.dataString)
        assertEquals("問い合わせ：TsukikaFotrune", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body must carry a device line built from Build.DEVICE and the Android release,
        // ending in a newline.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("◆端末情報： 【${Build.DEVICE}】　Android ${Build.VERSION.RELEASE}\n"))
        // With no mail app on the device the tap opens nothing and the screen stays.
        shadowOf(navi.application).checkActivities(true)
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // this click passes only if the screen handles the failed start.
        navi.findViewById<Button>(R.id.inquiryButton).performClick()

        assertEquals(TopActivity::class.java.name, clickAndGetStarted(navi, R.id.backButton).component!!.className)
        // Back also finishes this screen, unlike TopActivity's forward moves.
        assertTrue(navi.isFinishing)
    }

    @Test
    fun prefixBuildsEachAddressFromItsParts() {
        val base = "https://app-api.vendor-apps.example"
        // The API addresses built from codes below start with this base, which is also the part
        // savePreResult swaps for the fortuneApiUrl property.
        assertEquals(base, Prefix.fortuneApiUrl())
        assertEquals("$base/external_app/GKO/contents_info", Prefix.contentsInfoUrl("GKO"))
        assertEquals("$base/external_app/GKO/101/preresult", Prefix.preResultUrl("GKO", "101"))
        assertEquals("$base/external_app/GKO/last_update", Prefix.lastUpdateUrl("GKO"))
        assertEquals("https://service.fortune-api.example/webapi/wmtvkika/SenpoResult", Prefix.resultUrl("GKO", "101"))
        assertEquals("https://vendor.example/dev/ad_android/TsukikaFotrune/ad2.html", Prefix.advertisingUrl(2))
        assertEquals("https://api-test-new.vendor-apps.example/gazer/purchase?", Prefix.sendPurchaseDataUrl())
        assertEquals("https://hp-img.vendor-apps.example/dev/app/images/Icon@2x-Other.png", Prefix.iconAdImageUrl("Other"))
        assertEquals("https://app.vendor-apps.example/NewAppInfoGenerator/json/show?flag[isAndroid]=true&flag[isTest]=false",
                Prefix.newAppInfoGeneratorUrl())
    }
}
