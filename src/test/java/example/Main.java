/*
 * Drives the in-memory platform through each kind of bus message in turn. It registers a server
 * with one operation of each semantic and a facade with one notification. It then hands Post,
 * SetupGet, GetSync, GetAsync and EndGetAsync messages to the interpreter and prints what each one
 * produced. Server calls reach the Memory.Server object through Memory's lookup by system id,
 * while the facade's notification is raised by calling the facade itself.
 */
package example;

import static example.Memory.definition;
import static example.Memory.operation;
import static org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic.NOTIFICATION;
import static org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic.ONE_WAY;
import static org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic.REQUEST_RESPONSE;
import static org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic.SOLICIT_RESPONSE;

import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.CSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSyncResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;

/**
 * Plays the bus: sets the in-memory platform up, then gives its interpreter the bus's messages
 * and prints what each gives.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		CSPlatform platform = Memory.setup();
		GAPrimitiveInterpreter interpreter = platform.getInterpreter();
		Memory.Server server = new Memory.Server("log", "echo", "alert", "quote");
		Memory.addServer(platform, definition("server", operation("log", ONE_WAY), operation("echo", REQUEST_RESPONSE),
				operation("alert", NOTIFICATION), operation("quote", SOLICIT_RESPONSE)), server);
		Memory.Facade facade = Memory.addFacade(platform, definition("facade", operation("news", NOTIFICATION)));

		// The one-way Post carries no correlation. Joining the thread that the interpreter returns
		// waits for it to finish before the server's record is printed.
		interpreter.interpret(Memory.post("server", "log", null, "first", "second"), "e1").getThread().join();
		System.out.println("One-way Post: the server recorded " + server.received);

		// The correlation c1 links this request-response Post to the SetupGet that follows, which
		// gives its answer the handle h1 for GetSync to read.
		interpreter.interpret(Memory.post("server", "echo", "c1", "hello"), "e2");
		interpreter.interpret(Memory.setupGet("server", "echo", "c1", "h1"), "e3");
		// The first response is cast to TGetSyncResponse, and the first element of its data is
		// printed as XML along with its coupling.
		TGetSyncResponse response = (TGetSyncResponse) interpreter.interpret(Memory.getSync("h1"), "e4").getResponses()[0];
		System.out.println("Request-response Post, SetupGet c1 to h1, GetSync h1: "
				+ response.getData().getAny().get(0).asXML() + " (" + response.getCoupling() + ")");

		TSetupGetResponse setup = (TSetupGetResponse) interpreter.interpret(
				Memory.setupGet("facade", "news", null, "h2"), "e5").getResponses()[0];
		System.out.println("SetupGet on the facade's notification: handle " + setup.getHandle());
		// The callback is registered under the name printer, which the GetAsync below refers to.
		// It prints the text of the first element it receives.
		interpreter.registerCallback("printer", data -> System.out.println("The callback got " + data[0].getText()));
		interpreter.interpret(Memory.getAsync("h2", "printer"), "e6");
		// Memory.call retries because the GetAsync may not have made a primitive active on the
		// facade by the time the first call arrives.
		System.out.println("GetAsync h2, then a client's call reached " + Memory.call("facade", "news", "breaking") + " callback");
		// Joining the EndGetAsync's thread lets it finish first. The facade is then called
		// directly, with no retries, so the printed count shows the state after the end.
		interpreter.interpret(Memory.endGetAsync("h2"), "e7").getThread().join();
		System.out.println("EndGetAsync h2, then a client's call reaches " + facade.call("news", Memory.element("late")));

		// A Post aimed at a notification is expected to throw ChoreosException. Its message is
		// printed, and the run does not stop.
		try {
			interpreter.interpret(Memory.post("server", "alert", null, "x"), "e8");
		} catch (ChoreosException e) {
			System.out.println("Post on a notification is refused: " + e.getMessage());
		}
	}
}
