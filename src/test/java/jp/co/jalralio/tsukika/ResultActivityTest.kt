/*
 * Robolectric tests that seed the database through their own RealmManager, save a selected menu,
 * build ResultActivity and check what it shows and where its buttons lead. The activity reads the
 * same database file, so rows written here, and later updates, reach any activity built
 * afterwards. The fetch tests depend on the fortuneApiUrl system property. The purchase tests
 * depend on the static BillingStore.paidItems.
 */
package jp.co.jalralio.tsukika

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.jalralio.tsukika.activity.AppraisalHistoryActivity
import jp.co.jalralio.tsukika.activity.MenuListActivity
import jp.co.jalralio.tsukika.activity.PreResultActivity
import jp.co.jalralio.tsukika.activity.ResultActivity
import jp.co.jalralio.tsukika.activity.TopActivity
import jp.co.jalralio.tsukika.model.realm.AppraisalHistoryParams
import jp.co.jalralio.tsukika.model.realm.PreResultParams
import jp.co.jalralio.tsukika.model.realm.RealmManager
import jp.co.jalralio.tsukika.model.realm.SelectedDataParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BillingStore

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {
    private val realm = RealmManager(RuntimeEnvironment.getApplication())

    /**
     * Same positional insert as RealmManager's private one, so values must follow each table's
     * column order.
     */
    private fun insert(table: String, vararg values: Any) =
            realm.writableDatabase.execSQL("INSERT INTO $table VALUES (${values.joinToString { "?" }})", values)

    // Menu 101 (recommending 102 and 103), two profiles (the last with a target) and an icon ad.
    private fun open(person: String, price: String, origin: String, index: Int = -1): ResultActivity {
        // Pre-results and sub-menus are seeded for 101 and 102 only, two of each, so 103 has none;
        // the history entry points at profile 1, while the last profile is 2.
        insert("ContentsInfoParams", "GKO", "101", "あの人の本音", price, person, "102_103")
        insert("ContentsInfoParams", "GKO", "102", "今年の運勢", "0", "1", "")
        insert("ContentsInfoParams", "GKO", "103", "二人の縁", "300", "2", "")
        insert("ProfileParams", 1, "山田", "花子", "女性", "", "", "")
        insert("ProfileParams", 2, "佐藤", "一郎", "男性", "鈴木", "春子", "女性")
        insert("AppraisalHistoryParams", "GKO", "101", 1)
        insert("ResultImageParams", "101", "3_7", "5_9")
        for (itemcd in listOf("101", "102")) for (n in 1..2) {
            insert("PreResultParams", itemcd, "鑑定前$itemcd-$n")
            insert("ResultSubMenuParams", itemcd, "項目$itemcd-$n", "結果$itemcd-$n")
        }
        insert("IconAdParams", "星の占い", "jp.example.star")
        // origin becomes beforeViewName and index the history position, -1 by default; setup()
        // runs create, start and resume, so the screen is built from these rows.
        realm.saveSelectedData("GKO", "101", origin, index)
        return Robolectric.buildActivity(ResultActivity::class.java).setup().get()
    }

    /**
     * Collects texts depth-first in child order; Buttons are TextViews, so their labels appear
     * among the texts.
     */
    private fun texts(view: View): List<String> =
            if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else listOfNotNull((view as? TextView)?.text?.toString())

    /**
     * Compares images by the resource id the shadow records the drawable was created from.
     */
    private fun drawableOf(activity: ResultActivity, id: Int) =
            shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    private fun startedBy(activity: ResultActivity, buttonId: Int): String {
        activity.findViewById<View>(buttonId).performClick()
        // component!! fails the test if the click started an intent with no explicit class.
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    private fun historyCount() = realm.readableDatabase.rawQuery("SELECT * FROM AppraisalHistoryParams", null).use { it.count }

    /**
     * paidItems is static, so a purchase made in one test would otherwise carry into the next.
     */
    @After
    fun resetStore() = BillingStore.paidItems.clear()

    @Test
    fun showsOnePersonReading() {
        // Person "1" and price "500" give a one-person layout with no target or partner views;
        // with origin MenuList the shown profile is the last one, 2.
        val result = open("1", "500", "MenuList")
        assertEquals(listOf("あの人の本音　500円　1人用"), texts(result.findViewById(R.id.titleRelativeLayout)))
        assertEquals("佐藤一郎男性", listOf(R.id.lastName, R.id.firstName, R.id.gender).joinToString("") { result.findViewById<TextView>(it).text })
        assertEquals(R.drawable.res_type10_103, drawableOf(result, R.id.myMotif_1))
        assertEquals(R.drawable.res_type30_107, drawableOf(result, R.id.myTarot_1))
        assertNull(result.findViewById(R.id.profileTargetLinearLayout))
        assertNull(result.findViewById(R.id.motifYouRelativeLayout))
        // Not a trial, so each sub-menu shows its pre-result title, its result text and a
        // rereading button.
        assertEquals(listOf("鑑定前101-1", "結果101-1", "購入して再鑑定", "鑑定前101-2", "結果101-2", "購入して再鑑定"),
                texts(result.findViewById(R.id.subMenuLinearLayout)))
        assertEquals(listOf("今年の運勢", "鑑定前102-2", "鑑定する", "二人の縁"), texts(result.findViewById(R.id.recommendLinearLayout)))

        // Child 0 is the RelativeLayout from makeIconAd, and its first child is the single seeded
        // ad.
        val iconAd = result.findViewById<ViewGroup>(R.id.iconAdRelativeLayout).getChildAt(0) as ViewGroup
        assertEquals(listOf("星の占い"), texts(iconAd))
        iconAd.getChildAt(0).performClick()
        assertEquals("market://details?id=jp.example.star", shadowOf(result).nextStartedActivity.dataString)
    }

    @Test
    fun showsPairReadingAndHidesResultTextsInTrial() {
        // Origin PartlyResult is the trial case: sub-menus lose their result texts and
        // recommendations keep only their titles.
        val result = open("2", "0", "PartlyResult")
        assertEquals("鈴木春子女性", listOf(R.id.targetLastName, R.id.targetFirstName, R.id.targetGender).joinToString("") { result.findViewById<TextView>(it).text })
        assertEquals(R.drawable.res_type10_103, drawableOf(result, R.id.myMotif_1))
        assertEquals(R.drawable.res_type20_105, drawableOf(result, R.id.yourMotif_1))
        assertEquals(R.drawable.res_type40_109, drawableOf(result, R.id.OurTarot))
        assertNull(result.findViewById(R.id.myTarot_1))
        assertEquals(listOf("鑑定前101-1", "購入して再鑑定", "鑑定前101-2", "購入して再鑑定"), texts(result.findViewById(R.id.subMenuLinearLayout)))
        assertEquals(listOf("今年の運勢", "二人の縁"), texts(result.findViewById(R.id.recommendLinearLayout)))
    }

    @Test
    fun historyEntryShowsItsProfileAndBackGoesToTheHistory() {
        // From the history, index 0 points at profile 1, whose target fields are empty, so the
        // target name is blank even for a two-person menu.
        val result = open("2", "500", "AppraisalHistory", 0)
        assertEquals("山田", result.findViewById<TextView>(R.id.lastName).text)
        assertEquals("", result.findViewById<TextView>(R.id.targetLastName).text)
        assertEquals(AppraisalHistoryActivity::class.java.name, startedBy(result, R.id.backButton))
    }

    @Test
    fun backGoesToTheMenuListAndTopToTheTop() {
        val result = open("1", "500", "MenuList")
        assertEquals(MenuListActivity::class.java.name, startedBy(result, R.id.backButton))
        assertEquals(TopActivity::class.java.name, startedBy(result, R.id.backTopButton))
    }

    @Test
    fun freeContentShowsTheBottomAdAndPaidContentRemovesIt() {
        val free = open("1", "0", "MenuList")
        val ad = free.findViewById<WebView>(R.id.advertising3)
        // Free content loads the second advertising page; its height is display width × 96 / 640
        // (a width of 1080 gives 162), and the bottom margin view matches it.
        assertEquals(Prefix.advertisingUrl(2), shadowOf(ad).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ad.settings.mixedContentMode)
        assertEquals(Prefix.displaySize.x * 96 / 640, ad.layoutParams.height)
        assertEquals(ad.layoutParams.height, free.findViewById<View>(R.id.bottomMarginView).layoutParams.height)

        realm.writableDatabase.execSQL("UPDATE ContentsInfoParams SET price = ? WHERE itemcd = ?", arrayOf("500", "101"))
        // A second activity built after the price change reads the same selected data but the new
        // price.
        val paid = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        assertNull(paid.findViewById(R.id.advertising3))
        assertNull(paid.findViewById(R.id.bottomMarginView))
    }

    @Test
    fun opensWithoutAResultImageAndWithOneRecommendedSubMenu() {
        open("1", "500", "MenuList")
        // The screen must still open with no result image and leave the motif empty; without
        // sub-menu 102-2, item 102 shows only its title.
        realm.writableDatabase.execSQL("DELETE FROM ResultImageParams")
        realm.writableDatabase.execSQL("DELETE FROM ResultSubMenuParams WHERE title = ?", arrayOf("項目102-2"))
        val result = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        assertNull(result.findViewById<ImageView>(R.id.myMotif_1).drawable)
        assertEquals(listOf("今年の運勢", "二人の縁"), texts(result.findViewById(R.id.recommendLinearLayout)))
    }

    private fun clickFirstButton(result: ResultActivity, containerId: Int) =
            findButton(result.findViewById(containerId))!!.performClick()

    /**
     * Depth-first search that returns the first Button, or null when the tree has none.
     */
    private fun findButton(view: View): Button? =
            if (view is Button) view else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findButton(g.getChildAt(it)) } }

    @Test
    fun buyingARereadingNeedsAPaidPurchase() {
        val unpaid = open("1", "500", "MenuList")
        clickFirstButton(unpaid, R.id.subMenuLinearLayout)
        // The click saves 101 again as selected, with origin ResultToResult, before any payment is
        // checked.
        assertEquals(SelectedDataParams("GKO", "101", "ResultToResult", -1), realm.getSelectedData())
        assertEquals(View.INVISIBLE, unpaid.findViewById<View>(R.id.progressBar).visibility)
        // 101 is not in paidItems, so the purchase ends with no new history row and no navigation.
        assertEquals(1, historyCount())
        assertNull(shadowOf(unpaid).nextStartedActivity)

        BillingStore.paidItems.add("101")
        val paid = Robolectric.buildActivity(ResultActivity::class.java).setup().get()
        clickFirstButton(paid, R.id.subMenuLinearLayout)
        // Once paid, a second history row (index 1) records 101 with the last profile, 2, and the
        // screen reopens itself.
        assertEquals(AppraisalHistoryParams("GKO", "101", 2), realm.getAppraisalHistory(1))
        assertEquals(ResultActivity::class.java.name, shadowOf(paid).nextStartedActivity.component!!.className)
    }

    private fun openRecommendation(result: ResultActivity) {
        result.findViewById<LinearLayout>(R.id.recommendLinearLayout).getChildAt(0).performClick()
        val progressBar = result.findViewById<View>(R.id.progressBar)
        // The fetch runs on a background thread and posts its callback to the main looper, so this
        // idles the looper and waits up to 100 × 50 ms, about 5 s, for the progress bar to leave
        // VISIBLE.
        for (i in 1..100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (progressBar.visibility != View.VISIBLE) return
            Thread.sleep(50)
        }
    }

    @Test
    fun recommendationFetchesItsPreResultAndOpensIt() {
        // Fails with this message unless the property points at a server that answers the
        // pre-result request.
        assertNotNull("run the tests through stubs/api_server.py", System.getProperty("fortuneApiUrl"))
        val result = open("1", "500", "MenuList")
        openRecommendation(result)
        val titles = listOf("今のあなたの運気", "近づく出会い", "幸せへの鍵")
        // The three fetched titles replace the two seeded for 102, in response order.
        assertEquals(titles.map { PreResultParams("102", it) }, realm.getPreResult("102"))
        assertEquals(SelectedDataParams("GKO", "102", "Result", -1), realm.getSelectedData())
        assertEquals(PreResultActivity::class.java.name, shadowOf(result).nextStartedActivity.component!!.className)

        val preResult = Robolectric.buildActivity(PreResultActivity::class.java).setup().get()
        // PreResultActivity reads the last selected data, 102, whose price "0" and person "1" give
        // "無料" and "1人用"; the list's first text is dropped before comparing.
        assertEquals(listOf("鑑定前情報", "今年の運勢　無料　1人用") + titles, texts(preResult.findViewById(R.id.listLinearLayout)).drop(1))
    }

    @Test
    fun failedFetchHidesTheProgressBarAndOpensNothing() {
        val saved = System.getProperty("fortuneApiUrl")
        // Nothing listens on that port, so the connection fails and savePreResult takes its
        // failure callback.
        System.setProperty("fortuneApiUrl", "http://127.0.0.1:1")
        try {
            val result = open("1", "500", "MenuList")
            openRecommendation(result)
            assertEquals(View.INVISIBLE, result.findViewById<View>(R.id.progressBar).visibility)
            assertNull(shadowOf(result).nextStartedActivity)
            // The failed fetch never reaches replacePreResult, so the two seeded titles remain.
            assertEquals(2, realm.getPreResult("102").size)
        } finally {
            // Restored so later tests see the property as it was.
            if (saved == null) System.clearProperty("fortuneApiUrl") else System.setProperty("fortuneApiUrl", saved)
        }
    }
}
