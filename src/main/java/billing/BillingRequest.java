/*
 * A deferred billing call that receives null or a connection error.
 */
package billing;

/** A call on the billing service: run with null once the service is connected, else with why it is not. */
public interface BillingRequest {
    void execute(String connectionError);
}
