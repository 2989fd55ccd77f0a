/*
 * Declares the remote time-clock endpoints as a Retrofit interface that ApiClient turns into a
 * working proxy. Every method sends the same versioned Accept header. The two login calls take
 * credentials and return a Company or a User; all other calls pass the session value in a "token"
 * header. Form methods send url-encoded fields, and the multipart variants send each value as its
 * own part plus an image body. Each method returns a Call, which the caller must execute or
 * enqueue for the request to be sent.
 */
package app.api.service;

import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Company;
import es.fenvedor.intratimes.model.FCMToken;
import es.fenvedor.intratimes.model.User;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.Date;
import java.util.List;

public interface IntratimeService {
    @FormUrlEncoded
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @POST("companies/login")
    Call<Company> loginCompany(@Field("user") String username, @Field("password") String password);


    @FormUrlEncoded
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @POST("user/login")
    Call<User> loginUser(@Field("user") String login, @Field("pin") String pin);

    @FormUrlEncoded
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @POST("set-token")
    Call<FCMToken> setFcmToken(@Header("token") String token, @Field("device_type") String deviceType,
                               @Field("token") String fcmToken);

    @GET("user/clockings")
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    Call<List<Action>> getClockings(@Header("token") String token, @Query("last") boolean last,
                                    @Query("maxResult") int maxResult,
                                    @Query("from") Date from, @Query("to") Date to,
                                    @Query("type") String type);

    @FormUrlEncoded
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @POST("user/clocking")
    Call<Action> clockAction(@Header("token") String token,
                                              @Field("inout_device_uid") String deviceUid,
                                              @Field("user_action") int action,
                                              @Field("user_timestamp") String timestamp,
                                              @Field("user_gps_coordinates") String gpsCoordinates,
                                              @Field("user_project") Integer project,
                                              @Field("user_comment") String comment,
                                              @Field("clocking_source") String clockingSource,
                                              @Field("version_code") String versionCode);

    @GET("my-company")
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    Call<Company> fetchCompany(@Header("token") String token);


    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @DELETE("user/{userId}")
    Call<Void> deleteUser(@Header("token") String token,
                       @Path("userId") String userId);

    @FormUrlEncoded
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @POST("user/{userId}")
    Call<User> updateUser(@Header("token") String token, @Path("userId") String userId,
                                           @Field("user_name") String user_name, @Field("user_email") String user_email,
                                           @Field("user_pin") String user_pin, @Field("_method") String method);

    @FormUrlEncoded
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @POST("user")
    Call<User> createUser(@Header("token") String token,
                                           @Field("user_name") String user_name, @Field("user_email") String user_email,
                                           @Field("user_pin") String user_pin);

    /**
     * String parts are converted into request bodies by the first registered converter factory
     * that accepts String, so the factory order in ApiClient decides their encoding.
     */
    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @Multipart
    @POST("user")
    Call<User> createUserWithPicture(@Header("token") String token,
                                                  @Part("user_name") String user_name, @Part("user_email") String user_email,
                                                  @Part("user_pin") String user_pin,
                                                  @Part("user_file\"; filename=\"attach.png\" ") RequestBody userFile);


    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @Multipart
    @POST("user/{userId}")
    Call<User> updateUserWithPicture(@Header("token") String token, @Path("userId") String userId,
                                                  @Part("user_name") String user_name, @Part("user_email") String user_email,
                                                  @Part("user_pin") String user_pin, @Part("_method") String method,
                                                  @Part("user_file\"; filename=\"attach.png\" ") RequestBody userFile);

    @Headers("Accept: application/vnd.apiintratime.v1+json")
    @Multipart
    @POST("user/clocking")
    Call<Action> clockActionWithPicture(@Header("token") String token,
                                                     @Part("inout_device_uid") String deviceUid,
                                                     @Part("user_action") int action,
                                                     @Part("user_timestamp") String timestamp,
                                                     @Part("user_gps_coordinates") String gpsCoordinates,
                                                     @Part("user_project") Integer project,
                                                     @Part("user_comment") String comment,
                                                     @Part("clocking_source") String clockingSource,
                                                     @Part("version_code") String versionCode,
                                                     @Part("user_file\"; filename=\"attach.png\" ") RequestBody file);
}
