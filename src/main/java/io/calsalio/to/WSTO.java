package io.calsalio.to;

/**
 * A web service response, held in ResponseMap until it is fetched.
 */
public class WSTO {

}
