/*
 * Drives the client-server platform end to end through the in-memory binding. Each test gets a new
 * platform from Memory.setup, together with a server system, whose operations are log, gone, echo
 * and alert, and a facade system with news and ask. Post, SetupGet, GetSync, GetAsync and
 * EndGetAsync messages go through interpret, each under its own exchange id. Results are checked
 * on the futures, on what the server received and on what the collect callback gathered. Tests
 * that block carry timeouts, so a lost notification fails the test instead of hanging it.
 */
package example;

import static example.Memory.definition;
import static example.Memory.element;
import static example.Memory.getSync;
import static example.Memory.operation;
import static example.Memory.post;
import static example.Memory.setupGet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic.NOTIFICATION;
import static org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic.ONE_WAY;
import static org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic.REQUEST_RESPONSE;
import static org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic.SOLICIT_RESPONSE;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.dom.DOMElement;
import org.junit.Before;
import org.junit.Test;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.CSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.CSPrimitiveFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.CSPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.CSAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.CSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.CSAsynchronousPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Send;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAFuture;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.NotAllowedPrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSyncResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;

/**
 * The jobs of the layer, through a platform set up with the in-memory binding, and the rules
 * beneath them.
 */
@SuppressWarnings("rawtypes")
public class ClientServerTest {

	private CSPlatform platform;

	private GAPrimitiveInterpreter interpreter;

	private Memory.Server server;

	private Memory.Facade facade;

	/**
	 * Filled by the collect callback, possibly on a thread other than the test's, so a
	 * copy-on-write list is used.
	 */
	private final List<String> called = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() {
		platform = Memory.setup();
		interpreter = platform.getInterpreter();
		// GetAsync messages name this callback as collect; it records the text of the first
		// element of each delivery.
		interpreter.registerCallback("collect", data -> called.add(data[0].getText()));
		// Log and echo are passed to the server but gone is not; the gone test expects nothing to
		// reach the server.
		server = new Memory.Server("log", "echo");
		// The semantics decide which messages an operation accepts: refusedMessages expects a Post
		// to the NOTIFICATION alert and a SetupGet on the ONE_WAY log to be refused.
		Memory.addServer(platform, definition("server", operation("log", ONE_WAY), operation("gone", ONE_WAY),
				operation("echo", REQUEST_RESPONSE), operation("alert", NOTIFICATION)), server);
		facade = Memory.addFacade(platform, definition("facade", operation("news", NOTIFICATION),
				operation("ask", SOLICIT_RESPONSE)));
	}

	@Test
	public void setupRegistersThePlatformUnderItsIndex() {
		// Each setup registers the platform, both connection managers and the builder under one
		// index, and a second setup must get another.
		int index = platform.getIndex();
		assertSame(platform, CSPlatform.getCSInstance(index));
		assertTrue(interpreter instanceof CSPrimitiveInterpreter);
		assertEquals(Memory.SyncManager.class, CSSynchronousConnectionManager.getCSInstance(index).getClass());
		assertEquals(Memory.AsyncManager.class, CSAsynchronousConnectionManager.getCSInstance(index).getClass());
		assertEquals(Memory.Builder.class, DOMInputOutputBuilder.getInstance(index).getClass());
		assertNotEquals(index, Memory.setup().getIndex());
	}

	@Test(timeout = 5000)
	public void oneWayPostSendsEachDataInOrder() throws Exception {
		// Joining the future's thread waits until all three data items are sent, and the server
		// must see them in order a, b, c.
		interpreter.interpret(post("server", "log", null, "a", "b", "c"), "e1").getThread().join();
		assertEquals(Arrays.asList("log:a", "log:b", "log:c"), server.received);
	}

