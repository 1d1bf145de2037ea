/*
 * Wraps every server call the screens make. Each public method builds one Retrofit call on the
 * shared AnyMarcApi and names the server action in its first argument. It then passes the call to
 * request, which subscribes through RxScheduler and hands the subscription to addSubscribe. Most
 * calls add the logged-in user's id and phone from App.option, so they only make sense after login
 * has stored them. Uploads go as multipart forms built by multipart instead.
 */
package cn.mm.anymarc;

import cn.mm.anymarc.base.BaseView;
import cn.mm.anymarc.base.RxPresenter;
import cn.mm.anymarc.index.Stat;
import cn.mm.anymarc.network.AnyMarcApi;
import cn.mm.anymarc.network.GalleryResponse;
import cn.mm.anymarc.network.IdentifyUploadResponse;
import cn.mm.anymarc.network.LoginResponse;
import cn.mm.anymarc.network.RetrofitHelper;
import cn.mm.anymarc.network.TortResponse;
import cn.mm.anymarc.network.UploadResponse;
import cn.mm.anymarc.network.VerifyCodeResponse;
import cn.mm.anymarc.network.WaterMarkResponse;
import cn.mm.anymarc.network.entity.IdentifyInfo;
import cn.mm.anymarc.rx.RxScheduler;
import cn.mm.anymarc.support.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action1;

/**
 * Every request runs through RxScheduler and hands its reply to the callback on the main thread. A
 * failed request hands it null.
 */
public class AnyMacPresenter extends RxPresenter<BaseView> {

    /**
     * Looked up on each call rather than cached, so every request uses whatever AnyMarcApi the
     * RetrofitHelper singleton holds at that moment.
     */
    public AnyMarcApi api() {
        return RetrofitHelper.getInstance().getAnyMarcApi();
    }

    /**
     * The callback gets either the reply or null, so every callback must accept null.
     */
    public <R> void request(Observable<R> observable, Action1<R> callback) {
        addSubscribe(observable.compose(RxScheduler.rxSchedulerHelper())
                .subscribe(callback, t -> {
                    // An error is logged, not rethrown, and turned into a null reply; for example
                    // countTortNum before login reaches its callback as null.
                    Logger.e(t, "request failed");
                    callback.call(null);
                }));
    }

    /**
     * The upload calls carry the parameter, the user and the file in the multipart body.
     */
    public MultipartBody.Builder multipart(String parameter, String path) {
        File file = new File(path);
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("parameter", parameter)
                .addFormDataPart("userId", String.valueOf(App.option.getUserId()))
                .addFormDataPart("phone", App.option.getLogin())
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
    }

    public void sendSMS(String phone, Action1<VerifyCodeResponse> callback) {
        request(api().sendSMS("sendSMS", phone), callback);
    }

    public void login(String phone, String code, Action1<LoginResponse> callback) {
        // Shows the progress dialog over the view's activity before the request starts, so view
        // must already be attached.
        ProgressDialog.show(view.getActivity(), null);
        request(api().login("login", phone, code), callback);
    }

    public void searchFileApp(int limitCount, int count, Action1<GalleryResponse> callback) {
        request(api().searchFileApp("searchFileApp", App.option.getUserId(), App.option.getLogin(), limitCount, count), callback);
    }

    public void countTortNum(Action1<Stat> callback) {
        request(api().countTortNum("countTortNum", App.option.getUserId(), App.option.getLogin()), callback);
    }

    public void tortNum(long fileId, Action1<TortResponse> callback) {
        request(api().tortNum("tortNum", fileId, App.option.getUserId(), App.option.getLogin()), callback);
    }

    public void searchIDCard(Action1<WaterMarkResponse> callback) {
        request(api().searchIDCard("searchIDCard", App.option.getUserId(), App.option.getLogin()), callback);
    }

    public void verifyIdentify(String name, String num, IdentifyInfo info, Action1<WaterMarkResponse> callback) {
        // info is turned into one JSON string with fastjson and sent as a single argument next to
        // the typed name and number.
        request(api().verifyIdentify("verifyIdentify", App.option.getUserId(), App.option.getLogin(), name, num, JSON.toJSONString(info)), callback);
    }

    public void uploadIdentify(String path, String side, Action1<IdentifyUploadResponse> callback) {
        // The side part is appended after the four common parts, before build().
        request(api().uploadIdentify(multipart("uploadIdentify", path).addFormDataPart("side", side).build()), callback);
    }

    public void uploadImage(String path, Action1<UploadResponse> callback) {
        request(api().uploadImage(multipart("uploadImage", path).build()), callback);
    }

    public void addWaterMark(String filePath, Action1<WaterMarkResponse> callback) {
        request(api().addWaterMark("addWaterMark", App.option.getUserId(), App.option.getLogin(), filePath), callback);
    }
}
