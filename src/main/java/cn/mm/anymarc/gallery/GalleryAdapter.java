/*
 * Binds each ImageFile to a gallery cell: Glide loads the thumbnail, crops it square and shows a
 * placeholder until it arrives, and the creation date is written only when the item layout has a
 * date view, so one adapter serves several layouts.
 */
package cn.mm.anymarc.gallery;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.mm.anymarc.R;
import cn.mm.anymarc.network.entity.ImageFile;
import cn.mm.anymarc.support.TimeUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

import org.jetbrains.annotations.NotNull;

public class GalleryAdapter extends BaseQuickAdapter<ImageFile, BaseViewHolder> {

    public GalleryAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, ImageFile item) {
        AppCompatImageView appCompatImageView = holder.getView(R.id.icon);
        // The square crop keeps cells uniform whatever the source aspect ratio, and memory caching
        // stays enabled.
        RequestOptions options = RequestOptions.bitmapTransform(new CropSquareTransformation())
                .skipMemoryCache(false)
                .placeholder(R.drawable.place_holder);
        Glide.with(getContext())
                .load(item.getThuFileUrl())
                .apply(options)
                .into(appCompatImageView);
        // getViewOrNull lets layouts without a date view pass through.
        AppCompatTextView date = holder.getViewOrNull(R.id.date);
        if (date != null) {
            date.setText(TimeUtil.getStringByFormat(item.getCreateDate(), TimeUtil.dateFormatYMD));
        }
    }
}
