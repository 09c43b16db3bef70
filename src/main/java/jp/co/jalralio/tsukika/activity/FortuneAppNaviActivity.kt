/*
 * Shows a remote page in a WebView and offers a prefilled support mail. onCreate inflates the
 * layout, passes the progress bar to initialize and starts its alpha animation. It configures the
 * WebView before loading a fixed https address, then attaches two listeners. The back button
 * passes a TopActivity intent to presentNextActivity. The inquiry button builds a mailto intent
 * whose body template is filled with the device codename and Android release.
 */
package jp.co.jalralio.tsukika.activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import jp.co.jalralio.tsukika.R
import jp.co.jalralio.tsukika.commons.setAlphaAnimation

class FortuneAppNaviActivity: CustomActivity()  {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fortune_app_navi)

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        initialize(progressBar)

        //プログレスバーのアニメーション
        setAlphaAnimation(progressBar, 1.0f, 0.0f, 5000, 1000)

        // setMixedContentMode exists only from Lollipop (API 21), so the call is guarded; it keeps
        // the https page from loading http sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both lookups return the same view from the layout, so this mixed-content setting
            // applies to the WebView loaded below.
            val webView = findViewById<WebView>(R.id.appNaviContent)
            webView.settings.mixedContentMode = MIXED_CONTENT_NEVER_ALLOW
        }
        //WebビューでJavaScriptを使用できるようにする
        val webView = findViewById<WebView>(R.id.appNaviContent)
        // JavaScript is switched on before loadUrl, so scripts on the page run from its first
        // load.
        webView.settings.javaScriptEnabled = true

        webView.loadUrl("https://app.company.example/osusume/osusumes")

        val buttonBack = findViewById<Button>(R.id.backButton)
        buttonBack.setOnClickListener {
            val toTopPage = Intent(this, TopActivity::class.java)
            this.presentNextActivity(this, toTopPage, true, "right")
        }

        val buttonInquiry = findViewById<Button>(R.id.inquiryButton)
        buttonInquiry.setOnClickListener {
            val intent = Intent()
            intent.action = Intent.ACTION_SENDTO
            intent.type = "text/plain"
            // Setting data after type clears the type and leaves only the mailto URI, which
            // ACTION_SENDTO matches against mail apps.
            intent.data = Uri.parse("mailto:support@company.example")
            val model = Build.DEVICE
            val version = Build.VERSION.RELEASE
            val modelInfo = " 【$model】　Android $version"
            intent.putExtra(Intent.EXTRA_SUBJECT, "問い合わせ：TsukikaFotrune")
            intent.putExtra(Intent.EXTRA_TEXT, """平素は霊視占いをご愛顧いただき誠にありがとうございます。
                                            |以下お問い合わせ内容をご記述の上、送信ボタンを押していただけますようお願いいたします。
                                            |
                                            |◆端末情報：<description>
                                            |◆メニュー名：
                                            |◆お名前：
                                            |◆お問い合わせ内容：
                                            |
                                            |
                                            |""".trimMargin()
                .replace("<description>", modelInfo))
            // If no installed app handles mailto, startActivity throws ActivityNotFoundException,
            // and the tap opens nothing.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }
}
