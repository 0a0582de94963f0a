/*
 * Abstract base for license replies, giving the activation and deactivation subclasses a shared
 * message type and sequence ID; it cannot be instantiated on its own.
 */
package com.hikvision.license.dto;

public abstract class LicenseResponse {

	private String messageType;
    
    private String sequenceID;

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSequenceID() {
		return sequenceID;
	}

	public void setSequenceID(String sequenceID) {
		this.sequenceID = sequenceID;
	}
	
}
