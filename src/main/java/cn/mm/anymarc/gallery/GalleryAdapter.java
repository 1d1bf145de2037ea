package cn.mm.anymarc.gallery;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.mm.anymarc.R;
import cn.mm.anymarc.network.entity.ImageFile;
import cn.mm.anymarc.support.TimeUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import f.e.a.c_2;
import f.e.a.q.e_2;

import g.a.a.a.a_2;

import org.jetbrains.annotations.NotNull;

/**
 * Binds one ImageFile per row. Shared by the gallery and index screens, which use different item
 * layouts.
 */
public class GalleryAdapter extends BaseQuickAdapter<ImageFile, BaseViewHolder> {

    public GalleryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ImageFile item) {
        AppCompatImageView appCompatImageView = (AppCompatImageView) holder.getView(R.id.icon);
        // Options for loading the thumbnail into the icon view, with R.drawable.place_holder
        // passed in.
        e_2 options = e_2.s(new a_2())
                .o(false)
                .j(R.drawable.place_holder);
        c_2.e(getContext())
                .d(item.getThuFileUrl())
                .a(options)
                .v(appCompatImageView);
        // Only some item layouts have a date view. getViewOrNull returns null when it is absent,
        // and the date is then skipped.
        AppCompatTextView date = (AppCompatTextView) holder.getViewOrNull(R.id.date);
        if (date != null) {
            date.setText(TimeUtil.getStringByFormat(item.getCreateDate(), TimeUtil.dateFormatYMD));
        }
    }
}
