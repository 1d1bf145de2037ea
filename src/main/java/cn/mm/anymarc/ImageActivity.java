/*
 * Detail screen for one work. The caller's ImageFile travels as a fastjson string in the image
 * extra, and Glide loads its full image. The list below is filled from tortNum once the server
 * replies.
 */
package cn.mm.anymarc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.mm.anymarc.base.BaseActivity;
import cn.mm.anymarc.gallery.TortAdapter;
import cn.mm.anymarc.network.entity.ImageFile;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

/**
 * A work's image and the infringing copies that tortNum reports.
 */
public class ImageActivity extends BaseActivity<AnyMacPresenter> {
    /**
     * Starts empty and is filled only by the tortNum callback.
     */
    public TortAdapter adapter = new TortAdapter();

    public static void startActivity(Activity activity, ImageFile imageFile) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("image", JSON.toJSONString(imageFile));
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        // Parsed back with the same library that wrote it in startActivity, so both ends must keep
        // the ImageFile field names in step.
        ImageFile imageFile = JSON.parseObject(getIntent().getStringExtra("image"), ImageFile.class);
        AppCompatImageView image = findViewById(R.id.image);
        Glide.with(this).load(imageFile.getFileUrl()).into(image);

        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        presenter.tortNum(imageFile.getFileId(), response -> {
            // A failed request arrives as null and leaves the list empty instead of clearing it or
            // crashing.
            if (response != null) {
                adapter.setNewInstance(response.getFileList());
            }
        });
    }
}
