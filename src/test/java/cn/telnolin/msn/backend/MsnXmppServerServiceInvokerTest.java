package cn.telnolin.msn.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import cn.telnolin.framework.exceptions.AuthorizationException;
import cn.telnolin.msn.AppTestBase;

public class MsnXmppServerServiceInvokerTest extends AppTestBase {

	@Test
	public void dispatchSendsTheStoredCredentialAndParsesTheXmppAddress() throws Exception {
		startStandIns();
		storeAccount("alice@example.com", "alice-pw");
		MsnXmppServer server = new MsnXmppServerServiceInvoker(app()).retrieveXmppServer();
		assertEquals("127.0.0.1", server.getServer());
		assertEquals(standIns.store.xmppPort, server.getPort());
	}

	@Test
	public void aWrongPasswordIsAnAuthorizationError() throws Exception {
		startStandIns();
		storeAccount("alice@example.com", "wrong");
		try {
			new MsnXmppServerServiceInvoker(app()).retrieveXmppServer();
			// Reached only if no exception was thrown; any exception other than
			// AuthorizationException also fails the test.
			fail();
		} catch (AuthorizationException expected) {
		}
	}
}
