/*
 * Feeds the junk-clean expandable list: each JunkGroup is a header with a title, total size and
 * tri-state checkbox, and its ScannedFile items are the child rows. Child rows are drawn
 * according to the item's category, with icons from Glide, from file thumbnails, or from
 * ApkInfoLoader through the shared thumbCache. Every checkbox change, by row or by group, updates
 * the items' checked flags, calls selection.updateSelection and then notifyDataSetChanged, so
 * headers and rows redraw from those flags.
 */
package mireria;

import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selletra.file.cleaner.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.common.ApkFileModel;
import app.common.FileUtilsKt;
import app.core.BaseApplication;
import app.core.AppState;
import actions.SelectionTotal;

public final class JunkExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * List of JunkGroup; when it is null or empty, getGroup returns null.
     */
    public ArrayList groups;
    public SelectionTotal selection;
    public LayoutInflater inflater;
    public BaseApplication context;
    /**
     * Maps a package name to an Object[] whose index 0 is the icon drawable; ApkInfoLoader fills
     * it in the background, and category-4 rows read it.
     */
    public HashMap thumbCache;
    
    
@Override
    public final boolean hasStableIds() {
        return true;
    }

    /**
     * An all-checked or empty group (state 1) is cleared; a partly checked or unchecked group
     * (state 2 or 3) is fully checked. E.g. one of three checked gives state 2, so all three
     * become checked.
     */
    public final void toggleGroup(int groupIndex, View checkBox) {
        int checkState = getGroup(groupIndex).getCheckState();
        boolean isChecked;
        if (checkState == 2 || checkState == 3) {
            checkBox.setBackgroundResource(R.drawable.ic_check_on);
            isChecked = true;
        } else {
            checkBox.setBackgroundResource(R.drawable.ic_check_off);
            isChecked = false;
        }
        // Every item in the group gets the same flag, overwriting individual choices.
        for (int i = 0; i < getGroup(groupIndex).items.size(); i++) {
            getGroup(groupIndex).items.get(i).checked = isChecked;
        }
        // Selection is recomputed before the redraw, and the redraw re-reads getCheckState for the
        // header icon.
        selection.updateSelection();
        super.notifyDataSetChanged();
    }

    @Override
    public final JunkGroup getGroup(int groupPosition) {
        ArrayList<JunkGroup> list = groups;
        if (list == null || list.isEmpty()) {
            return null;
        }
        return (JunkGroup) groups.get(groupPosition);
    }

    public final void loadThumbnail(ImageView img, ScannedFile info) {

        File file = info.file;

        // mutate gives this drawable its own state, so tinting the text icon does not change other
        // uses of the same resource.
        Drawable drawable = context.getResources().getDrawable(info.iconRes).mutate();
        if (info.iconRes == R.drawable.type_txt)
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.mainColor));
        // Both flags come from the icon resource the file type resolved to.
        boolean isVideo = (info.iconRes == R.drawable.type_video);
        boolean isImage = (info.iconRes == R.drawable.type_image);
        FileUtilsKt.loadFileThumbnail(img, file, drawable, isVideo, isImage, false);

    }

    @Override
    public final Object getChild(int groupIndex, int childIndex) {
        JunkGroup group = getGroup(groupIndex);
        if (group == null)
            return null;
        return group.items.get(childIndex);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
                                   boolean isLastChild, View view, ViewGroup parent) {
        View convertView = view;
        ChildViewHolder holder;
        // A new row is inflated and its views cached in a holder; a recycled row reuses the holder
        // stored as its tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_junk_file, null);
            holder = new ChildViewHolder();
            holder.iconView = convertView.findViewById(R.id.icon);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.sizeView = convertView.findViewById(R.id.memory);
            holder.typeView = convertView.findViewById(R.id.type);
            holder.checkBox = convertView.findViewById(R.id.check_box);
            holder.checkBoxLayout = convertView
                    .findViewById(R.id.check_box_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Visibility and enabled state are reset on every bind because category-4 rows hide and
        // disable them, and a recycled row may have been one.
        holder.checkBox.setVisibility(View.VISIBLE);
        ScannedFile info = (ScannedFile) getChild(groupPosition,
                childPosition);
        int category = info.category;
        holder.checkBox.setEnabled(true);
        holder.checkBoxLayout.setEnabled(true);
        holder.typeView.setVisibility(View.VISIBLE);
        // Category 1 rows show install status and load the APK's icon through Glide from the file
        // path.
        if (category == 1) {
            if (info.installed) {
                holder.typeView.setText(R.string.apk_installed);
            } else {
                holder.typeView.setText(R.string.apk_not_installed);
            }
            holder.nameView.setText(info.name);
            Glide.with(context).as(Drawable.class).load(new ApkFileModel(info.path)).into(holder.iconView);
            holder.sizeView.setText(info.sizeText);
            if (info.checked) {
                holder.checkBox.setBackgroundResource(R.drawable.ic_check_on);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.ic_check_off);
            }
        } else if (category == 3) {
            // Categories 3 and 2 are drawn alike: a file thumbnail, the size text and a type label
            // from getTypeLabel.
            loadThumbnail(holder.iconView, info);
            holder.nameView.setText(info.name);
            holder.sizeView.setText(info.sizeText);
            holder.typeView.setText(info.getTypeLabel());
            if (info.checked) {
                holder.checkBox.setBackgroundResource(R.drawable.ic_check_on);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.ic_check_off);
            }
        } else if (category == 2) {
            loadThumbnail(holder.iconView, info);
            holder.nameView.setText(info.name);
            holder.sizeView.setText(info.sizeText);
            holder.typeView.setText(info.getTypeLabel());
            if (info.checked) {
                holder.checkBox.setBackgroundResource(R.drawable.ic_check_on);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.ic_check_off);
            }
        } else if (category == 4) {
            // Category 4 rows have no checkbox or type label and show the item's title instead of
            // its file name.
            holder.typeView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setEnabled(false);
            holder.checkBoxLayout.setEnabled(false);
            // A cached icon is used directly. Otherwise an ApkInfoLoader in mode 4 loads the icon
            // by package name and stores it in thumbCache for later binds. If the package is not
            // installed, nothing is cached, so the lookup repeats on the next bind.
            if (thumbCache != null
                    && thumbCache.containsKey(info.packageName)) {
                holder.iconView
                        .setImageDrawable((Drawable) ((Object[]) thumbCache
                                .get(info.packageName))[0]);
            } else {

                ApkInfoLoader loader = new ApkInfoLoader();
                loader.icon = holder.iconView;
                loader.nameView = holder.nameView;
                loader.context = this.context;
                loader.cache = thumbCache;
                loader.mode = category;
                loader.execute(info.packageName);
            }
            holder.nameView.setText(info.title);
            holder.sizeView.setText(info.sizeText);
        }
        // Listeners are created on every bind, so a recycled row acts on its current item; mode 0
        // marks the layout and 1 the checkbox.
        holder.checkBoxLayout.setOnClickListener(new ChildCheckListener(
                this, info, holder, 0));
        holder.checkBox.setOnClickListener(new ChildCheckListener(this,
                info, holder, 1));
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).items.size();
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
                                   View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.junk_file_expandable_group, null);
        }
        ((TextView) convertView.findViewById(R.id.group_title))
                .setText(getGroup(groupPosition).title);
        ImageView indicator = convertView
                .findViewById(com.library.ad.R.id.arrow);
        // The arrow drawable follows the expanded state.
        if (isExpanded) {
            indicator.setBackgroundResource(R.drawable.list_icon_on_default);
        } else {
            indicator.setBackgroundResource(R.drawable.list_icon_down_default);
        }
        ((TextView) convertView.findViewById(R.id.group_total))
                .setText(Formatter.formatFileSize(AppState.getAppContext(), getGroup(groupPosition)
                        .getTotalSize()));
        View checkBox = convertView.findViewById(R.id.check_box);
        LinearLayout checkBoxLayout = convertView.findViewById(R.id.check_box_layout);
        // State 1 (all checked or empty) shows the on icon, state 2 the half icon, and state 3 the
        // off icon.
        switch (getGroup(groupPosition).getCheckState()) {
            case 1:
                checkBox.setBackgroundResource(R.drawable.ic_check_on);
                break;
            case 2:
                checkBox.setBackgroundResource(R.drawable.ic_check_half);
                break;
            default:
                checkBox.setBackgroundResource(R.drawable.ic_check_off);
                break;
        }
        // The checkbox and its layout both toggle the group; new listeners carry the current
        // position because header views are reused.
        checkBox.setOnClickListener(new ToggleGroupListener(this,
                groupPosition));
        checkBoxLayout.setOnClickListener(new ToggleGroupViewListener(this, checkBox, groupPosition));
        return convertView;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