	@Test(timeout = 5000)
	public void requestResponseIsReadUnderTheHandle() {
		// The Post leaves the echo result under correlation c1, SetupGet rekeys it to handle h1,
		// and GetSync h1 reads it back: hi returns as HI in an element named response.
		interpreter.interpret(post("server", "echo", "c1", "hi"), "e1");
		interpreter.interpret(setupGet("server", "echo", "c1", "h1"), "e2");
		TGetSyncResponse response = (TGetSyncResponse) interpreter.interpret(getSync("h1"), "e3").getResponses()[0];
		assertEquals(TCoupling.STRONG, response.getCoupling());
		DOMElement data = response.getData().getAny().get(0);
		assertEquals("response", data.getName());
		assertEquals("HI", data.getText());
		assertEquals(Arrays.asList("echo:hi"), server.received);
	}

	@Test
	public void refusedMessages() {
		// A NOTIFICATION cannot be posted and a ONE_WAY cannot be read, while an unknown
		// operation, system or pending id is reported as unknown.
		assertThrows(NotAllowedPrimitiveException.class, () -> interpreter.interpret(post("server", "alert", null, "x"), "e1"));
		assertThrows(NotAllowedPrimitiveException.class, () -> interpreter.interpret(setupGet("server", "log", null, "h1"), "e2"));
		assertThrows(UnknownIdException.class, () -> interpreter.interpret(post("server", "none", null, "x"), "e3"));
		assertThrows(UnknownIdException.class, () -> interpreter.interpret(post("nobody", "log", null, "x"), "e4"));
		assertThrows(UnknownIdException.class, () -> platform.getPendingPrimitives("none"));
	}

	@Test(timeout = 5000)
	public void handlesAreReadOnceAndRekeyedFromAKnownCorrelation() {
		interpreter.interpret(post("server", "echo", "c1", "hi"), "e1");
		// SetupGet must name a correlation that a Post left pending, and c2 was never posted.
		assertThrows(UnknownIdException.class, () -> interpreter.interpret(setupGet("server", "echo", "c2", "h1"), "e2"));
		// Rekeying c1 to the same name c1 makes interpret return null, and the value under c1 can
		// then be read exactly once.
		assertNull(interpreter.interpret(setupGet("server", "echo", "c1", "c1"), "e3"));
		assertNotNull(interpreter.interpret(getSync("c1"), "e4").getResponses()[0]);
		assertThrows(UnknownIdException.class, () -> interpreter.interpret(getSync("c1"), "e5"));
	}

	@Test(timeout = 10000)
	public void notificationsReachTheCallbackUntilTheEnd() throws Exception {
		// The setup answers with the handle at once, but its thread finishes only after
		// EndGetAsync, so it is joined last.
		GAFuture setup = interpreter.interpret(setupGet("facade", "news", null, "h1"), "e1");
		assertEquals("h1", ((TSetupGetResponse) setup.getResponses()[0]).getHandle());
		// While the reception is active, the facade is found under handle h1.
		assertSame(facade, CSAsynchronousConnectionManager.getFacade("h1", platform.getIndex()));
		interpreter.interpret(Memory.getAsync("h1", "collect"), "e2");
		// Memory.call must give 1 while GetAsync routes h1 to collect, and give 0 once the handle
		// has ended.
		assertEquals(1, Memory.call("facade", "news", "first"));
		assertEquals(Arrays.asList("first"), called);

		// Joining the EndGetAsync thread ensures that the handle has ended before the late call,
		// which must deliver nothing.
		interpreter.interpret(Memory.endGetAsync("h1"), "e3").getThread().join();
		assertEquals(0, facade.call("news", element("late")));
		assertNull(CSAsynchronousConnectionManager.getFacade("h1", platform.getIndex()));
		setup.getThread().join();
	}

	@Test(timeout = 10000)
	public void solicitIsActivatedAfterGetAsync() throws Exception {
		// A SOLICIT_RESPONSE setup leaves a Memory.Solicit pending under the id derived from h1. A
		// call made before GetAsync delivers nothing, and the first call made after it reaches
		// collect.
		interpreter.interpret(setupGet("facade", "ask", null, "h1"), "e1").getResponses();
		assertTrue(platform.getPendingPrimitives(CSAsynchronousPrimitive.getIdHandle("h1"))[0] instanceof Memory.Solicit);
		assertEquals(0, facade.call("ask", element("early")));
		interpreter.interpret(Memory.getAsync("h1", "collect"), "e2");
		assertEquals(1, Memory.call("facade", "ask", "question"));
		assertEquals(Arrays.asList("question"), called);
	}

