/*
 * Builds the home screen from a banner, a horizontal row of two statistics cards and a horizontal
 * strip of the first ten ImageFiles. refreshList fills both lists through AnyMacPresenter. It runs
 * once at setup and again on every bus event, and tapping an item in the strip opens
 * ImageActivity.
 */
package cn.mm.anymarc.index;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.mm.anymarc.AnyMacPresenter;
import cn.mm.anymarc.ImageActivity;
import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragment;
import cn.mm.anymarc.gallery.GalleryAdapter;
import cn.mm.anymarc.network.entity.ImageFile;
import cn.mm.anymarc.support.ImageUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;

public class IndexFragment extends BaseFragment<AnyMacPresenter> {

    @BindView(R.id.banner)
    public Banner banner;

    @BindView(R.id.stat_recycle_view)
    public RecyclerView statRecycleView;

    @BindView(R.id.gallery_recycle_view)
    public RecyclerView galleryRecycleView;

    public GalleryAdapter galleryAdapter = new GalleryAdapter(R.layout.item_gallery_index);
    public StatAdapter statAdapter = new StatAdapter();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index;
    }

    private void refreshList(){
        // Offset 0 and count 10 show just the first page, and a null response leaves the current
        // items in place.
        presenter.searchFileApp(0,10,response -> {
            if(response!=null){
                galleryAdapter.setNewInstance(response.getData());
            }
        });
        // A blank Stat gives two zero-valued cards at once, so the row is filled before
        // countTortNum answers and replaces them.
        statAdapter.setNewInstance(new Stat().toList());

        presenter.countTortNum(response -> {
            if(response!=null){
                statAdapter.setNewInstance(response.toList());
            }
        });
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        //加载图片资源
        ImageUtil.reloadBanner(getActivity(),banner,null);

        // Adapters and layout managers are attached before the first refreshList, so its results
        // have somewhere to render.
        statRecycleView.setAdapter(statAdapter);
        galleryRecycleView.setAdapter(galleryAdapter);
        statRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        galleryRecycleView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        galleryAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            ImageFile imageFile = (ImageFile) adapter.getItem(position);
            Logger.d(imageFile);
            ImageActivity.startActivity(getActivity(),imageFile);
        });
        // The empty view shows while the strip has no items, and a fetch that returns an empty
        // list brings it back.
        galleryAdapter.setEmptyView(R.layout.empty_view);

        refreshList();
    }

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    @Override
    public void onRxData(Object rxBusEntity) {
        refreshList();
    }
}
