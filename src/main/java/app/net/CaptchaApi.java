/*
 * Retrofit endpoints for fetching and checking captchas, each returning an RxJava Observable of an
 * ApiResult.
 */
package app.net;

import com.lanrafen.verification.model.CaptchaCheckIt;
import com.lanrafen.verification.model.CaptchaGetIt;
import com.lanrafen.verification.model.WordCaptchaGetIt;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CaptchaApi {

    //获得验证码接口
    @POST("captcha/get")
    Observable<ApiResult<CaptchaGetIt>> getCaptcha(@Body RequestBody body);

    /**
     * Calls the same path as getCaptcha; only the type the response is parsed into differs.
     */
    @POST("captcha/get")
    Observable<ApiResult<WordCaptchaGetIt>> getWordCaptcha(@Body RequestBody body);

    @POST("captcha/check")
    Observable<ApiResult<CaptchaCheckIt>> checkCaptcha(@Body RequestBody body);

}
