package cn.mm.anymarc.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import cn.mm.anymarc.network.entity.SysWheel;

import com.youth.banner.Banner;

import f.e.a.ImageLoader;
import f.e.a.ImageRequest;
import f.j.a.BannerConfig;
import f.j.a.g.BannerImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {

    public static void addWheel(List urls, List targets, SysWheel wheel) {
        urls.add(wheel.getUrl());
        targets.add(wheel.getTarget());
    }

    public static void peekFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 1);
    }

    public static void reloadBanner(Context context, Banner banner, List<SysWheel> wheels) {
        final List targets = new ArrayList();
        final List urls = new ArrayList();
        if (wheels == null) {
            wheels = Fake.wheels;
        }
        for (SysWheel wheel : wheels) {
            addWheel(urls, targets, wheel);
        }

        banner.y = urls;
        banner.s = urls.size();
        banner.x = targets;
        banner.g = 1;
        banner.d(new BannerImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImageRequest request = ImageLoader.e(context).b();
                request.F = path;
                request.I = true;
                request.v(imageView);
            }
        });

        //设置轮播效果
        Class transformer = BannerConfig.a;
        ViewPager.PageTransformer pageTransformer;
        try {
            pageTransformer = (ViewPager.PageTransformer) transformer.newInstance();
            banner.C.x(true, pageTransformer);
        } catch (Exception e) {
            Log.e(banner.a, "Please set the PageTransformer class");
        }

        //设置轮播间隔时间
        banner.h = 3500;
        //设置是否为自动轮播
        banner.j = true;
        //设置指示器的位置，小点点，左中右。
        banner.u = Gravity.CENTER;
        //banner设置方法全部调用完毕时最后调用
        banner.f();
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        File path = new File(context.getFilesDir(), "image");
        if (!path.exists()) {
            path.mkdir();
        }
        File filePath = new File(path, "image.jpg");
        saveBitmap(filePath.getAbsolutePath(), bitmap);
        return filePath.getAbsolutePath();
    }

    public static void saveBitmap(String imagePath, Bitmap bitmap) {
        File filePath = new File(imagePath);
        if (filePath.exists()) {
            filePath.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
