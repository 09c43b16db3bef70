/*
 * Holds app-wide settings in one companion object: fixed texts, contact strings, credentials, URL
 * constants and small functions that build request URLs. The boolean forDebug picks the API host
 * and test flags through the then extension, so changing it switches every builder that reads it.
 * The three builders under the shared host join it with segment, an app code and a fixed tail.
 * displaySize and inputEditTextLength are process-wide mutable state held here.
 */
package jp.co.jalralio.tsukika

import android.graphics.Point

/**
 * The class is abstract and has no instance members, so everything is reached as Prefix.name.
 */
abstract class Prefix {

    companion object {
        // 開発環境を使う場合はtrue. 本番環境を使う場合はfalse
        const val forDebug = false

        // パッケージネーム PlayStoreのURLに含まれる部分
        const val packageName = "jp.co.jalralio.tsukika"

        // 外部アプリコード
        const val externalAppCode = "wmtvkika"
        /**
         * URL builders take their own appCode parameter, which shadows this constant inside them.
         */
        const val appCode = "GKO"

        // プロジェクト名
        const val projectName = "TsukikaFotrune"

        const val appName = "霊視占い"
        const val mailTitle = "問い合わせ：TsukikaFotrune"
        /**
         * appName is interpolated into the template; the description token is a plain literal in
         * the text.
         */
        const val mailBody = "平素は$appName"+"をご愛顧いただき誠にありがとうございます。\n" +
                "以下お問い合わせ内容をご記述の上、送信ボタンを押していただけますようお願いいたします。\n\n" +
                "◆端末情報：<description>\n" +
                "◆メニュー名：\n" +
                "◆お名前：\n" +
                "◆お問い合わせ内容：\n\n\n"
        const val inquiryAddress = "info@vendor.example"
        const val appType = 2
        const val appManagerDataUrl = "https://app.vendor-apps.example/AppManager/apps/show?packagename=jp.co.jalralio.tsukika"
        const val fortuneAppNaviUrl = "https://app.vendor-apps.example/osusume/osusumes"
        const val divinationIntroduction1 = "【何で、何で、何でバレたの……!?】\n自分の胸だけに仕舞っていた秘密も筒抜け。\n心にかかった鍵を解除し、奥の奥まで見通す靈通師　星羅。\n大好きな彼/彼女、同僚/上司、周囲の異性の心の中が全部解る……\n一度占えば病みつきになる、口コミ殺到＆再訪続出の霊視リーディング。"
        const val fortuneTellerText1 = "幼少の頃より霊視・透視の能力を持つ。\nさまざまな神秘体験を経て、過去、現在、未来を自由に行き来して見通す神世の力を授かることで、宇宙に存在するものの全てにエネルギーが宿り知性があることを痛感。\n\nそのエネルギーを活用し、知恵の宝庫となる占術も併用しながらの魂の救済行動は、多くの相談者からの厚い信頼を得る。\n個人鑑定、講師活動など活動は多岐にわたる。\n\n◆執筆・寄稿・メディア出演\n\n・2016年3月11日～　マイナビニュース　風水コーナー　連載中（2019年4月5日現在）\n・2007年12月14日　東海ウォーカー　新年特大号　寄稿\n・2013年11月18日　マイナビニュース　当たる占いレポート　取材記事掲載\n・2014年8月8日　FM軽井沢「Ready Steady Go」出演\n公式HP\n\n『星羅　占い』でご検索ください。"
        const val fortuneTellerText2 = "私は感じます。\n「あなたをいつでも忘れない。」\n過去に進み、未来へ戻る旅を続ける魂が、\nあなたに寄り添い、そう語りかけるのを。\n\n透明な太陽を通り抜け、\n過去世、現世、来世、守護霊、ハイヤーセルフ、宇宙……\n時間と空間を駆け巡り、\n時空を超えて、霊視、透視をしながら真実を視つける私に。\n\n私は視えます。\n暗闇の中に浮かぶ、漆黒の月。\nそれは、あなたの魂の嘆き、苦悩。\n\n私は知っています。\nたとえあなたが、\n癒えることのない悲しみ、大切なものを奪われた喪失感、\n人生の迷い、深い絶望の中にいたとしても。\n大いなる存在が告げる、\nあなたに巡り来る運命、未来を動かし大切な人と深くつながる方法を。\n\n私は救います。\nすべての力で愛のメッセージとヒーリングを、あなたに贈ります。\nその時、愛のエネルギーは\nじんわりとあなたの心に染み込み、魂は癒されます。\n滞りは解かれ循環を生み、幸せに向かって動きはじめます。\n明るく輝く光となって。\n\nどうぞ笑顔で。"
        const val gcmSenderId = "YOUR_GCM_SENDER_ID"
        const val skipPurchase = false
        const val purchaseHeader = ""
        const val partlyMaxIndexNumber = 3   // 一部無料メニューの最大個数

        // おすすめ広告のパターン数
        const val recommendBodyIndexNumber = 2

        // APIサーバーのドメイン
        const val productionDomain = "app-api.vendor-apps.example"
        /**
         * Besides fortuneApiUrl, sendPurchaseDataUrl reads this domain directly.
         */
        const val developmentDomain = "api-test-new.vendor-apps.example"

        // 運営URL関係
        const val fortuneApiAuthId = "appuser"
        const val fortuneApiAuthPassword = "YOUR_FORTUNE_API_PASSWORD"
        const val gcmAddTermUrl = "https://app.vendor-apps.example/GCMServer/register"
        /**
         * Both result API constants end in a question mark, so anything appended becomes the query
         * string.
         */
        const val concourseResultApiUrl = "https://fortune-content.example/api/wmtvkika/Fortune.php?"
        const val concourseResultSubMenuApiUrl = "https://fortune-content.example/api/wmtvkika/Fortune.SubMenu.php?"

        /**
         * The concatenation adds a second query parameter, num=15, after os=android.
         */
        const val iconAdDataUrl = "https://app.vendor-apps.example/AppManager/apps/sort/recent?os=android" + "&num=15"

        // エラーメッセージ
        const val connectionErrorMainMessage = "サーバーとの通信に失敗しました。"
        const val connectionErrorSubMessage = "通信環境をお確かめ下さい。"
        const val preResultProfileNothingMainMessage = "プロフィールが登録されていません。"
        const val preResultProfileNothingSubMessage = "OKを押すとプロフィール登録画面へ移動します。"
        const val preResultProfileShortageMainMessage = "プロフィール情報が不足しています。"
        const val preResultProfileShortageSubMessage = "このメニューは二人用メニューです。自分と相手のプロフィールを入力してください。「OK」を押すとプロフィール登録画面へ移動します。"

        /**
         * Private and read only through getInputEditTextLength, so outside code cannot change it.
         */
        private var inputEditTextLength = 8

        // 条件がtrueの場合のみotherを返し、falseの場合はnullを返す
        fun <T> Boolean.then(other: T): T? = if (this) other else null

        fun resultApiAuthId(): String = "appuser"
        fun resultApiAuthPassword(): String = "YOUR_RESULT_API_PASSWORD"
        fun fortuneApiUrl() = "https://" + (forDebug.then(developmentDomain) ?: productionDomain)
        /**
         * For example, contentsInfoUrl("GKO") yields the API host, then
         * "/external_app/GKO/contents_info"; preResultUrl and lastUpdateUrl follow the same
         * pattern.
         */
        fun contentsInfoUrl(appCode: String): String = fortuneApiUrl() + "/" + segment + "/" + appCode + "/contents_info"
        fun preResultUrl(appCode: String, itemcd: String): String = fortuneApiUrl() + "/" + segment + "/" + appCode + "/" + itemcd + "/preresult"
        fun lastUpdateUrl(appCode: String): String = fortuneApiUrl() + "/" + segment + "/" + appCode + "/last_update"
        /**
         * With forDebug false the suffix is empty, so the path runs "webapi/", then
         * externalAppCode, then "/SenpoResult".
         */
        fun resultUrl(appCode: String, itemcd: String): String {
            return "https://service.fortune-api.example/webapi" + (forDebug.then("_test2") ?: "") + "/" +
                    externalAppCode + "/" + "SenpoResult"
        }
        /**
         * For adNumber 2 the path ends with "TsukikaFotrune/ad2.html".
         */
        fun advertisingUrl(adNumber: Int): String = "https://vendor.example/dev/ad_android/$projectName/" + "ad" + adNumber.toString() + ".html"
        // 購入データの送信先は常に開発環境のドメイン
        fun sendPurchaseDataUrl(): String = "https://" + developmentDomain + "/gazer/purchase" +
                "?"
        /**
         * The projectName parameter shadows the companion constant, so the caller's value goes
         * into the file name.
         */
        fun iconAdImageUrl(projectName: String): String = "https://hp-img.vendor-apps.example/dev/app/images/Icon@2x-" + projectName + ".png"
        /**
         * The isTest flag is "true" only when forDebug is true, otherwise "false".
         */
        fun newAppInfoGeneratorUrl(): String = "https://app.vendor-apps.example/NewAppInfoGenerator/json/show" +
                "?flag[isAndroid]=true" + "&flag[isTest]=" + (forDebug.then("true") ?: "false")

        /**
         * A shared mutable Point that starts at (0, 0) until some code assigns it.
         */
        var displaySize = Point()
        /**
         * A val rather than a const; it is set when the companion is initialised, before any
         * builder can run.
         */
        val segment = "external_app"

        // 入力キーボード上部表示用LINE想定表示幅
        const val lineDefaultDisplayWidth = 568
        // 入力キーボードEditText長さ取得用Editテキストサイズ
        fun getInputEditTextLength(): Int = inputEditTextLength

        // プロフィールプリセット使用メニュー順番
        val menuCategories = arrayListOf<String>("完全無料", "特別パック", "年運", "人生", "出会い", "恋愛", "不倫", "復縁", "結婚", "仕事", "あの人の気持ち", "片想い", "2人の宿縁", "官能", "恋の行方", "苦しい恋", "復活愛", "特別価格あの人の気持ち")

        // プロフィールプリセット使用項目順番(姓、名前、性別、相手姓、相手名前、相手性別)
        val useProfiles = arrayListOf<String>("lastName", "firstName", "gender", "targetLastName", "targetFirstName", "targetGender")


    }



}
