// Stand-in for Google Play's billing store, which is not served here. It answers unpaid for every
// item; only a test may put an item into paidItems.
package stubs

object BillingStore {
    val paidItems = mutableSetOf<String>()

    fun isPaid(sku: String): Boolean = sku in paidItems
}
