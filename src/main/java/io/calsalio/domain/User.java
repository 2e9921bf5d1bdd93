/*
 * User keeps a full name, a password hash and a password salt in three string slots through the
 * inherited getValue and addValue, while its e-mail is held as the inherited name through getName
 * and setName.
 */
package io.calsalio.domain;

public class User extends BO {
	private static final BOMD FULL_NAME      = new BOMD("full.name",    ColTypeEnum.str_1);
	private static final BOMD PASSWORD_HASH  = new BOMD("password.hash",  ColTypeEnum.str_2);
	private static final BOMD PASSWORD_SALT  = new BOMD("password.salt",  ColTypeEnum.str_3);
	
	
	String passwordHash;
	String passwordSalt;
	
	@Override
	public BOMD[] getMDDef() {
		return new BOMD[] {FULL_NAME,PASSWORD_HASH,PASSWORD_SALT};
	}
	
	public String getFullName() {
		return getValue(FULL_NAME.getName());
	}
	
	public void setFullName(String fullName) {
		addValue(FULL_NAME.getName(), fullName);
	}
		
	// the e-mail is stored as the object's name
	public String getEmail() {
		return getName();
	}
	
	public void setEmail(String email) {
		setName(email);
	}	
	
	public String getPasswordHash() {
		return getValue(PASSWORD_HASH.getName());
	}
	
	/**
	 * The value is stored as given; nothing here computes or checks a hash, so callers must hash
	 * before calling.
	 */
	public void setPasswordHash(String passwordHash) {
		addValue(PASSWORD_HASH.getName(), passwordHash);
	}
	
	public String getPasswordSalt() {
		return getValue(PASSWORD_SALT.getName());
	}
	
	public void setPasswordSalt(String passwordSalt) {
		addValue(PASSWORD_SALT.getName(), passwordSalt);
	}
	
}
