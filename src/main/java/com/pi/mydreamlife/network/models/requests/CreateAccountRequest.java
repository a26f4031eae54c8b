/*
 * JSON body for account creation. Java field names map to the snake_case keys the server expects,
 * and unset fields are sent as null.
 */
package com.pi.mydreamlife.network.models.requests;

import com.google.gson.annotations.SerializedName;

public class CreateAccountRequest {
	public String email;
	@SerializedName("first_name")
	public String firstName;
	@SerializedName("last_name")
	public String lastName;
	@SerializedName("work_address")
	public String workAddress;
	@SerializedName("phone_number")
	public String phoneNumber;
	public String organization;
	public String password;
}
