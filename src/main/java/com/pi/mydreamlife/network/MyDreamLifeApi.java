/*
 * Declares the backend endpoints as a Retrofit interface, which NetworkInstance turns into a
 * working client. Each call returns an RxJava Single that emits the parsed JSON body or fails with
 * an error. Login and account creation both return a LoginResponse, while the other calls return
 * only the shared success flag and message.
 */
package com.pi.mydreamlife.network;

import com.pi.mydreamlife.network.models.requests.CreateAccountRequest;
import com.pi.mydreamlife.network.models.requests.LoginRequest;
import com.pi.mydreamlife.network.models.requests.SubmitPagesRequest;
import com.pi.mydreamlife.network.models.requests.SubmitQuizRequest;
import com.pi.mydreamlife.network.models.responses.BaseResponse;
import com.pi.mydreamlife.network.models.responses.LoginResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MyDreamLifeApi {
	@POST("/api/v1/login/")
	Single<LoginResponse> login(@Body LoginRequest request);

	@POST("/api/v1/create-account/")
	Single<LoginResponse> createAccount(@Body CreateAccountRequest request);

	@GET("/api/v1/reset-password/")
	Single<BaseResponse> forgotPassword(@Query("email") String email);

	@POST("/api/v1/submit-pages/")
	Single<BaseResponse> submitPages(@Query("token") String userToken,
			@Body SubmitPagesRequest request);

	@POST("/api/v1/submit-quiz/")
	Single<BaseResponse> submitQuiz(@Query("token") String userToken,
			@Body SubmitQuizRequest request);
}
