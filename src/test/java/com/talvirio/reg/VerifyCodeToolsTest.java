/*
 * Drives VerifyCodeTools.CheckCode through its refusal paths by writing registration files under a
 * temporary folder and reading the codeEr value left on the request. The expected values are -2
 * with no file, 0 for an unreadable code, 1 for an expired code or a last date after today, and -1
 * for another machine's code.
 */
package com.talvirio.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.KeyGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/*
 * CheckCode 只走拒绝的分支; 基础路径是 <tmp>/
 */
public class VerifyCodeToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Crypt crypt = new Crypt();
	private ClassLoader saved;
	private String configIni;

	@Before
	public void setUp() throws Exception {
		File classes = tmp.newFolder("target", "classes");
		configIni = tmp.getRoot().getPath() + "/config.ini";
		saved = Thread.currentThread().getContextClassLoader();
		// With a null parent, resources resolve only from <tmp>/target/classes, not from the test
		// class path; tearDown restores the saved loader.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(
				new URL[] { classes.toURI().toURL() }, null));
	}

	@After
	public void tearDown() {
		Thread.currentThread().setContextClassLoader(saved);
	}

	private String check() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		assertFalse(VerifyCodeTools.CheckCode(request,
				new MockHttpServletResponse()));
		return (String) request.getAttribute("codeEr");
	}

	private void register(String code) throws Exception {
		// config.ini holds the user at position 1 and the code at position 2. config.bat holds a
		// freshly generated DES key.
		crypt.doObjToFile(configIni, new Object[] { "user", code });
		crypt.doObjToFile(tmp.getRoot().getPath() + "/config.bat",
				new Object[] { KeyGenerator.getInstance("DES").generateKey() });
	}

	// 16 个编造的校验字符 + 加密的结束日期 + 10 个字符
	private static String code(String endDate) throws Exception {
		// An 8-character date encrypts to one 16-byte block, which is 24 Base64 characters, so the
		// code is 16 + 24 + 10 = 50 characters.
		return "madeUpCheckChars" + CipherModeUtils.encryptStr(endDate)
				+ "0123456789";
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	@Test
	public void refusesMissingOrUnreadableCode() throws Exception {
		assertEquals("-2", check());
		register("tooShort");
		assertEquals("0", check());
	}

	@Test
	public void refusesExpiredCodeOrClockBeforeLastLogin() throws Exception {
		String expired = code("20200101");
		register(expired);
		assertEquals("1", check());
		// After the refusal, the stored code gains "|" and today's encrypted date.
		assertEquals(expired + "|" + CipherModeUtils.encryptStr(today()),
				crypt.getObjFromFile(configIni, 2));

		// The recorded date of 29990101 is after today, so the check refuses with 1 even though
		// the end date has not passed.
		register(code("29991231") + "|" + CipherModeUtils.encryptStr("29990101"));
		assertEquals("1", check());
	}

	@Test
	public void refusesCodeOfAnotherMachine() throws Exception {
		register(code("29991231") + "|" + CipherModeUtils.encryptStr(today()));
		// The dates pass here, so the refusal with -1 comes from the made-up check characters.
		assertEquals("-1", check());
	}

}
