/*
 * Helps with images: loads banner URLs into a youth Banner with Glide, opens the gallery picker,
 * and writes Bitmaps as JPEG into app storage. reloadBanner splits each SysWheel into parallel URL
 * and target lists with addWheel and hands only the URLs to the banner adapter. The Context
 * saveBitmap builds a fixed path and delegates the write to the String overload.
 */
package cn.mm.anymarc.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import cn.mm.anymarc.network.entity.SysWheel;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

    /**
     * Adding both on every call keeps urls and targets aligned by index.
     */
    public static void addWheel(List<Object> urls, List<Object> targets, SysWheel wheel) {
        urls.add(wheel.getUrl());
        targets.add(wheel.getTarget());
    }

    public static void pickFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1, so the picked image arrives in the activity's onActivityResult with that
        // code.
        activity.startActivityForResult(intent, 1);
    }

    public static void reloadBanner(Context context, Banner banner, List<SysWheel> wheels) {
        final List<Object> targets = new ArrayList<>();
        final List<Object> urls = new ArrayList<>();
        if (wheels == null) {
            // A null list shows Fake.wheels. An empty list shows an empty banner.
            wheels = Fake.wheels;
        }
        for (SysWheel wheel : wheels) {
            addWheel(urls, targets, wheel);
        }

        banner.setIndicator(new CircleIndicator(context));
        banner.setAdapter(new BannerImageAdapter<Object>(urls) {
            @Override
            public void onBindView(BannerImageHolder holder, Object path, int position, int size) {
                // Each path is the wheel URL collected above, which Glide loads into the holder's
                // ImageView.
                Glide.with(context).load(path).into(holder.imageView);
            }
        });

        //设置轮播间隔时间
        banner.setLoopTime(3500);
        //设置是否为自动轮播
        banner.isAutoLoop(true);
        //设置指示器的位置，小点点，左中右。
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        // mkdir creates one level only, which works because getFilesDir already exists.
        File path = new File(context.getFilesDir(), "image");
        if (!path.exists()) {
            path.mkdir();
        }
        // The fixed name means each save overwrites the previous image. The path is returned even
        // if the write below failed.
        File filePath = new File(path, "image.jpg");
        saveBitmap(filePath.getAbsolutePath(), bitmap);
        return filePath.getAbsolutePath();
    }

    public static void saveBitmap(String imagePath, Bitmap bitmap) {
        File filePath = new File(imagePath);
        if (filePath.exists()) {
            // Removes any earlier file before writing the new one.
            filePath.delete();
        }
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // JPEG at quality 90. try-with-resources closes the stream, and errors are only
            // printed, so the file may end up missing or partial.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
