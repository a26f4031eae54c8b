/*
 * Fields that every server reply shares; error bodies are also parsed into this type for their
 * message.
 */
package com.pi.mydreamlife.network.models.responses;

@SuppressWarnings("unused")
public class BaseResponse {
	public Boolean success;
	public String message;
}
