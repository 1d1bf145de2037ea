/*
 * Binds each picked image to a list row: a square-cropped thumbnail in the icon view, and a
 * description of modified date, file size and pixel size. The description needs the decoded
 * bitmap, so a Glide target fills it asynchronously. The row's tag records which file the row was
 * bound for, so a late result for a recycled row is dropped.
 */
package cn.mm.anymarc.upload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.mm.anymarc.R;
import cn.mm.anymarc.support.FileUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.text.MessageFormat;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

public class UploadAdapter extends BaseQuickAdapter<Upload, BaseViewHolder> {

    public UploadAdapter() {
        super(R.layout.item_upload);
        // Taps on the close view reach the item-child listener the fragment sets, which removes
        // that item.
        addChildClickViewIds(R.id.close);
    }

    @Override
    public void convert(BaseViewHolder helper, Upload item) {
        File f = new File(item.getFilename());
        // The tag is set before the load starts so the callback can compare it against its own
        // file.
        helper.itemView.setTag(R.id.description, f);
        // Decoding as a bitmap gives the width and height shown in the description.
        Glide.with(getContext())
                .asBitmap()
                .load(f)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A row rebound to another item meanwhile keeps that item's description.
                        if (!f.equals(helper.itemView.getTag(R.id.description))) return;
                        int w = resource.getWidth();
                        int h = resource.getHeight();
                        String size = FileUtil.formatFileSize(f);
                        String lastDate = FileUtil.getFileLastModifiedTime(f);
                        String date = MessageFormat.format(getContext().getString(R.string.gallery_date), lastDate);
                        String fileSize = MessageFormat.format(getContext().getString(R.string.gallery_size), size);
                        String res = MessageFormat.format(getContext().getString(R.string.gallery_res), w, h);
                        String text = date + "\n" + fileSize + "\n" + res;
                        helper.setText(R.id.description, text);
                    }

                    // The bitmap is only read for its size inside onResourceReady, so there is
                    // nothing to release here.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        AppCompatImageView avatar = helper.getView(R.id.icon);
        // dontAnimate skips Glide's transition; the placeholder shows until the image loads.
        RequestOptions options = new RequestOptions().transform(new CropSquareTransformation())
                .dontAnimate()
                .placeholder(R.drawable.place_holder);
        Glide.with(getContext())
                .asDrawable()
                .load(item.getFilename())
                .apply(options)
                .into(avatar);
    }

}
