/*
 * Builds the fixed list of four plan tiers shown for subscription, each made from string and
 * drawable resource IDs.
 */
package app.subscription;

import java.util.ArrayList;

import app.purpose.DistanceSlabs;

import com.cyronia.mileiq.R;

public final class SubscriptionPlans {

    /**
     * Returns a new list on every call, in tier order 1 to 4. Each tier starts from a title,
     * subtitle and icon, then gets a price and billing-cycle string (cycled_monthly for all four),
     * then three addSlab rows each pairing a drawable with a string.
     */
    public static ArrayList<DistanceSlabs> getPlans() {
        ArrayList<DistanceSlabs> slabs = new ArrayList<>();
        // Every tier follows the same call sequence: constructor, setThresholdAndLimit, three
        // addSlab calls, then build; the tiers differ only in resource IDs.
        slabs.add(new DistanceSlabs.Builder(R.string.subscription_slab_1_title, R.string.subscription_slab_1_subtitle, R.drawable.ic_advance_filters)
                .setThresholdAndLimit(R.string.subscription_slab_1_price, R.string.cycled_monthly)
                .addSlab(R.drawable.ic_export_data, R.string.cta_subscribe).addSlab(R.drawable.ic_support, R.string.subscription_support_desc).addSlab(R.drawable.ic_sidewheel, R.string.subscription_priority_bill_desc).build());
        slabs.add(new DistanceSlabs.Builder(R.string.subscription_slab_2_title, R.string.subscription_slab_2_subtitle, R.drawable.ic_advanced_reports)
                .setThresholdAndLimit(R.string.subscription_slab_2_price, R.string.cycled_monthly)
                .addSlab(R.drawable.ic_subscription, R.string.subscription_benefit_3_title).addSlab(R.drawable.ic_settings_card_small, R.string.upgrade_slab_tax_filing).addSlab(R.drawable.ic_custom_reports, R.string.subscription_benefit_5_title).build());
        slabs.add(new DistanceSlabs.Builder(R.string.subscription_slab_3_title, R.string.subscription_slab_3_subtitle, R.drawable.ic_accounting_automation)
                .setThresholdAndLimit(R.string.subscription_slab_3_price, R.string.cycled_monthly)
                .addSlab(R.drawable.ic_software_includes, R.string.subscription_benefit_9_title).addSlab(R.drawable.ic_multi_cards, R.string.multiple_mileage_cards).addSlab(R.drawable.ic_priority_support, R.string.subscription_priority_support_desc).build());
        slabs.add(new DistanceSlabs.Builder(R.string.subscription_slab_4_title, R.string.subscription_slab_4_subtitle, R.drawable.ic_priority_billing)
                .setThresholdAndLimit(R.string.subscription_slab_4_price, R.string.cycled_monthly)
                .addSlab(R.drawable.ic_upload_receipts, R.string.upload_receipts_desc).addSlab(R.drawable.ic_settings_card_small, R.string.top_priority_customer_support).addSlab(R.drawable.ic_multiple_teams, R.string.upgrade_slab_multiple_teams).build());
        // The caller owns the returned list; nothing here caches it.
        return slabs;
    }
}
