/*
 * Feeds a ViewPager with one page per DistanceSlabs entry. instantiateItem inflates and fills a
 * page, adds it to the container and returns the page itself as its key. That is why
 * isViewFromObject compares by identity and destroyItem can cast the key back to a View to remove
 * it. Each page carries an image loaded by Picasso, four text fields and a capped list of feature
 * rows.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cyronia.mileiq.R;
import com.fullstory.FS;
import com.squareup.picasso.Picasso;

import app.purpose.DistanceSlabs;

import java.util.ArrayList;
import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {
    private final ArrayList<DistanceSlabs> items;
    private final Context context;

    public ImagePagerAdapter(Context context, ArrayList<DistanceSlabs> items) {
        this.context = context;
        // Copies the caller's list, so later changes to it cannot alter what getCount reports to
        // the pager.
        this.items = new ArrayList<DistanceSlabs>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.subscription_persona_page, container, false);
        bindPage(inflater, view, items.get(position));
        container.addView(view);

        return view;
    }

    private void bindPage(LayoutInflater inflater, View view, DistanceSlabs entry) {
        ImageView imageView = view.findViewById(R.id.subscription_persona_image);
        TextView threshold = view.findViewById(R.id.subscription_persona_drive_info_value);
        TextView limit = view.findViewById(R.id.subscription_persona_drive_info_detail);
        TextView interval = view.findViewById(R.id.subscription_persona_personal_info_header);
        TextView minimum = view.findViewById(R.id.subscription_persona_personal_info_detail);
        LinearLayout featureContainer = view.findViewById(R.id.subscription_persona_benefits_list_container);

        // Picasso loads the image asynchronously from whatever getMaximum returns, while the text
        // fields are set right away.
        Picasso.get().load(entry.getMaximum()).into(imageView);

        threshold.setText(entry.getThreshold());
        limit.setText(entry.getLimit());
        interval.setText(entry.getInterval());
        minimum.setText(entry.getMinimum());

        List<?> slabs = entry.getSlabs();

        // The number of feature rows is capped by the subscription_max_features integer resource.
        // Example: a cap of 4 with 6 slabs shows 4 rows, 2 slabs show 2 rows, and no slabs skip
        // the loop.
        int maxFeatures = context.getResources().getInteger(R.integer.subscription_max_features);
        maxFeatures = Math.min(maxFeatures, slabs.size());

        if (maxFeatures > 0) {
            int featureIndex = 0;
            for (int i = 0; i < maxFeatures; i++) {
                // Each slab must be a PageFeature, or the cast throws ClassCastException.
                DistanceSlabs.PageFeature feature = (DistanceSlabs.PageFeature) slabs.get(i);
                View featureView = inflater.inflate(R.layout.subscription_benefits_list_item, featureContainer, false);

                ImageView check = featureView.findViewById(R.id.subscription_benefits_list_item_icon);
                // getFrom supplies the icon resource and getTo supplies the text.
                FS.Resources_setImageResource(check, feature.getFrom());

                TextView description = featureView.findViewById(R.id.subscription_benefits_list_item_detail);
                description.setText(feature.getTo());
                // featureIndex rises in step with i, so the rows are inserted at the front in slab
                // order, ahead of any children the container already has.
                featureContainer.addView(featureView, featureIndex);

                featureIndex += 1;
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
