/*
 * Contract binding a presenter to its view: attach on creation, detach on teardown.
 */
package cn.mm.anymarc.base;

import android.os.Bundle;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view, Bundle bundle);

    void detachView();
}
