/*
 * Drives the index, gallery and work detail screens under Robolectric against the server from
 * Support.server(). Each test logs in users, uploads works and waits with Support.await for
 * replies to reach the lists. Started activities are destroyed after each test. The last test
 * checks RxBus delivery and unregistering directly.
 */
package cn.mm.anymarc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.mm.anymarc.gallery.GalleryFragment;
import cn.mm.anymarc.index.IndexFragment;
import cn.mm.anymarc.index.Stat;
import cn.mm.anymarc.rx.RxBus;
import cn.mm.anymarc.support.TimeUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Before
    public void setUp() throws Exception {
        Support.server();
    }

    @After
    public void tearDown() {
        Support.destroyStarted();
    }

    /** Uploads a new image of the given colour as the logged-in user's work. */
    void upload(int color) throws Exception {
        // OR-ing 0xFF000000 fixes the top byte, so the small numbers 0, 1 and 2 give distinct
        // images that differ only in their low bits.
        Support.upload(Support.image(8, 8, 0xFF000000 | color));
    }

    /**
     * Logs in and uploads images numbered 0 to works-1. It then launches the app and follows it to
     * IndexActivity, where the saved login leads.
     */
    IndexActivity index(String phone, int works) throws Exception {
        Support.login(phone);
        for (int i = 0; i < works; i++) upload(i);
        return Support.next(Support.launch().get(), IndexActivity.class);
    }

    /**
     * The holder must already be laid out, or findViewHolderForAdapterPosition returns null;
     * callers await that first where layout may lag.
     */
    String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void home() throws Exception {
        // A user with no works sees the gallery's empty view.
        assertTrue(((IndexFragment) index("13700000001", 0).getCurrent()).galleryAdapter.hasEmptyView());
        Support.login("13700000002");
        upload(1);
        IndexActivity activity = index("13700000003", 2);
        IndexFragment home = (IndexFragment) activity.getCurrent();
        assertEquals(3, home.banner.getRealCount());
        // Platform totals count every user's works: one from the earlier user plus two of this one
        // makes at least 3.
        Support.await(() -> home.statAdapter.getData().get(0).getTotalCount() >= 3);
        assertEquals(activity.getString(R.string.index_section_platform), text(home.statRecycleView, 0, R.id.title));
        assertEquals(activity.getString(R.string.index_section_me), text(home.statRecycleView, 1, R.id.title));
        assertEquals("2", text(home.statRecycleView, 1, R.id.total));
        assertEquals("0", text(home.statRecycleView, 1, R.id.tort));
        Support.await(() -> home.galleryAdapter.getData().size() == 2);
        // The gallery lists newest first, so file ids fall down the list.
        assertTrue(home.galleryAdapter.getData().get(0).getFileId() > home.galleryAdapter.getData().get(1).getFileId());

        upload(2);
        // Posting refresh on the bus for IndexFragment reloads both the gallery and the stats,
        // which now show 3 own works.
        RxBus.getInstance().post(IndexFragment.class, "refresh");
        Support.await(() -> home.galleryAdapter.getData().size() == 3 && "3".equals(text(home.statRecycleView, 1, R.id.total)));
        long newest = home.galleryAdapter.getData().get(0).getFileId();
        // Tapping a row opens ImageActivity with that work as JSON in the image extra.
        home.galleryRecycleView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ImageActivity image = Support.next(activity, ImageActivity.class);
        assertEquals(newest, (long) com.alibaba.fastjson.JSON.parseObject(image.getIntent().getStringExtra("image")).getLong("fileId"));
        // Rebinding an empty Stat still renders the section titles.
        home.statAdapter.setNewInstance(new Stat().toList());
        Support.await(() -> home.statRecycleView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(activity.getString(R.string.index_section_me), text(home.statRecycleView, 1, R.id.title));
    }

    @Test
    public void gallery() throws Exception {
        IndexActivity activity = index("13700000004", 22);
        IndexFragment home = (IndexFragment) activity.getCurrent();
        // Of 22 works, the home list shows 10 and the gallery's first page 20.
        Support.await(() -> home.galleryAdapter.getData().size() == 10);
        activity.findViewById(R.id.tab_gallery).performClick();
        Support.await(() -> activity.getCurrent().isVisible());
        GalleryFragment gallery = (GalleryFragment) activity.getCurrent();
        Support.await(() -> gallery.imageFiles.size() == 20);
        assertEquals(2, ((StaggeredGridLayoutManager) gallery.recycleView.getLayoutManager()).getSpanCount());
        Support.await(() -> gallery.recycleView.findViewHolderForAdapterPosition(0) != null);
        // The newest work was uploaded today, so its date label equals today's date in the same
        // format.
        assertEquals(TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD), text(gallery.recycleView, 0, R.id.date));

        ((SmartRefreshLayout) gallery.refreshLayout).autoLoadMore();
        // Each poll advances the main looper by 100 ms so the refresh layout's timed steps can
        // finish. Loading more fetches page 1, which holds the last 2 of the 22 works.
        Support.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return gallery.imageFiles.size() == 22 && gallery.page == 1;
        });
        Support.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return gallery.refreshLayout.getState() == RefreshState.None;
        });
        ((SmartRefreshLayout) gallery.refreshLayout).autoRefresh();
        // Refreshing drops back to page 0 and its 20 items.
        Support.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return gallery.imageFiles.size() == 20 && gallery.page == 0;
        });

        upload(3);
        // The server appends works, so the last one is the newest; after a refresh it must lead
        // the gallery.
        long newest = Support.server.works.get(Support.server.works.size() - 1).fileId;
        RxBus.getInstance().post(GalleryFragment.class, "refresh");
        Support.await(() -> gallery.imageFiles.get(0).getFileId() == newest);
        gallery.recycleView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Support.next(activity, ImageActivity.class);
    }

    @Test
    public void workDetailListsInfringingCopies() throws Exception {
        // The first user's work is image 0. A second user then uploads image 0 as well, so the
        // work's detail shows exactly one infringing copy, whose website fills the row title.
        IndexActivity first = index("13700000005", 1);
        IndexFragment home = (IndexFragment) first.getCurrent();
        Support.await(() -> home.galleryAdapter.getData().size() == 1);
        Support.login("13700000006");
        upload(0);
        Support.login("13700000005");
        ImageActivity.startActivity(first, home.galleryAdapter.getData().get(0));
        ImageActivity image = Support.next(first, ImageActivity.class);
        Support.await(() -> image.adapter.getData().size() == 1);
        RecyclerView rows = image.findViewById(R.id.recycleView);
        Support.await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals(image.adapter.getData().get(0).getWebsite(), text(rows, 0, R.id.title));
    }

    @Test
    public void busRegisterPostUnregister() throws Exception {
        List<Object> seen = new ArrayList<>();
        // register returns the observable for this key and onEvent subscribes to it; after
        // unregister the key is gone from subjectMapper.
        Observable<Object> observable = RxBus.getInstance().register(BrowseTest.class);
        RxBus.getInstance().onEvent(observable, seen::add);
        RxBus.getInstance().post(BrowseTest.class, "one");
        Support.await(() -> seen.size() == 1);
        RxBus.getInstance().unregister(BrowseTest.class, observable);
        assertFalse(RxBus.getInstance().subjectMapper.containsKey(BrowseTest.class));
        RxBus.getInstance().post(BrowseTest.class, "two");
        // The sleep and the empty await give a stray delivery time to arrive, so the unchanged
        // count of 1 shows the second post was dropped.
        Thread.sleep(200);
        Support.await(() -> true);
        assertEquals(1, seen.size());
        assertNull(RxBus.getInstance().subjectMapper.get(BrowseTest.class));
    }
}
