/*
 * Shows per-app usage time as a list, with a single placeholder row while loading or when there is
 * no data. The view type for every position comes from the loading flag and the data, the item
 * count follows the same rules, and binding fills a row only for the normal type. setData also
 * sums all usage durations, and each row shows its app's share of that total as a percentage label
 * and a progress bar. Row clicks go to an optional listener, along with the item at the clicked
 * position.
 */
package org.privoto.devicepolicycontroller.ui.appusage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.AppTimeUsage;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.ui.common.ItemClickListener;
import org.privoto.devicepolicycontroller.ui.util.IconLoader;

public class AppUsageAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_NO_DATA = 2;

    private ItemClickListener<AppTimeUsage> mClickListener;
    /**
     * When true, the list collapses to a single loading row, whatever the data holds.
     */
    private boolean mIsLoading = false;

    private List<AppTimeUsage> mData;
    private final TimeFormat mTimeFormat;
    private final IconLoader mIconLoader = new IconLoader();
    private final PackageManager mPM;
    /**
     * Sum of every duration in mData, recomputed in setData; it is the denominator of each row's
     * percentage.
     */
    private long mTotalAppUsage;

    public AppUsageAdapter(Context context) {
        mPM = context.getPackageManager();
        mTimeFormat = new TimeFormat(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Loading takes priority over data, so existing items stay hidden until setLoading(false).
        if (mIsLoading) {
            return VIEW_TYPE_LOADING;
        }

        // A null list and an empty list both map to the no-data row.
        if (mData == null || mData.size() == 0) {
            return VIEW_TYPE_NO_DATA;
        }

        return VIEW_TYPE_NORMAL;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Placeholder types get a plain holder with no fields, since onBindViewHolder skips them.
        if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loader, parent, false);
            return new ViewHolder(v);
        }

        if (viewType == VIEW_TYPE_NO_DATA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_no_data, parent, false);
            return new ViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_time_usage_item, parent, false);
        return new AppUsageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows have nothing to bind, and mData may be null at this point.
        if (getItemViewType(position) != VIEW_TYPE_NORMAL) {
            return;
        }

        AppUsageViewHolder viewHolder = (AppUsageViewHolder)holder;

        AppTimeUsage data = mData.get(position);

        // Example: durations of 300 and 900 give a total of 1200, so the rows get 300*100/1200 =
        // 25 and 75. The multiplication by 100 is done in long before the float division, and
        // rounding can make the shares add up to 99 or 101.
        int progress = Math.round((float) (data.getUsageDuration() * 100L) / mTotalAppUsage);

        mIconLoader.loadIcon(viewHolder.appIcon, data.getPackageName());
        // Locale.US keeps the digit format fixed on every device; the doubled percent sign prints
        // a literal percent after the number.
        viewHolder.appLabel.setText(String.format(Locale.US,"%s - %d%%", ServiceUtil.getAppNameForPackage(mPM, data.getPackageName()), progress));
        // A maximum of 100 matches the percentage scale of progress.
        viewHolder.appPercentage.setMax(100);
        viewHolder.appPercentage.setProgress(progress);
        viewHolder.appTime.setText(mTimeFormat.getFormattedTimeUsage(data.getUsageDuration()));

    }

    @Override
    public int getItemCount() {
        if (mIsLoading) {
            return 1;
        }

        // One row is kept for the placeholder when the list is null or empty, matching
        // getItemViewType.
        return mData != null && mData.size() != 0 ? mData.size() : 1;
    }

    /**
     * Counts only real items and ignores both the loading flag and the placeholder row.
     */
    public int getDataSize(){
        return mData == null ? 0 : mData.size();
    }

    /**
     * @param isLoading true if Adapter is loading data, false otherwise
     */
    void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
        // The list switches between the loading row and the data rows, so the whole set is
        // refreshed.
        notifyDataSetChanged();
    }

    /**
     * @param data set adapter data
     */
    void setData(List<AppTimeUsage> data) {
        mData = data;
        // A null list leaves the previous total in place; no normal rows are bound then, so it is
        // not read.
        if (mData != null) {
            mTotalAppUsage = 0;
            for (AppTimeUsage item: data) {
                mTotalAppUsage += item.getUsageDuration();
            }
        }
        // Every row's percentage depends on the new total, so all rows are refreshed.
        notifyDataSetChanged();
    }

    /**
     * @param itemClickedListener listener for clicks on list items
     */
    void setItemClickedListener(ItemClickListener<AppTimeUsage> itemClickedListener) {
        this.mClickListener = itemClickedListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class AppUsageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView appLabel;
        TextView appTime;
        ProgressBar appPercentage;
        ImageView appIcon;
        AppUsageViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, not just its label.
            itemView.setOnClickListener(this);

            appLabel = itemView.findViewById(R.id.tv_appLabel);
            appTime = itemView.findViewById(R.id.tv_appTimeSpent);
            appPercentage = itemView.findViewById(R.id.pb_appPercentage);

            appIcon = itemView.findViewById(R.id.iv_appIcon);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // The adapter position indexes mData directly, which holds because normal rows map
                // one to one onto mData entries.
                mClickListener.onItemClicked(mData.get(getAdapterPosition()));
            }
        }
    }
}
