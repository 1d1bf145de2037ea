/*
 * Shows three settings rows in a RecyclerView: account with a description, about and privacy, each
 * with icon 0 and an action that does nothing.
 */
package cn.mm.anymarc.me;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.mm.anymarc.AnyMacPresenter;
import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings list. It is built into a fresh local list on each initialisation.
 */
public class SettingFragment extends BaseFragment<AnyMacPresenter> {

  @BindView(R.id.recycleView) public RecyclerView recycleView;

  public ListItemAdapter adapter = new ListItemAdapter();

  @Override public int getLayoutId() {
    return R.layout.fragment_me_setting;
  }

  @Override public void initEventAndData(Bundle savedInstanceState) {
    // The adapter is attached before it has data; setNewInstance below then replaces whatever it
    // held.
    recycleView.setAdapter(adapter);

    final List<ListItem> items = new ArrayList<>();
    // Only the account row has a description; the other rows pass an empty string.
    items.add(new ListItem(getString(R.string.me_account), getString(R.string.me_account_des), 0, () -> {

    }));
    items.add(new ListItem(getString(R.string.me_about), "", 0, () -> {

    }));
    items.add(new ListItem(getString(R.string.me_privacy), "", 0, () -> {

    }));

    adapter.setNewInstance(items);
  }

  @Override public void initPresenter() {
    presenter = new AnyMacPresenter();
  }
}