	@Test
	public void endGetGivesAFuture() {
		// EndGet carries no handle, yet its future still has a synchronizer and an empty response
		// array.
		GAFuture future = interpreter.interpret(new TEndGet(), "e1");
		assertNotNull(future.getSynchronizer());
		assertEquals(0, future.getResponses().length);
	}

	@Test
	public void desactivatedFacadeIsStoppedAndDropped() {
		int index = platform.getIndex();
		assertSame(facade, Memory.facades.get("facade"));
		// Deactivating by definition removes the facade from both Memory's table and the manager's
		// lookup.
		CSAsynchronousConnectionManager.getCSInstance(index).desactivateFacade(definition("facade"));
		assertNull(Memory.facades.get("facade"));
		assertNull(CSAsynchronousConnectionManager.getFacade("facade", index));
	}

	@Test
	public void openedConnectionIsFoundBySystem() {
		assertTrue(CSSynchronousConnectionManager.getCSConnection(definition("server").getId(),
				platform.getIndex()) instanceof Memory.Connection);
	}

	@Test
	public void releasedPrimitiveIsPassivatedAndReused() {
		// The factory pools Send primitives. Releasing one clears its destination, and the next
		// createSend returns the same object with the same invocation and a new destination.
		CSPrimitiveFactory factory = ((CSPrimitiveInterpreter) interpreter).getFactory();
		CachedCSDLDefinition definition = definition("server");
		CachedOperation log = new CachedOperation(operation("log", ONE_WAY));
		Send first = factory.createSend("e1", definition, log, new DOMElement[] { element("a") })[0];
		Object invocation = first.getInvocation();
		factory.release(first);
		assertNull(first.getDestination());
		Send second = factory.createSend("e2", definition, log, new DOMElement[] { element("b") })[0];
		assertSame(first, second);
		assertSame(invocation, second.getInvocation());
		assertSame(definition.getId(), second.getDestination());
		// A batch shares one invocation, and gives it back once, so two exchanges never share it.
		Send[] batch = factory.createSend("e3", definition, log, new DOMElement[] { element("c"), element("d") });
		factory.release(batch[0]);
		factory.release(batch[1]);
		// Both of these sends are unreleased at once, so each must own its invocation.
		assertNotSame(factory.createSend("e4", definition, log, new DOMElement[] { element("e") })[0].getInvocation(),
				factory.createSend("e5", definition, log, new DOMElement[] { element("f") })[0].getInvocation());
	}

	@Test(timeout = 5000)
	public void failingInvokeReleasesAnEmptyResponse() {
		// For this test only, the server is replaced by one whose every call throws.
		Memory.servers.put("server", new Memory.Server("echo") {
			@Override
			public String call(String operation, String input) {
				throw new IllegalStateException("server down");
			}
		});
		interpreter.interpret(post("server", "echo", "c1", "hi"), "e1");
		// The failed invoke still notifies an empty response under c1, so GetSync returns null
		// instead of blocking.
		assertNull(interpreter.interpret(getSync("c1"), "e2").getResponses()[0]);
	}

	@Test(timeout = 5000)
	public void failedSetupEndsTheRunBeforeTheServer() throws Exception {
		// The run on gone fails before the server is reached: its thread ends, nothing is
		// received, and nothing stays pending under send_server_gone.
		interpreter.interpret(post("server", "gone", null, "a", "b"), "e1").getThread().join();
		assertTrue(server.received.isEmpty());
		assertThrows(UnknownIdException.class, () -> platform.getPendingPrimitives("send_server_gone"));
	}

	@Test
	public void newPortFollowsTheCurrentOne() {
		// Each getNewPort returns the current port plus one and advances it: 8000 gives 8001, then
		// 8002.
		platform.setCurrentPort(8000);
		assertEquals(8001, platform.getNewPort());
		assertEquals(8002, platform.getNewPort());
	}
}
