/*
 * Returns one shared SoftwareLicenseGenerator that is created on the first call; the class lock
 * makes concurrent first calls get the same instance.
 */
package com.hikvision.license;

/**
 * license产品信息工厂类(只需创建一次即可)
 */
public class LicenseGeneratorFactory 
{
	private  static SoftwareLicenseGenerator instance = null;
	
	private LicenseGeneratorFactory() {
		
	}
	
	public static LicenseGenerator createLicenseGenerator()
	{
		synchronized (LicenseGeneratorFactory.class) 
		{
			if(instance == null)
			{
				instance = new SoftwareLicenseGenerator();
			}
			return instance;
		}
	}
}
