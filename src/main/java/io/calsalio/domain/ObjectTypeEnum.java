/*
 * Lists seven four-letter type codes; BODefaults prefixes its identifiers with four of them
 * through toString.
 */
package io.calsalio.domain;

public enum ObjectTypeEnum {
	 ALIS,APPW,DOMN,CONT,ROLE,USER,PRVD
}
