package com.brirovio.sina.libcommon.utils.billing;

/**
 * Represents the result of an in-app billing operation. A result is composed of
 * a response code (an integer) and possibly a message (String). You can get
 * those by calling {@link #getResponseCode()} and {@link #getMessage()},
 * respectively. You can also inquire whether a result is a success or a failure
 * by calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
	int responseCode;
	String message;

	public IabResult(int response, String message) {
		responseCode = response;
		// A blank or whitespace-only message is replaced by the description of the response code
		// alone. Otherwise that description is appended in parentheses after the message.
		if (message == null || message.trim().length() == 0) {
			this.message = IabHelper.getResponseDesc(response);
		} else {
			this.message = message + " (response: "
					+ IabHelper.getResponseDesc(response) + ")";
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Only response code 0 counts as success. Every other code, including positive ones, is a
	 * failure.
	 */
	public boolean isSuccess() {
		return responseCode == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
