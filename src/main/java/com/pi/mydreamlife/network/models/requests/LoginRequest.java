/*
 * Holds the email and password of one login, fixed once built.
 */
package com.pi.mydreamlife.network.models.requests;

/**
 * Sent as JSON {"email", "password"}.
 */
public class LoginRequest {
	public final String email;
	public final String password;

	public LoginRequest(String email, String password) {
		this.email = email;
		this.password = password;
	}
}
