/*
 * Displays saved media files as a grid or list of thumbnails with names, and adds a multi-select
 * mode on top of it. Each StatusResponse in items carries a file path in its description, a
 * display name in its title, and its selected state in its success flag. A long press switches
 * every row into selection mode through checkboxVisibility, marks that row and tells
 * clickListener. While in that mode, taps toggle checkboxes, and the checkbox listener writes the
 * new state back into items. Outside that mode, a tap opens DownloadsMediaPlayer for the file and
 * records its path in selectedVideoPath.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Activities.DownloadsMediaPlayer;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.R;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.ActivityUtils;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.Utilities.SmoothCheckBox;
import com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.response.StatusResponse;

import java.io.File;
import java.util.ArrayList;

public class DownloadsAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list itself, not a copy, so the caller sees selection
     * changes. Every selection change replaces an element with a new StatusResponse instead of
     * editing it, and only the description, title and flag are copied across.
     */
    ArrayList<StatusResponse> items;
    /**
     * Not used for layout; it is passed unchanged to the player as the "type" extra.
     */
    int type;
    /**
     * Holds View.GONE or View.VISIBLE and is shared by all rows, so it doubles as the
     * selection-mode flag that bindItem applies to every checkbox.
     */
    int checkboxVisibility = View.GONE;
    /**
     * May be unset; the long-press handler calls it inside a try block that swallows any
     * exception.
     */
    OnItemClickListener clickListener;

    private Context context;

    /**
     * Static, so it outlives the adapter; it holds the path of the row most recently opened for
     * playback.
     */
    public static String selectedVideoPath;

    public DownloadsAdapter(Context ref, ArrayList<StatusResponse> returnItems, int type) {
        this.context = ref;
        this.type = type;
        items = returnItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        // There is only one row layout, so the view type is ignored.
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Every holder comes from createHolder, so the cast always finds a DownloadViewHolder.
        bindItem((DownloadViewHolder) viewHolder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public DownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        ArrayList<String> listOfpath = new ArrayList<String>();
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_recycler, parent, false);

        return new DownloadViewHolder(v1);
    }

    // Deselects every item when all are selected, otherwise selects them all
    public void toggleSelectAll() {
        // Counts the selected rows to choose a branch. With 3 items and 2 selected, count 2
        // differs from 3, so all become selected; with 3 of 3 selected, all are cleared. An empty
        // list gives 0 == 0 and changes nothing.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            StatusResponse r = new StatusResponse();
            if (items.get(i).getSuccess() == true) {
                count++;
            }
        }

        if (count == items.size()) {
            for (int ii = 0; ii < items.size(); ii++) {
                StatusResponse r = new StatusResponse();
                r.setDescription(items.get(ii).getDescription());
                r.setTitle(items.get(ii).getTitle());
                r.setSuccess(false);
                items.set(ii, r);
            }

        } else {
            for (int i = 0; i < items.size(); i++) {
                StatusResponse r = new StatusResponse();
                r.setDescription(items.get(i).getDescription());
                r.setTitle(items.get(i).getTitle());
                r.setSuccess(true);
                items.set(i, r);
            }
        }

        // A full refresh is needed so every visible checkbox rebinds to its new flag.
        notifyDataSetChanged();
    }

    /**
     * state is a View visibility constant applied to all rows. Only pos is marked selected, and
     * the other rows keep their flags.
     */
    public void selectItem(int pos, int state) {
        checkboxVisibility = state;
        StatusResponse r = new StatusResponse();
        r.setDescription(items.get(pos).getDescription());
        r.setTitle(items.get(pos).getTitle());
        r.setSuccess(true);
        items.set(pos, r);
        notifyDataSetChanged();
    }

    public void bindItem(DownloadViewHolder holder, final int position) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        StatusResponse item = new StatusResponse();
        // Rows whose path is null skip all binding below, so their views keep whatever the
        // recycled holder last showed.
        item = items.get(position);
        String imagePath = item.getDescription();
        Boolean checkstatus = item.getSuccess();

        if (imagePath != null) {

            Glide.with(this.context).load(new File(imagePath))
                    .into(holder.thumbnail);

            holder.checkBox.setVisibility(checkboxVisibility);
            // A recycled holder still has the listener of the row it showed before, which must not
            // hear this row's state.
            holder.checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            // This runs after the old listener is removed, so restoring the saved state does not
            // write back into items.
            holder.checkBox.setChecked(checkstatus);
            holder.checkBox.setTag(imagePath);
            holder.nameText.setText(item.getTitle());

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    ActivityUtils.handleClick(context);
                    try {

                        // Enters selection mode for the whole list, and marks this row. The
                        // notifyDataSetChanged inside it rebinds every row, so checkboxes appear
                        // and their listeners get attached.
                        selectItem(position, View.VISIBLE);
                        clickListener.onItemClick(position);
                    } catch (Exception e) {


                    }

                    // Returning true consumes the long press, so the tap handler below does not
                    // also fire for it.
                    return true;
                }
            });
            // Checkboxes get a listener only in selection mode; otherwise they are hidden and keep
            // the null listener set above.
            if (checkboxVisibility == View.VISIBLE) {
                holder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        ActivityUtils.handleClick(context);
                        // Uses the position captured at bind time. No notify is needed here
                        // because the checkbox already shows the new state.
                        StatusResponse r = new StatusResponse();
                        r.setDescription(items.get(position).getDescription());
                        r.setTitle(items.get(position).getTitle());
                        r.setSuccess(isChecked);
                        items.set(position, r);
                    }
                });
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtils.handleClick(context);
                    if (checkboxVisibility == View.VISIBLE) {

                        // In selection mode a tap toggles the checkbox, which fires the listener
                        // above and updates items.
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    } else {


                        // Outside selection mode, the player gets the file path as "Vplay", the
                        // title as "VideoName", and the adapter's type.
                        Intent intent = new Intent(context, DownloadsMediaPlayer.class);
                        intent.putExtra("type", type);
                        intent.putExtra("Vplay", items.get(position).getDescription());
                        intent.putExtra("VideoName", items.get(position).getTitle());
                        // The static path is recorded before the activity starts.
                        DownloadsAdapter.selectedVideoPath = items.get(position).getDescription();
                        context.startActivity(intent);

                    }
                }
            });
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void exitSelectionMode() {
        // Hides every checkbox and clears every flag, then refreshes, which also stops checked
        // listeners from being attached on rebind.
        checkboxVisibility = View.GONE;
        for (int i = 0; i < items.size(); i++) {
            StatusResponse r = new StatusResponse();
            r.setDescription(items.get(i).getDescription());
            r.setTitle(items.get(i).getTitle());
            r.setSuccess(false);
            items.set(i, r);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the position of the row that was long-pressed.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the three row views once per inflated custom_row_recycler layout.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        SmoothCheckBox checkBox;
        TextView nameText;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            checkBox = (SmoothCheckBox) itemView.findViewById(R.id.chkbox);
            nameText=(TextView)itemView.findViewById(R.id.tvSavedVideoname);
        }
    }
}
