/*
 * Declares an empty public WSConfig class in the client test package.
 */
package io.calsalio.client.test;

public class WSConfig {

}
