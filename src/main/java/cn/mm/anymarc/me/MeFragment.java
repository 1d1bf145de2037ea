/*
 * Builds the account screen: a menu list whose rows each run their own action, the stored login
 * name, a verification label and avatar when user info is stored, and three counts fetched through
 * the presenter. initEventAndData drives all of it and uses the bound views and the presenter
 * directly, so both must be ready before it runs. Taps go through the adapter's click listener to
 * each row's action. The identify row asks the presenter before it opens anything. The exit row
 * asks for confirmation, then clears the stored user id and moves to the login screen.
 */
package cn.mm.anymarc.me;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.mm.anymarc.AnyMacPresenter;
import cn.mm.anymarc.App;
import cn.mm.anymarc.FeatureActivity;
import cn.mm.anymarc.LoginActivity;
import cn.mm.anymarc.R;
import cn.mm.anymarc.WebActivity;
import cn.mm.anymarc.base.BaseFragment;
import cn.mm.anymarc.network.entity.User;
import cn.mm.anymarc.support.ConfirmDialog;
import cn.mm.anymarc.support.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

public class MeFragment extends BaseFragment<AnyMacPresenter> {

  @BindView(R.id.recycleView) public RecyclerView recycleView;

  @BindView(R.id.avatar) public CircleImageView avatar;
  @BindView(R.id.name) public AppCompatTextView nameView;
  @BindView(R.id.sign) public AppCompatTextView signView;

  @BindView(R.id.number) public AppCompatTextView numberView;
  @BindView(R.id.protect) public AppCompatTextView protectView;
  @BindView(R.id.tort) public AppCompatTextView tortView;

  /**
   * Created with the fragment and given the menu list in initMenus; the click listener also reads
   * rows back from it by position.
   */
  public ListItemAdapter adapter = new ListItemAdapter();

  /**
   * Each instance has its own list. initMenus clears it before refilling, so repeated
   * initialisation does not duplicate entries.
   */
  public final List<ListItem> items = new ArrayList<>();

  @Override public int getLayoutId() {
    return R.layout.fragment_me;
  }

  @Override public void initEventAndData(Bundle savedInstanceState) {

    initMenus();

    nameView.setText(App.option.getLogin());

    final User user = App.option.getUserInfo();
    if (user != null) {
      // Identification below 2 counts as not verified, so 0 or 1 shows id_not_verified and 2 or
      // more shows id_verified.
      signView.setText(getString(
          user.getIdentification() < 2 ? R.string.id_not_verified : R.string.id_verified));
      initAvatar();
    }

    // The counts stay at their layout values until the presenter calls back with counts.
    presenter.countTortNum(stat -> {
      if (stat == null) return;
      numberView.setText(String.valueOf(stat.getSelfTotalCount()));
      protectView.setText(String.valueOf(stat.getSelfTortCount()));
      tortView.setText(String.valueOf(stat.getSelfTortCount()));
    });
  }

  private void initAvatar() {
    // Glide crops the image to a square first, and CircleImageView then draws that square as a
    // circle.
    final RequestOptions options = RequestOptions.bitmapTransform(new CropSquareTransformation()).skipMemoryCache(false).placeholder(R.drawable.avatar);

    Glide.with(getActivity()).load(R.drawable.avatar).apply(options).into(avatar);
  }

  private void initMenus() {
    recycleView.setAdapter(adapter);

    // The lambda's adapter parameter shadows the field of the same name; a position with no item,
    // or an item without an action, is ignored.
    adapter.setOnItemClickListener((adapter, view, position) -> {
      ListItem i = (ListItem) adapter.getItem(position);

      if (i == null || i.getAction() == null) {
        return;
      }

      i.getAction().call();
    });

    items.clear();

    // The extra argument 1 is given only to the identify and exit rows; the about and privacy rows
    // use the constructor without it.
    items.add(new ListItem(getString(R.string.me_identify), "", R.drawable.ic_me_identity, 1, () -> {
      presenter.searchIDCard(response -> {
        // Flag 1 shows an error with the returned name appended. Any other flag opens the identify
        // screen. A failed request does neither.
        if (response == null) return;
        if (response.getFlag() == 1) {
          ToastUtil.showError(getString(R.string.id_fail_desc) + response.getName());
        } else {
          FeatureActivity.startFeature(getActivity(), getString(R.string.me_identify), IdentifyFragment.class);
        }
      });
    }));

    items.add(new ListItem(getString(R.string.me_about), "", R.drawable.ic_me_about_us, () -> {
      WebActivity.view(getActivity(), getString(R.string.me_about), "https://static.app.example/android/about-us.html");
    }));
    items.add(new ListItem(getString(R.string.me_privacy), "", R.drawable.ic_me_privacy, () -> {
      WebActivity.view(getActivity(), getString(R.string.me_privacy), "https://static.app.example/android/privacy-policy.html");
    }));
    items.add(new ListItem(getString(R.string.me_exit), "", R.drawable.ic_me_exit, 1, () -> {
      final ConfirmDialog dialog = ConfirmDialog.newInstance("确定退出当前账号吗?");

      // On confirm, the user id is set to 0 and saved before the login screen starts, and the
      // hosting activity is then finished so it is not left on the back stack; the callback
      // returns true.
      dialog.setFunc(() -> {
        App.option.setUserId(0L);
        App.option.saveOptions();

        startActivity(LoginActivity.class);
        getActivity().finish();

        return true;
      });

      // Shown through the activity's framework fragment manager under the tag confirm.
      dialog.show(getActivity().getFragmentManager(), "confirm");
    }));

    // The adapter gets this fragment's list, not a copy.
    adapter.setNewInstance(items);
  }

  @Override public void initPresenter() {
    presenter = new AnyMacPresenter();
  }
}
