/*
 * Loads userParams.properties from the working directory once, when the class is first used, and
 * exposes the two values through static getters. Both values are trimmed, and the project value is
 * also upper-cased.
 */
package com.talvirio.reg;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public final class ReadPropertiesUtils {

	private static String tomcatName;
	private static String projectNameVersion;
	
	static {
		Properties  prop =new Properties ();
		String userDir = System.getProperty("user.dir").replace("\\", "/");
		try{
			InputStream in=new BufferedInputStream(new FileInputStream(userDir+"/userParams.properties"));
			prop.load(in);
			tomcatName = prop.getProperty("tomcatName").trim();
			projectNameVersion = prop.getProperty("projectNameVersion").trim().toUpperCase();
		}catch(Exception e){
			// Any failure, including a missing key whose getProperty result is null, is only
			// printed, so any field not yet assigned stays null for callers.
			System.err.println("error>>>>读取properties配置文件信息错误，请核对后重新注册！");
		}
	}
	
	public static String getTomcatName() {
		return tomcatName;
	}

	public static String getProjectNameVersion() {
		return projectNameVersion;
	}
	
}
