/*
 * Decides whether a request may proceed by reading a stored name and code from config.ini,
 * recomputing a code from this machine's MAC address with a key read from config.bat, and checking
 * two date limits. Rejections set a codeEr request attribute and return false. Both accepted and
 * expired calls can rewrite config.ini with today's date, so each call may change stored state.
 */
package com.talvirio.reg;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.SecretKey;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * License验证 tool
 */
public class VerifyCodeTools {

	/**
	 * The codeEr values are -2 for no stored code, -1 for a code that doesn't match this machine,
	 * 1 for an expired or back-dated check, and 0 for any other error.
	 */
	public static boolean CheckCode(HttpServletRequest request,
			HttpServletResponse response) {

		// 获取当前项目路径
		String url = getCurrentBasePath();
		String os = SystemTool.getOSName();
		String mac = "101090";
		// 获取系统MAC 地址
		if (os.startsWith("windows")) {
			mac = SystemTool.getWindowsMACAddress();
		} else {
			mac = SystemTool.getUnixMACAddress();
		}
		String uName = new String();
		String uCode = new String();
		String endStr = "";// 注册码最后一部分
		String lastLogTime = "";// 最后一次登录时间

		Crypt decode = new Crypt();

		try {

			// 获取uName和注册码
			uName = (String) decode.getObjFromFile(url + "config.ini", 1);
			uCode = (String) decode.getObjFromFile(url + "config.ini", 2);

			if (uCode == null || "".equals(uCode)) {
				request.setAttribute("codeEr", "-2");// 没有注册信息
				return false;
			}

			// Without a '|' suffix, lastLogTime stays empty, the date parse below fails, and the
			// check is rejected as expired. Today's date is still written, so the next call sees a
			// suffix.
			if (uCode.contains("|")) {
				int indexNum = uCode.indexOf("|");
				lastLogTime = CipherModeUtils.decryptStr(uCode
						.substring(indexNum + 1));// 截取最后登录时间字符串
				uCode = uCode.substring(0, indexNum);// 截取注册码
			}

			// The code must be at least 26 characters, or substring throws into the outer catch.
			// For a 40-character code, the end date is read from characters 16 to 29.
			endStr = uCode.substring(16, uCode.length() - 10);// 截取注册码结束日期字符串

			// 判断是否为空
			if (uName == null || uCode == null || uName.length() <= 0
					|| uCode.length() <= 0) {
				request.setAttribute("codeEr", "0");
				return false;
			}

			String strCode = "";
			// 校验是否非法修改注册信息
			try {

				SecretKey key = (SecretKey) decode.getObjFromFile(url
						+ "config.bat", 1);

				// 生成验证时的注册码
				strCode = decode.encryptToDES(key, mac);
				strCode = strCode.trim();
				strCode = decode.encryptToDES(key, strCode);
				// Characters 2 through 17 are kept so the result lines up with the 16-character
				// prefix of the stored code.
				strCode = strCode.substring(2, 18).trim();

			} catch (Exception e) {
				e.printStackTrace();
				request.setAttribute("codeEr", "0");
				return false;
			}
			String endDate = CipherModeUtils.decryptStr(endStr);// 解密后的注册结束日期

			// 获得当前日期
			DateFormat df = new SimpleDateFormat("yyyyMMdd");// 设置日期格式
			String currentDate = df.format(new Date(System.currentTimeMillis()));// new
																					// Date()为获取当前系统时间
			// 验证最后登陆日期
			boolean loginFlag = compare_date(lastLogTime, currentDate);// 当前日期不早于最后登陆日期返回真
			// 验证注册信息是否过期
			boolean isValid = compare_date(currentDate, endDate);// 当前日期不晚于注册结束日期返回真

			if (!(loginFlag && isValid)) {
				// The stored code is written back unchanged, and only the appended date is
				// replaced.
				if (!currentDate.equals(lastLogTime)) {

					decode.doObjToFile(
							url + "config.ini",
							new Object[] {
									"abc",
									uCode
											+ "|"
											+ CipherModeUtils
													.encryptStr(currentDate) });// 把此次登陆日期写到文件中
				}
				request.setAttribute("codeEr", "1");// 注册信息过期
				return false;
			} else {
				// 比较原始注册码和当前注册码是否一致，如果不一致说明是非法修改；
				if (uCode.subSequence(0, 16).equals(strCode)) {
					try {
						if (!currentDate.equals(lastLogTime)) {
							decode.doObjToFile(
									url + "config.ini",
									new Object[] {
											"abc",
											uCode
													+ "|"
													+ CipherModeUtils
															.encryptStr(currentDate) });// 把此次登陆日期写到文件中
						}
						return true; // 验证通过
					} catch (Exception e) {
						request.setAttribute("codeEr", "0");
						return false;
					}
				} else {
					request.setAttribute("codeEr", "-1");// 非法修改
					return false;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			request.setAttribute("codeEr", "0");
			return false;
		}
	}

	/**
	 * 获取当前项目工程的根目录, 如: [D:/jboss5.1.0/server/default/deploy/]
	 */
	private static String getCurrentBasePath() {
		String path = Thread.currentThread().getContextClassLoader()
				.getResource("").getPath();
		// 项目部署到服务器上运行, 需要处理路径
		String tomcatName = ReadPropertiesUtils.getTomcatName();
		// For example, /srv/tomcat7/webapps/app/WEB-INF/classes/ with tomcatName tomcat7 gives
		// /srv/, so both config files are read from that folder.
		return path.substring(0, path.indexOf(tomcatName));
	}

	/**
	 * 比较两个日期；如果currentDate<=endDate则返回真，否则（或解析失败）返回假
	 * 
	 * @param currentDate
	 * @param endDate
	 * @return boolean
	 */
	private static boolean compare_date(String currentDate, String endDate) {

		DateFormat df = new SimpleDateFormat("yyyyMMdd");// 设置日期格式
		try {
			Date dt1 = df.parse(currentDate);
			Date dt2 = df.parse(endDate);
			// Equal dates fall through to true, so the end date itself still counts as valid.
			if (dt1.getTime() > dt2.getTime()) {
				return false;
			} else if (dt1.getTime() <= dt2.getTime()) {
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return false;
	}

}
