/*
 * Callback through which each payment's success or failure reaches the game, with a code, order id
 * and prop id.
 */
package brasaria.android.callback;

/**
 * The game's payment results.
 */
public interface Brasaria_ChargingResult {
	void Brasaria_PaymentSuccess(int code, String orderId, String propId);

	void Brasaria_PaymentFail(int code, String orderId, String propId);
}
