/*
 * Reply to login or account creation. Its data holds the session token and the user type, read
 * from user_type.
 */
package com.pi.mydreamlife.network.models.responses;

import com.google.gson.annotations.SerializedName;
import com.pi.mydreamlife.models.UserType;

public class LoginResponse extends BaseResponse {
	public ResponseData data;

	@SuppressWarnings("unused")
	public class ResponseData {
		public String token;
		@SerializedName("user_type")
		public UserType type;
	}
}
