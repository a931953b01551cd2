/*
 * Binds EnterpriseFile items to item_file rows in a RecyclerView and reports row taps to an
 * ItemClickListener. setData replaces the whole list and redraws every row. onBindViewHolder
 * chooses the label, icon and spinner from the file's status. Each FileViewHolder looks up its
 * file by its current adapter position at tap time.
 */
package org.privoto.devicepolicycontroller.ui.files;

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
import org.privoto.devicepolicycontroller.data.model.EnterpriseFile;
import org.privoto.devicepolicycontroller.ui.common.ItemClickListener;
import org.privoto.devicepolicycontroller.util.commons.GlideApp;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Held by reference, as passed to setData. It is null until then, and getItemCount counts that
     * as zero rows.
     */
    private List<EnterpriseFile> mData;
    private ItemClickListener<EnterpriseFile> mListener;

    /**
     * Shared by all rows. Both the placeholder and the error image are the documents icon, so a
     * slow or failed load still shows an icon.
     */
    private static RequestOptions glideOptions = new RequestOptions()
            .placeholder(R.drawable.ic_documents)
            .error(R.drawable.ic_documents);

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder fileViewHolder, int i) {
        // Recycled holders keep the label and visibilities of their previous row, so every branch
        // below sets all three again.
        final EnterpriseFile file = mData.get(i);
        fileViewHolder.fileLabel.setText(file.getName());

        // The status constants are the receivers of equals, so a null status fails both checks and
        // falls into the last branch.
        if (EnterpriseFile.FileStatus.DOWNLOAD_IN_PROGRESS.equals(file.getFileStatus())) {
            // The prefix is a fixed English string. The icon is made INVISIBLE rather than GONE,
            // so it keeps its space beside the spinner.
            fileViewHolder.fileLabel.setText("Downloading " + file.getName());
            fileViewHolder.fileIcon.setVisibility(View.INVISIBLE);
            fileViewHolder.loader.setVisibility(View.VISIBLE);
        } else if (EnterpriseFile.FileStatus.AVAILABLE_FOR_DOWNLOAD.equals(file.getFileStatus())) {
            fileViewHolder.fileLabel.setText(file.getName());
            fileViewHolder.fileIcon.setVisibility(View.VISIBLE);
            fileViewHolder.loader.setVisibility(View.GONE);
            GlideApp.with(fileViewHolder.fileIcon)
                    .load(R.drawable.ic_download)
                    .apply(glideOptions)
                    .into(fileViewHolder.fileIcon);
        } else {
            fileViewHolder.fileLabel.setText(file.getName());
            fileViewHolder.fileIcon.setVisibility(View.VISIBLE);
            fileViewHolder.loader.setVisibility(View.GONE);
            GlideApp.with(fileViewHolder.fileIcon)
                    .load(R.drawable.ic_documents)
                    .apply(glideOptions)
                    .into(fileViewHolder.fileIcon);
        }

    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    void setData(List<EnterpriseFile> data) {
        mData = data;
        // No diff between the old and new lists is computed; every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * May be set before or after rows exist, since each tap reads mListener at click time.
     */
    void setItemClickListener(ItemClickListener<EnterpriseFile> listener) {
        mListener = listener;
    }

    /**
     * An inner class so that onClick can read the adapter's mData and mListener.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fileLabel;
        ImageView fileIcon;
        View loader;

        FileViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, not only the icon or label.
            itemView.setOnClickListener(this);
            fileLabel = itemView.findViewById(R.id.tv_fileLabel);
            fileIcon = itemView.findViewById(R.id.iv_fileIcon);
            loader = itemView.findViewById(R.id.loader);
        }

        @Override
        public void onClick(View view) {
            // A row tapped while the list is rebuilt has no position and is ignored.
            if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // mData is read at tap time, so a list replaced by setData yields the file now
                // shown at that position.
                mListener.onItemClicked(mData.get(getAdapterPosition()));
            }
        }
    }
}
