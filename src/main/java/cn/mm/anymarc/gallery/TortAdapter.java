/*
 * Lists TortResponse.TortInfo entries in the item_tort layout and shows only each entry's website
 * in the title view.
 */
package cn.mm.anymarc.gallery;

import androidx.appcompat.widget.AppCompatTextView;

import cn.mm.anymarc.R;
import cn.mm.anymarc.network.TortResponse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TortAdapter extends BaseQuickAdapter<TortResponse.TortInfo, BaseViewHolder> {

    public TortAdapter() {
        super(R.layout.item_tort);
    }

    @Override
    public void convert(BaseViewHolder holder, TortResponse.TortInfo item) {
        // Unlike getViewOrNull, getView requires the layout to have a title view.
        AppCompatTextView title = holder.getView(R.id.title);
        title.setText(item.getWebsite());
    }
}
