/*
 * Every five minutes, after an initial five-minute delay, advances the stored time on the cached
 * service record to now. The record's time thus tracks the latest clock reading that the license
 * checks compare against.
 */
package com.hikvision.util;

import com.hikvision.license.LicenseException;
import com.hikvision.license.dto.ServiceInfo;

import java.util.Timer;
import java.util.TimerTask;

public final class TimeChecker {
	
	/** A daemon timer, so that it does not keep the host program running after it ends. */
	private static Timer timer = new Timer(true);
	
	private static final Integer schedule = 1000 * 5 * 60;
	
	/**
	 * Each call schedules another task on the same timer. After cancel, the timer rejects new
	 * tasks unless setTimer supplies a fresh one.
	 */
	public static void doCheck()  { 
		getTimer().scheduleAtFixedRate(new TimerTask(){
			
            @Override  
            public void run() {
            	ServiceInfo service = null;
            	try {
            		service = CacheFileUtil.getServiceFromCache();
            		if(service == null)return;
            		Long currentTime = System.currentTimeMillis();
            		Long fileTime = service.getTime();
            		// When the clock reads earlier than the stored time, the record is left
            		// unchanged.
            		if(currentTime < fileTime)return;
            		service.setTime(System.currentTimeMillis());
            		CacheFileUtil.setServiceToCache(service);
            	} catch (LicenseException e) {
				}
            }
        }, schedule, schedule);
	}

	public static void cancel() {
		getTimer().cancel();
	}

	public static Timer getTimer() {
		return timer;
	}

	public static void setTimer(Timer timer) {
		TimeChecker.timer = timer;
	}
	
}
