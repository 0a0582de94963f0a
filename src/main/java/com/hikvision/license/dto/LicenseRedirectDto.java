/*
 * Plain mutable carrier for a result code together with an activation code, host ID, sequence and
 * encrypted string. Every field starts null and changes only through its setter, with no
 * validation or conversion.
 */
package com.hikvision.license.dto;

public class LicenseRedirectDto {

	private String resultCode;

    private String activeCode;
    
    private String hostId;
    
    private String sequence;

    /**
     * Held as opaque text; nothing in this class encrypts, decodes or checks it.
     */
    private String encryptStr;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getActiveCode() {
		return activeCode;
	}

	public void setActiveCode(String activeCode) {
		this.activeCode = activeCode;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getEncryptStr() {
		return encryptStr;
	}

	public void setEncryptStr(String encryptStr) {
		this.encryptStr = encryptStr;
	}


    
    
	
}
