/*
 * Immutable request envelope: the constructor sets all five values once and they are exposed only
 * through getters, with no setters and no null checks. It carries both a sequence and a separate
 * sequence ID, the latter mirroring the sequenceID field of LicenseResponse.
 */
package com.hikvision.license.dto;

public class LicenseRequest {

    private String messageType;

    private String requestTime;

    private String requestHostID;

    private String sequence;
    
    private String sequenceID;
    
    public LicenseRequest(String messageType, String requestTime,
    		String requestHostID, String sequence,String sequenceID) {
		super();
		this.messageType = messageType;
		this.requestTime = requestTime;
		this.requestHostID = requestHostID;
		this.sequence = sequence;
		this.sequenceID = sequenceID;
	}

	public String getMessageType() {
        return messageType;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getRequestHostID() {
        return requestHostID;
    }

    public String getSequence() {
        return sequence;
    }

	public String getSequenceID() {
		return sequenceID;
	}

}
