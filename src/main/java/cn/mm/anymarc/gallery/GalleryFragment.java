/*
 * Shows a paged, two-column staggered grid of ImageFiles fetched through AnyMacPresenter. Every
 * fetch goes through refreshList, which records the requested page and asks for 20 items at offset
 * page*20. When the response arrives, it clears the shared imageFiles list if the page is 0, then
 * appends the items and redraws. Pull-to-refresh and bus events restart at page 0, load-more asks
 * for the next page, and tapping an item opens ImageActivity for it.
 */
package cn.mm.anymarc.gallery;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import cn.mm.anymarc.AnyMacPresenter;
import cn.mm.anymarc.ImageActivity;
import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragment;
import cn.mm.anymarc.network.entity.ImageFile;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment<AnyMacPresenter> {

    @BindView(R.id.recycleView)
    public RecyclerView recycleView;

    @BindView(R.id.refreshLayout)
    public RefreshLayout refreshLayout;

    /**
     * Holds the page last requested, not the last one received, and load-more counts on from it.
     */
    public int page =0;
    public GalleryAdapter galleryAdapter = new GalleryAdapter(R.layout.item_gallery_gallery);
    /**
     * The adapter is given this list, and refreshList edits it and then calls
     * notifyDataSetChanged.
     */
    public List<ImageFile> imageFiles = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(staggeredGridLayoutManager);
        recycleView.setAdapter(galleryAdapter);
        galleryAdapter.setNewInstance(imageFiles);
        galleryAdapter.setEmptyView(R.layout.empty_view);
        refreshList(page);
        refreshLayout.setOnRefreshListener((refreshlayout)->{
            refreshList(0);
            // The spinner closes after 500 ms whatever the fetch outcome.
            refreshlayout.finishRefresh(500);
        });

        refreshLayout.setOnLoadMoreListener((refreshlayout)->{
            refreshList(page+1);
            refreshlayout.finishLoadMore(500);
        });
        ClassicsHeader header = new ClassicsHeader(getActivity(), null);
        header.setLastUpdateText(null);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity(), null));

    }

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    /**
     * For example, currentPage 2 asks for offset 40 and count 20. Only page 0 replaces the list;
     * any other page appends to it.
     */
    private void refreshList(int currentPage){
        this.page = currentPage;
        presenter.searchFileApp(currentPage * 20, 20,response -> {
            Logger.d(JSON.toJSONString(response.getData()));
            if(currentPage == 0){
                imageFiles.clear();
            }
            imageFiles.addAll(response.getData());
            galleryAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the item at the tapped position back from the adapter and hands it to
        // ImageActivity.
        galleryAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            ImageFile imageFile = (ImageFile) adapter.getItem(position);
            Logger.d(imageFile);
            ImageActivity.startActivity(getActivity(),imageFile);
        });
    }

    @Override
    public void onRxData(Object rxBusEntity) {
        refreshList(0);
    }
}
