/*
 * Holds a bound edit text from fragment_me_sign and creates its own AnyMacPresenter;
 * initialisation does nothing else.
 */
package cn.mm.anymarc.me;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;

import cn.mm.anymarc.AnyMacPresenter;
import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragment;

public class SignFragment extends BaseFragment<AnyMacPresenter> {

  @BindView(R.id.edit) public AppCompatEditText editView;

  @Override public int getLayoutId() {
    return R.layout.fragment_me_sign;
  }

  /**
   * Left empty, so the edit text gets no listener or initial text here.
   */
  @Override public void initEventAndData(Bundle savedInstanceState) {

  }

  @Override public void initPresenter() {
    presenter = new AnyMacPresenter();
  }
}
