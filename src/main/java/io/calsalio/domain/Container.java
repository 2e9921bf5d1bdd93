/*
 * Container stores a private key, a public key and a CA value as three string slots. Each getter
 * and setter passes its descriptor's name to the inherited getValue or addValue, so the value
 * lives wherever the base type keeps it.
 */
package io.calsalio.domain;

public class Container extends BO {
	
	private static final BOMD PRIVATE_KEY     = new BOMD("private.key",     ColTypeEnum.str_1);
	private static final BOMD PUBLIC_KEY      = new BOMD("public.key",      ColTypeEnum.str_2);
	private static final BOMD CA              = new BOMD("ca",              ColTypeEnum.str_3);
	
	@Override
	public BOMD[] getMDDef() {
		// The array lists the descriptors in their str_1 to str_3 slot order.
		return new BOMD[] {PRIVATE_KEY, PUBLIC_KEY, CA};
	}
	
	public String getPrivateKey() {
		return getValue(PRIVATE_KEY.getName());
	}
	
	public void setPrivateKey(String privateKey) {
		addValue(PRIVATE_KEY.getName(), privateKey);
	}

	public String getPublicKey() {
		return getValue(PUBLIC_KEY.getName());
	}
	
	public void setPublicKey(String publicKey) {
		addValue(PUBLIC_KEY.getName(), publicKey);
	}
	
	public String getCa() {
		return getValue(CA.getName());
	}
	
	public void setCa(String ca) {
		addValue(CA.getName(), ca);
	}
}
