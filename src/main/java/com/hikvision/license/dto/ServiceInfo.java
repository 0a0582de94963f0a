/*
 * Serializable pair of host ID and time that CacheFileUtil turns into JSON, encrypts and stores in
 * its service file. Time is a boxed Long, so it may be null.
 */
package com.hikvision.license.dto;

import java.io.Serializable;

public class ServiceInfo implements Serializable {
	
	private static final long serialVersionUID = -6306383624580300781L;

	private String hostId;

    private Long time;

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
