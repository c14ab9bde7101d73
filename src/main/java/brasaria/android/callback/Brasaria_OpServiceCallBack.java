/*
 * Success and failure of customer-service requests, each with a JSONObject payload.
 */
package brasaria.android.callback;

import org.json.JSONObject;

/**
 * The customer-service calls' results.
 */
public interface Brasaria_OpServiceCallBack {
	void Brasaria_Success(JSONObject json);

	void Brasaria_Fail(JSONObject json);
}
