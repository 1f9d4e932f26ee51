/*
 * Wraps a server error as a Volley network response that carries a status code, headers and a
 * SecurityIssue but no body. The two shorter constructors delegate to the full one with nextCall
 * set to -1, and the first also passes a null token. nextCall and sessionToken are kept only for
 * IMAGE_HASH_FAIL, TIMING_ISSUE and INVALID_RESPONSE. For any other issue nextCall stays 0 and the
 * token stays null.
 */
package tordezo.onscreenidoverlay;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class ASIDServerErrorResponse extends NetworkResponse {
	public SecurityIssue securityIssue;
	public long nextCall;
    public String sessionToken = null;
	public int statusCode;
	public ASIDServerErrorResponse(SecurityIssue securityIssue, Map<String, String> headers, final int statusCode)
	{
		this(securityIssue, headers, -1, null, statusCode);
	}

	public ASIDServerErrorResponse(SecurityIssue securityIssue, Map<String, String> headers, String token, final int statusCode)
	{
		this(securityIssue, headers, -1, token, statusCode);
	}

	public ASIDServerErrorResponse(SecurityIssue securityIssue, Map<String, String> headers, int nextCall, String token, final int statusCode)
	{
		// Passes no body and marks the response as not modified.
		super(statusCode, null, headers, true);
		this.statusCode = statusCode;
		this.securityIssue = securityIssue;
		if(securityIssue == SecurityIssue.IMAGE_HASH_FAIL || securityIssue == SecurityIssue.TIMING_ISSUE
				|| securityIssue == SecurityIssue.INVALID_RESPONSE) {
			this.nextCall = nextCall;
			this.sessionToken = token;
		}
	}
}
