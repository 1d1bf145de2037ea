/*
 * Renders ListItem rows in a multi-type list. It picks the layout from each item's type, 0 or 1,
 * and fills the title, description and icon the same way for both layouts.
 */
package cn.mm.anymarc.me;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.mm.anymarc.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ListItemAdapter extends BaseMultiItemQuickAdapter<ListItem, BaseViewHolder> {

    public ListItemAdapter() {
        // Both layouts must contain the title, description and icon ids, because convert looks
        // them up whatever the row type.
        addItemType(0, R.layout.item_me);
        addItemType(1, R.layout.item_me_padding);
    }

    @Override
    public void convert(BaseViewHolder helper, ListItem item) {
        AppCompatTextView title = helper.getView(R.id.title);
        title.setText(item.getTitle());

        AppCompatTextView description = helper.getView(R.id.description);
        description.setText(item.getDescription());

        AppCompatImageView icon = helper.getView(R.id.icon);
        // An icon value of 0 or below hides the icon; GONE also frees the space it would take.
        if (item.getIcon() > 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.getIcon());
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}
