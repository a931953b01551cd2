package org.privoto.devicepolicycontroller.ui.applications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.privoto.devicepolicycontroller.R;
import org.privoto.devicepolicycontroller.data.model.EnterpriseApp;
import org.privoto.devicepolicycontroller.ui.common.ItemClickListener;
import org.privoto.devicepolicycontroller.util.commons.GlideApp;

/**
 * One row per enterprise app: its icon (from the app's icon URL) and its name, with a loader while
 * the app is downloading.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * Null until setData is first called; getItemCount then reports 0, so no row is bound from it.
     */
    private List<EnterpriseApp> mData;
    private ItemClickListener<EnterpriseApp> mListener;

    /**
     * Shared by all rows: the default app icon shows while an icon loads and when its URL is null
     * or fails to load.
     */
    private static RequestOptions glideOptions = new RequestOptions()
            .placeholder(android.R.drawable.sym_def_app_icon)
            .error(android.R.drawable.sym_def_app_icon);

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int i) {
        final EnterpriseApp app = mData.get(i);
        // Loading into the holder's ImageView replaces any request a recycled row still had
        // running, so an old icon cannot land on a new row.
        GlideApp.with(holder.appIcon)
                .load(app.getIconUrl())
                .apply(glideOptions)
                .into(holder.appIcon);

        // Both branches set the label and the loader, because recycled holders keep whatever the
        // previous row left there.
        if (EnterpriseApp.AppStatus.DOWNLOAD_IN_PROGRESS.equals(app.getAppStatus())) {
            holder.appLabel.setText("Downloading " + app.getName());
            holder.loader.setVisibility(View.VISIBLE);
        } else {
            holder.appLabel.setText(app.getName());
            holder.loader.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    void setData(List<EnterpriseApp> data) {
        mData = data;
        notifyDataSetChanged();
    }

    void setItemClickListener(ItemClickListener<EnterpriseApp> listener) {
        mListener = listener;
    }

    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView appLabel;
        ImageView appIcon;
        View loader;

        AppViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            appLabel = itemView.findViewById(R.id.tv_appLabel);
            appIcon = itemView.findViewById(R.id.iv_appIcon);
            loader = itemView.findViewById(R.id.loader);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION while the row is being removed or the data changed before the next
            // layout; such clicks are dropped rather than read from a stale index.
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                mListener.onItemClicked(mData.get(position));
            }
        }
    }
}
