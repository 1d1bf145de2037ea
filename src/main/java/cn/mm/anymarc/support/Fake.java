/*
 * Fixed list of three banner entries with empty targets. ImageUtil.reloadBanner shows it when
 * given no wheel list.
 */
package cn.mm.anymarc.support;

import cn.mm.anymarc.network.entity.SysWheel;

import java.util.ArrayList;
import java.util.List;

public class Fake {

    public static final List<SysWheel> wheels = new ArrayList<SysWheel>() {{
        add(new SysWheel("https://images.example/android/carousel/banner1.png", ""));
        add(new SysWheel("https://images.example/android/carousel/banner2.png", ""));
        add(new SysWheel("https://images.example/android/carousel/banner3.png", ""));
    }};

}
