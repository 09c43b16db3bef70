/*
 * Shows a static profile screen. After the layout is inflated and the progress bar is handed to
 * initialize, two TextViews get hard-coded multi-line texts. Each text is trimmed of its source
 * margin and set to the white color resource. The only interaction is the back button, which
 * passes a TopActivity intent to presentNextActivity with the same arguments as the introduction
 * screen.
 */
package jp.co.jalralio.tsukika.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import jp.co.jalralio.tsukika.R
import jp.co.jalralio.tsukika.commons.getColor

class FortuneTellerActivity : CustomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fortune_teller)

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        initialize(progressBar)

        val fortuneTellerText1 = findViewById<TextView>(R.id.fortuneTellerText1)
        // Lines holding only '|' survive trimMargin as empty lines and act as paragraph breaks.
        // The first line keeps its text unchanged because it has no margin prefix.
        fortuneTellerText1.text = """幼少の頃より霊視・透視の能力を持つ。
            |さまざまな神秘体験を経て、過去、現在、未来を自由に行き来して見通す神世の力を授かることで、宇宙に存在するものの全てにエネルギーが宿り知性があることを痛感。
            |
            |そのエネルギーを活用し、知恵の宝庫となる占術も併用しながらの魂の救済行動は、多くの相談者からの厚い信頼を得る。
            |個人鑑定、講師活動など活動は多岐にわたる。
            |
            |◆執筆・寄稿・メディア出演
            |
            |・2016年3月11日～　マイナビニュース　風水コーナー　連載中（2019年4月5日現在）
            |・2007年12月14日　東海ウォーカー　新年特大号　寄稿
            |・2013年11月18日　マイナビニュース　当たる占いレポート　取材記事掲載
            |・2014年8月8日　FM軽井沢「Ready Steady Go」出演
            |公式HP
            |
            |『月香　占い』でご検索ください。""".trimMargin()
        fortuneTellerText1.setTextColor(getColor(this, R.color.whiteColor))
        
        // The second view is filled the same way but on its own, so either text or color can be
        // changed without touching the other view.
        val fortuneTellerText2 = findViewById<TextView>(R.id.fortuneTellerText2)
        fortuneTellerText2.text = """私は感じます。
            |「あなたをいつでも忘れない。」
            |過去に進み、未来へ戻る旅を続ける魂が、
            |あなたに寄り添い、そう語りかけるのを。
            |
            |透明な太陽を通り抜け、
            |過去世、現世、来世、守護霊、ハイヤーセルフ、宇宙……
            |時間と空間を駆け巡り、
            |時空を超えて、霊視、透視をしながら真実を視つける私に。
            |
            |私は視えます。
            |暗闇の中に浮かぶ、漆黒の月。
            |それは、あなたの魂の嘆き、苦悩。
            |
            |私は知っています。
            |たとえあなたが、
            |癒えることのない悲しみ、大切なものを奪われた喪失感、
            |人生の迷い、深い絶望の中にいたとしても。
            |大いなる存在が告げる、
            |あなたに巡り来る運命、未来を動かし大切な人と深くつながる方法を。
            |
            |私は救います。
            |すべての力で愛のメッセージとヒーリングを、あなたに贈ります。
            |その時、愛のエネルギーは
            |じんわりとあなたの心に染み込み、魂は癒されます。
            |滞りは解かれ循環を生み、幸せに向かって動きはじめます。
            |明るく輝く光となって。
            |
            |どうぞ笑顔で。""".trimMargin()
        fortuneTellerText2.setTextColor(getColor(this, R.color.whiteColor))

        val buttonBack = findViewById<Button>(R.id.backButton)
        buttonBack.setOnClickListener {
            val toTopPage = Intent(this, TopActivity::class.java)
            // The false flag matches the introduction screen, while the web screen's back button
            // passes true.
            this.presentNextActivity(this, toTopPage, false, "right")
        }
    }

}
