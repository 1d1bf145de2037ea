/*
 * Declares the Retrofit calls the app makes, each returning an RxJava Observable over a POST to
 * the same forWard path. The operations differ only by what they send. Most pass a parameter
 * string with user id and phone as query values. The two upload calls send a multipart body with
 * no query. Callers subscribe to get the parsed response type, and nothing is sent before that.
 */
package cn.mm.anymarc.network;

import cn.mm.anymarc.index.Stat;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface AnyMarcApi {

  /**
   * sendSMS and login pass the phone under phoneNum, while the later calls use phone.
   */
  @POST("forWard") Observable<VerifyCodeResponse> sendSMS(@Query("parameter") String parameter,
      @Query("phoneNum") String phone);

  @POST("forWard") Observable<LoginResponse> login(@Query("parameter") String parameter, @Query("phoneNum") String phone,
      @Query("encode") String code);

  /**
   * The reply is parsed into a GalleryResponse, whose totalCount and data list come from the
   * server's reply.
   */
  @POST("forWard") Observable<GalleryResponse> searchFileApp(@Query("parameter") String parameter,
      @Query("userId") long uid, @Query("phone") String phone,
      @Query("limitCount") int limit, @Query("count") int count);

  @POST("forWard") Observable<UploadResponse> uploadImage(@Body MultipartBody images);

  @POST("forWard") Observable<IdentifyUploadResponse> uploadIdentify(@Body MultipartBody images);

  @POST("forWard") Observable<WaterMarkResponse> addWaterMark(@Query("parameter") String parameter,
      @Query("userId") long uid, @Query("phone") String phone, @Query("filePath") String path);

  /**
   * The reply is parsed to a plain Object, so callers get no typed fields from it.
   */
  @POST("forWard") Observable<Object> delWaterFile(@Query("parameter") String parameter,
      @Query("userId") long uid, @Query("phone") String phone, @Query("fileId") long fileId);

  /**
   * countTortNum and getUserInfoByUserId both parse into Stat, so the user-info call yields the
   * same fields as the count call.
   */
  @POST("forWard") Observable<Stat> countTortNum(@Query("parameter") String parameter,
      @Query("userId") long uid, @Query("phone") String phone);

  @POST("forWard") Observable<Stat> getUserInfoByUserId(@Query("parameter") String parameter,
      @Query("userId") long uid, @Query("phone") String phone);

  @POST("forWard") Observable<TortResponse> tortNum(@Query("parameter") String parameter,
      @Query("fileId") long fileId, @Query("userId") long uid, @Query("phone") String phone);

  @POST("forWard") Observable<WaterMarkResponse> searchIDCard(@Query("parameter") String parameter,
      @Query("userId") long uid, @Query("phone") String phone);

  @POST("forWard") Observable<WaterMarkResponse> getCertUrl(@Query("parameter") String parameter,
      @Query("userId") long uid, @Query("phone") String phone, @Query("waterId") long waterId);

  /**
   * The image goes as the data query value rather than in a body, so it becomes part of the
   * request URL.
   */
  @POST("forWard") Observable<WaterMarkResponse> verifyIdentify(@Query("parameter") String parameter,
      @Query("userId") long userId, @Query("phone") String phone, @Query("name") String name,
      @Query("num") String num, @Query("data") String image);
}
