/*
 * Request body that wraps the list of page views under a "pages" key.
 */
package com.pi.mydreamlife.network.models.requests;

import com.pi.mydreamlife.models.PageView;

import java.util.List;

public class SubmitPagesRequest {
	public final List<PageView> pages;

	public SubmitPagesRequest(List<PageView> pages) {
		this.pages = pages;
	}
}
