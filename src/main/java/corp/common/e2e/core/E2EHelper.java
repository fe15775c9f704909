package corp.common.e2e.core;

/**
 * Helper that carries the E2E context values between the MDC and a call.
 *
 */
public interface E2EHelper {

	/**
	 * Takes the E2E context values of an incoming request into the MDC.
	 */
	void setE2EContext(Object mainObject);

	/**
	 * Hands the E2E context values of the MDC on to an outgoing request.
	 */
	void getE2EContext(Object mainObject);
}
