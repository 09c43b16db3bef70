/*
 * SQLite-backed storage for the app's records, with one plain data class per table. Reads go
 * through select, which returns every matching row ordered by rowid and maps each cursor row to a
 * data class by column position. Writes go through insert, which binds values by position. Column
 * order in onCreate, in the insert calls and in each mapper must therefore match, and several
 * getters pick a row by its place in insertion order.
 */
package jp.co.jalralio.tsukika.model.realm

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import jp.co.jalralio.tsukika.Prefix

data class SelectedDataParams(val appCode: String, val itemcd: String, val beforeViewName: String, val selectedAppraisalHistoryIndexNumber: Int)
data class ContentsInfoParams(val appCode: String, val itemcd: String, val title: String, val price: String, val person: String, val recommends: String)
data class ProfileParams(val id: Int, val lastName: String, val firstName: String, val gender: String,
                         val targetLastName: String, val targetFirstName: String, val targetGender: String)
data class AppraisalHistoryParams(val appCode: String, val itemcd: String, val profileId: Int)
data class ResultImageParams(val itemcd: String, val motifDataMe: String, val motifDataYou: String)
data class PreResultParams(val itemcd: String, val title: String)
data class ResultSubMenuParams(val itemcd: String, val title: String, val text: String)
data class IconAdParams(val appName: String, val packageName: String)

/**
 * The app's store: one table per model class, named as the class, with a column per field. Rows
 * are read back in insertion order.
 */
class RealmManager(context: Context) : SQLiteOpenHelper(context, Prefix.projectName + ".db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Columns without a type accept any value under SQLite's dynamic typing; only the INTEGER
        // ones are read back with getInt.
        listOf("SelectedDataParams(appCode, itemcd, beforeViewName, selectedAppraisalHistoryIndexNumber INTEGER)",
                "ContentsInfoParams(appCode, itemcd, title, price, person, recommends)",
                "ProfileParams(id INTEGER, lastName, firstName, gender, targetLastName, targetFirstName, targetGender)",
                "AppraisalHistoryParams(appCode, itemcd, profileId INTEGER)",
                "ResultImageParams(itemcd, motifDataMe, motifDataYou)",
                "PreResultParams(itemcd, title)",
                "ResultSubMenuParams(itemcd, title, text)",
                "IconAdParams(appName, packageName)").forEach { db.execSQL("CREATE TABLE $it") }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * A new cursor sits before the first row, so moveToNext runs before each read; the list has
     * one element per row and is empty when nothing matches.
     */
    private fun <T> select(table: String, where: String?, vararg args: String, row: (Cursor) -> T): List<T> =
            readableDatabase.query(table, null, where, args, null, null, "rowid").use { c ->
                List(c.count) { c.moveToNext(); row(c) }
            }

    /**
     * One ? per value keeps values out of the SQL text; values must follow the table's column
     * order and count.
     */
    private fun insert(db: SQLiteDatabase, table: String, vararg values: Any) =
            db.execSQL("INSERT INTO $table VALUES (${values.joinToString { "?" }})", values)

    /**
     * Saving appends a row, so the latest save wins; with nothing saved, last() throws
     * NoSuchElementException.
     */
    fun getSelectedData(): SelectedDataParams = select("SelectedDataParams", null) {
        SelectedDataParams(it.getString(0), it.getString(1), it.getString(2), it.getInt(3))
    }.last()

    fun saveSelectedData(appCode: String, itemcd: String, beforeViewName: String, index: Int) =
            insert(writableDatabase, "SelectedDataParams", appCode, itemcd, beforeViewName, index)

    /**
     * Throws NoSuchElementException when no row has both codes.
     */
    fun getContentsInfo(appCode: String, itemcd: String): ContentsInfoParams =
            select("ContentsInfoParams", "appCode = ? AND itemcd = ?", appCode, itemcd) {
                ContentsInfoParams(it.getString(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5))
            }.first()

    fun getProfile(): List<ProfileParams> = select("ProfileParams", null) {
        ProfileParams(it.getInt(0), it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5), it.getString(6))
    }

    /**
     * Null when no profile has that id; with duplicate ids the earliest inserted wins.
     */
    fun getProfile(id: Int): ProfileParams? = getProfile().firstOrNull { it.id == id }

    /**
     * Most recently inserted profile; throws when the table is empty.
     */
    fun getLastProfile(): ProfileParams = getProfile().last()

    /**
     * index counts from 0 in insertion order, so index 1 is the second saved entry; an index out
     * of range throws IndexOutOfBoundsException.
     */
    fun getAppraisalHistory(index: Int): AppraisalHistoryParams = select("AppraisalHistoryParams", null) {
        AppraisalHistoryParams(it.getString(0), it.getString(1), it.getInt(2))
    }[index]

    fun saveAppraisalHistory(appCode: String, itemcd: String, profileId: Int) =
            insert(writableDatabase, "AppraisalHistoryParams", appCode, itemcd, profileId)

    fun getResultImage(itemcd: String): List<ResultImageParams> = select("ResultImageParams", "itemcd = ?", itemcd) {
        ResultImageParams(it.getString(0), it.getString(1), it.getString(2))
    }

    fun getPreResult(itemcd: String): List<PreResultParams> = select("PreResultParams", "itemcd = ?", itemcd) {
        PreResultParams(it.getString(0), it.getString(1))
    }

    // そのメニューの鑑定前情報を入れ替える
    fun replacePreResult(itemcd: String, titles: List<String>) {
        val db = writableDatabase
        // If any step fails partway, endTransaction runs without setTransactionSuccessful and
        // rolls back the delete, so the old titles stay; an empty list simply clears that item's
        // titles.
        db.beginTransaction()
        try {
            db.delete("PreResultParams", "itemcd = ?", arrayOf(itemcd))
            // insert is given this db so that the rows join the open transaction.
            titles.forEach { insert(db, "PreResultParams", itemcd, it) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getResultSubMenu(itemcd: String): List<ResultSubMenuParams> = select("ResultSubMenuParams", "itemcd = ?", itemcd) {
        ResultSubMenuParams(it.getString(0), it.getString(1), it.getString(2))
    }

    fun getIconAd(): List<IconAdParams> = select("IconAdParams", null) {
        IconAdParams(it.getString(0), it.getString(1))
    }
}
