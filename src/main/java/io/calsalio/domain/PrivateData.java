/*
 * PrivateData holds a private key and a password as string slots str_1 and str_2, each getter and
 * setter going through the inherited getValue and addValue under its descriptor's name.
 */
package io.calsalio.domain;

public class PrivateData extends BO {
	private static final BOMD PRIVATE_KEY = new BOMD("private.key", ColTypeEnum.str_1);
	private static final BOMD PASSWORD    = new BOMD("password",    ColTypeEnum.str_2);
	
	@Override
	public BOMD[] getMDDef() {
		return new BOMD[] {PRIVATE_KEY, PASSWORD};
	}
	
	public String getPrivateKey() {
		return getValue(PRIVATE_KEY.getName());
	}
	
	public void setPrivateKey(String privateKey) {
		addValue(PRIVATE_KEY.getName(), privateKey);
	}

	public String getPassword() {
		return getValue(PASSWORD.getName());
	}
	
	public void setPassword(String password) {
		addValue(PASSWORD.getName(), password);
	}	
}
