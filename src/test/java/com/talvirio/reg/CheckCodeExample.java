/*
 * Runs the registration check once, as a web login would, using spring-test mocks, then prints the
 * project name and version, the result and the codeEr attribute read back from the request.
 */
package com.talvirio.reg;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/*
 * 示例: web 应用登录时的调用, spring-test 的 mock 代替容器的 request 和 response
 */
public class CheckCodeExample {

	public static void main(String[] args) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		boolean registered = VerifyCodeTools.CheckCode(request,
				new MockHttpServletResponse());
		System.out.println(ReadPropertiesUtils.getProjectNameVersion());
		System.out.println(registered);
		System.out.println("codeEr " + request.getAttribute("codeEr"));
	}

}
