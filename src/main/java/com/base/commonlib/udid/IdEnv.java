/*
 * Holds a device udid that IdReader and IdWriter load and save, with a shallow clone, a Persist
 * callback interface and a hand-built JSON-like string form.
 */
package com.base.commonlib.udid;

public class IdEnv implements Cloneable {
	public String udid;

	@Override
	public IdEnv clone() {
		try {
			return (IdEnv) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}


	public interface Persist {
		public void initUdid() throws Throwable;
	}

	public String toMString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"udid\" : \"").append(udid).append("\"");
		sb.append("}");
		return sb.toString();
	}
}
