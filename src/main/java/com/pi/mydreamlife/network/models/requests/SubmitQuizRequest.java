/*
 * Request body that wraps the RIASEC quiz results under a "quiz" key.
 */
package com.pi.mydreamlife.network.models.requests;

import com.pi.mydreamlife.models.RiasecResults;

public class SubmitQuizRequest {
	public final RiasecResults quiz;

	public SubmitQuizRequest(RiasecResults quiz) {
		this.quiz = quiz;
	}
}
