/*
 * Reports the lower-cased OS name and finds a MAC address by running the platform's network
 * listing command and returning the first token captured by a per-platform regex.
 */
package com.talvirio.reg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 系统信息 tool
 */
public class SystemTool {

	public static String getOSName() {
		return System.getProperty("os.name").toLowerCase();
	}

	// 第一个网卡的 MAC 地址, 找不到返回 null
	public static String getWindowsMACAddress() {
		// Dots and spaces between the label and the colon are skipped, and the capture is the
		// first non-space run after it.
		return findMAC("ipconfig /all", "Physical Address[. ]*:\\s*(\\S+)");
	}

	public static String getUnixMACAddress() {
		return findMAC("ifconfig -a", "\\b(?:ether|HWaddr)\\s+(\\S+)");
	}

	// 命令输出中第一个匹配的地址
	private static String findMAC(String command, String regex) {
		Pattern pattern = Pattern.compile(regex);
		try {
			Process process = Runtime.getRuntime().exec(command);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream()))) {
				String line;
				while ((line = in.readLine()) != null) {
					Matcher matcher = pattern.matcher(line);
					// find allows the label anywhere in the line, and reading stops at the first
					// match.
					if (matcher.find()) {
						return matcher.group(1);
					}
				}
			}
		} catch (Exception e) {
			// Failing to run or read the command ends the same way as no match, with null.
			e.printStackTrace();
		}
		return null;
	}

}
