/*
 * Fills a RecyclerView with one header row, followed by either per-app traffic rows or a single
 * no-data row. getItemViewType sets each row's kind, and both onCreateViewHolder and
 * onBindViewHolder follow it. getItemCount decides how many rows exist from the list-visible flag
 * and the data. The Wi-Fi, mobile and label-hiding flags are plain fields read during binding, so
 * changing them only affects rows bound afterwards. setData and setListVisible are the calls that
 * trigger a full rebind. Clicks on traffic rows are mapped back to list entries by subtracting the
 * header row.
 */
package org.privoto.devicepolicycontroller.ui.datamanager;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.ApplicationTraffic;
import org.privoto.devicepolicycontroller.ui.common.ItemClickListener;
import org.privoto.devicepolicycontroller.ui.util.DeviceUtils;
import org.privoto.devicepolicycontroller.ui.util.IconLoader;

public class AppDataUsageAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds. Position 0 is always the header, so a traffic row at adapter position p shows
     * mData entry p - 1.
     */
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_NO_DATA = 1;
    private static final int VIEW_HEADER = 2;

    /**
     * Null and empty are treated alike: when the list is visible, both give one no-data row after
     * the header.
     */
    private List<ApplicationTraffic> mData;

    private ItemClickListener<ApplicationTraffic> mClickListener;
    /**
     * A single View instance used as the header row. It is handed in from outside rather than
     * inflated here.
     */
    private View mHeaderView;

    private final IconLoader mIconLoader = new IconLoader();

    /**
     * These flags are read only while binding, and changing them does not notify the RecyclerView.
     */
    private boolean mShowWifi;
    private boolean mShowMobile;
    private boolean mHideMobileWifiLabel;
    private boolean mListVisible;

    AppDataUsageAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        // With null or empty data, position 0 is the header and position 1 is the no-data
        // placeholder; getItemCount allows no other rows.
        if (mData == null || mData.size() ==0) {
            return position ==0 ? VIEW_HEADER: VIEW_NO_DATA;
        }
        return position ==0? VIEW_HEADER: VIEW_ITEM;
    }

    /**
     * Must be set before the header row is first created, because onCreateViewHolder wraps
     * whatever view is stored here.
     */
    void setHeaderView(View view) {
        mHeaderView = view;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_ITEM:
                return new AppDataUsageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.app_data_usage_item, parent, false));
            case VIEW_NO_DATA:
                return new NoItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_data_usage_layout, parent, false));
            // VIEW_HEADER lands here and wraps the stored header view instead of inflating a
            // layout.
            default:
                return new NoItemViewHolder(mHeaderView);
        }
    }

    @Override
    @SuppressLint ("DefaultLocale")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and no-data rows carry no per-item content, so nothing is bound for them.
        if (getItemViewType(position) != VIEW_ITEM){
            return;
        }
        AppDataUsageViewHolder dataHolder = (AppDataUsageViewHolder) holder;
        ApplicationTraffic model = getItem(position);
        mIconLoader.loadIcon(dataHolder.ivAppIcon, model.getPackageName());
        setTotalLabel(dataHolder.tvAppLabel, model);

        // Whole percent of device traffic, truncated: a share of 0.125 gives 12, while the text
        // set further down shows 12.5%.
        int percentageNo = (int) (model.getTotalDataPercentForDevice() * 100);
        // This path fills separate Wi-Fi and mobile bars; the else branch fills only the single
        // legacy bar.
        if (!DeviceUtils.isLegacyDevice()) {
            dataHolder.tvMobileData.setText(model.getTotalMobileLabel());
            dataHolder.tvWifiData.setText(model.getTotalWifiLabel());
            if (mShowWifi) {
                dataHolder.appUsageBarWifi.setVisibility(View.VISIBLE);
                dataHolder.tvWifiData.setVisibility(View.VISIBLE);
            } else {
                dataHolder.appUsageBarWifi.setVisibility(View.GONE);
                dataHolder.tvWifiData.setVisibility(View.GONE);
            }
            if (mShowMobile) {
                dataHolder.appUsageBarMobile.setVisibility(View.VISIBLE);
                dataHolder.tvMobileData.setVisibility(View.VISIBLE);
            } else {
                dataHolder.appUsageBarMobile.setVisibility(View.GONE);
                dataHolder.tvMobileData.setVisibility(View.GONE);
            }
            // Checked after the two type blocks so it overrides any VISIBLE they set on the text
            // labels; the bars keep their visibility.
            if (mHideMobileWifiLabel) {
                dataHolder.tvWifiData.setVisibility(View.GONE);
                dataHolder.tvMobileData.setVisibility(View.GONE);
            }
            // Reached under one whole percent, e.g. a share of 0.004 gives 0.4, which truncates to
            // 0. A bar gets 1 instead of 0 whenever that type has any traffic, so small but
            // nonzero usage still shows.
            if (percentageNo <= 0) {
                dataHolder.tvAppPercent.setText("~ 0%");
                if (model.getTotalWifiKB() > 0) {
                    dataHolder.appUsageBarWifi.setProgress(1);
                } else {
                    dataHolder.appUsageBarWifi.setProgress(0);
                }
                if (model.getTotalMobileKB() > 0) {
                    dataHolder.appUsageBarMobile.setProgress(1);
                } else {
                    dataHolder.appUsageBarMobile.setProgress(0);
                }
            } else {
                // With both types shown, the percent is split by each type's share of the app's
                // total KB. Example: share 0.125 with 300 KB mobile, 100 KB Wi-Fi and 400 KB total
                // gives round(9.375) = 9 for mobile and round(3.125) = 3 for Wi-Fi.
                if (mShowMobile && mShowWifi) {
                    double actualPercentage = model.getTotalDataPercentForDevice() * 100;
                    dataHolder.appUsageBarMobile.setProgress((int)
                            Math.round((model.getTotalMobileKB() * actualPercentage / model.getTotalDataUsageKB())));
                    dataHolder.appUsageBarWifi.setProgress((int)
                            Math.round((actualPercentage * model.getTotalWifiKB() / model.getTotalDataUsageKB())));
                } else if (mShowMobile) {
                    // With only one type shown, that type's bar gets the whole truncated percent.
                    dataHolder.appUsageBarMobile.setProgress(percentageNo);
                } else {
                    dataHolder.appUsageBarWifi.setProgress(percentageNo);
                }
                // The text keeps one decimal of the untruncated percent.
                dataHolder.tvAppPercent.setText(String.format("%.1f%%", model.getTotalDataPercentForDevice() * 100));
            }
        } else {
            // Same under-one-percent rule as above, but tested against the app's total traffic for
            // the single bar.
            if (percentageNo <= 0) {
                dataHolder.tvAppPercent.setText("~ 0%");
                if (model.getTotalDataUsageKB() > 0) {
                    dataHolder.appUsageBarLegacy.setProgress(1);
                } else {
                    dataHolder.appUsageBarLegacy.setProgress(0);
                }
            } else {
                if (mShowMobile && mShowWifi) {
                    double actualPercentage = model.getTotalDataPercentForDevice() * 100;
                    dataHolder.appUsageBarLegacy.setProgress((int)
                            Math.round((model.getTotalMobileKB() * actualPercentage / model.getTotalDataUsageKB())));
                    // The one bar shows both parts: the mobile share plus the Wi-Fi share.
                    dataHolder.appUsageBarLegacy.setProgress((int)
                            Math.round((actualPercentage * (model.getTotalMobileKB() + model.getTotalWifiKB())
                                    / model.getTotalDataUsageKB())));
                } else if (mShowMobile) {
                    dataHolder.appUsageBarLegacy.setProgress(percentageNo);
                } else {
                    dataHolder.appUsageBarLegacy.setProgress(percentageNo);
                }
                dataHolder.tvAppPercent.setText(String.format("%.1f%%", model.getTotalDataPercentForDevice() * 100));
            }
        }
    }

    /**
     * Picks the unit by thresholds of 1024: up to 1024 KB uses the KB format, above that the MB
     * format, and above 1024 MB the GB format. Each format string gets the application name and
     * the amount in the chosen unit.
     */
    private void setTotalLabel(TextView labelTv, ApplicationTraffic model) {
        if (model.getTotalDataUsageKB() > 1024) {
            if (model.getTotalDataUsageMB() > 1024) {
                labelTv.setText(String.format(labelTv.getContext().getString(R.string.app_data_gb_format),
                        model.getApplicationName(), model.getTotalDataUsageGB()));
            } else {
                labelTv.setText(String.format(labelTv.getContext().getString(R.string.app_data_mb_format),
                        model.getApplicationName(), model.getTotalDataUsageMB()));
            }
        } else {
            labelTv.setText(String.format(labelTv.getContext().getString(R.string.app_data_kb_format),
                    model.getApplicationName(), model.getTotalDataUsageKB()));
        }
    }

    @Override
    public int getItemCount() {
        // A hidden list shows only the header row. A visible list with 5 entries gives 6 rows;
        // with null or empty data it gives 2, the header plus the placeholder.
        if (mListVisible) {
            return (mData == null || mData.size() == 0) ? 2 : mData.size() + 1;
        } else {
            return 1;
        }
    }

    private ApplicationTraffic getItem(int position) {
        // Subtracts the header row, so it is only valid for positions of VIEW_ITEM rows.
        return mData.get(position - 1);
    }

    void setItemClickedListener(ItemClickListener<ApplicationTraffic> listener) {
        this.mClickListener = listener;
    }

    /**
     * Stores the caller's list as is and rebinds every row.
     */
    void setData(List<ApplicationTraffic> data) {
        mData = data;
        notifyDataSetChanged();
    }

    void showWifiType(boolean wifi) {
        mShowWifi = wifi;
    }

    /**
     * One-way switch: nothing in this adapter turns the labels back on.
     */
    void hideMobileWifiLabels() {
        mHideMobileWifiLabel = true;
    }

    void showMobileType(boolean mobile) {
        mShowMobile = mobile;
    }

    /**
     * Keeps the current data.
     */
    void setListVisible(boolean visible) {
        setListVisible(visible, false);
    }

    /**
     * Clearing data while the list is visible makes it show the no-data row until setData is
     * called again.
     */
    void setListVisible(boolean visible, boolean shouldClearData) {
        mListVisible = visible;
        if(shouldClearData) {
            mData = null;
        }
        notifyDataSetChanged();
    }
    /**
     * Row for one app. It registers itself as the click listener for the whole row.
     */
    class AppDataUsageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvAppLabel;
        TextView tvMobileData;
        TextView tvWifiData;
        TextView tvAppPercent;
        ImageView ivAppIcon;
        /**
         * The Wi-Fi and mobile bars are filled only on the non-legacy path and appUsageBarLegacy
         * only on the legacy path; binding never touches the other set.
         */
        ProgressBar appUsageBarWifi;
        ProgressBar appUsageBarMobile;
        ProgressBar appUsageBarLegacy;

        AppDataUsageViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvAppLabel = itemView.findViewById(R.id.tv_appLabel);
            tvAppPercent = itemView.findViewById(R.id.tv_appDataUsagePercent);
            tvWifiData = itemView.findViewById(R.id.tv_wifiUsage);
            tvMobileData = itemView.findViewById(R.id.tv_mobileUsage);
            ivAppIcon = itemView.findViewById(R.id.iv_appIcon);
            appUsageBarWifi = itemView.findViewById(R.id.pb_appPercentageWifi);
            appUsageBarMobile = itemView.findViewById(R.id.pb_appPercentageMobile);
            appUsageBarLegacy = itemView.findViewById(R.id.pb_appPercentage);
        }


        @Override
        public void onClick(View view) {
            // A row tapped while the list is rebuilt has no position and is ignored. getItem
            // applies the header offset to the clicked row's position.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mClickListener.onItemClicked(getItem(getAdapterPosition()));
            }
        }
    }

    /**
     * Holder with no fields of its own, used for both the header and the no-data placeholder.
     */
    class NoItemViewHolder extends RecyclerView.ViewHolder {
        NoItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
