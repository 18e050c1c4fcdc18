/*
 * Binds the client-server platform API to plain Java objects so that the interpreter can run
 * without a network. Static setup builds the platform from the memory classes. addServer records a
 * Server under its system id, and the send and invoke primitives later look the Server up under
 * that same id. addFacade accepts a facade connection, and starting it publishes the facade by
 * name for static call. The remaining helpers build the definitions and the GA messages that the
 * interpreter consumes.
 */
package example;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.CSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.CSPrimitiveFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.CSPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.CSSystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.AsynchronousInvocation;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.CSAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.CSConnectionThread;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.CSSynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.CSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.ServerFacade;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.connections.SynchronousInvocation;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.CSAsynchronousPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Invoke;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.ReceiveAsync;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.Send;
import org.ow2.choreos.xsa.xsb.platforms.apis.clientServer.primitives.SolicitAsync;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.ChoreosSystem;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionThread;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.Direction;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TOperation;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.TSemantic;
import org.ow2.choreos.xsa.xsb.specifications.parsers.csdl.utils.CachedCSDLDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.utils.CachedDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TMainscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TScope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TData;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;

/**
 * An in-memory client-server binding of the platform API: the library's caller, standing in for a
 * real platform binding. Servers are Java objects found by their system id; a started facade is
 * reached by clients through {@link #facades}.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Memory {

	// Servers keyed by system id. An entry must be added here before any send, invoke or scope
	// check names that system, because lookups go straight to the Server with no null check.
	public static final Map<String, Server> servers = new ConcurrentHashMap<String, Server>();

	// Started facades keyed by service name. startFacade and stopFacade add and remove entries;
	// static call reads them.
	public static final Map<String, Facade> facades = new ConcurrentHashMap<String, Facade>();

	/**
	 * An in-memory server: it records each call, and answers with the input in upper case.
	 */
	public static class Server {

		/**
		 * A fixed-size list of operation ids, which MemoryThread checks when it creates scope
		 * resources.
		 */
		public final List<String> operations;

		/**
		 * A list that allows concurrent adds and reads. The main thread reads it while calls may
		 * be recorded elsewhere.
		 */
		public final List<String> received = new CopyOnWriteArrayList<String>();

		public Server(String... operations) {
			this.operations = Arrays.asList(operations);
		}

		/**
		 * Records the call as operation:input and returns the input in upper case. For example,
		 * call("echo", "hello") records echo:hello and returns HELLO. The input must not be null.
		 */
		public String call(String operation, String input) {
			received.add(operation + ":" + input);
			return input.toUpperCase();
		}
	}

	public static class MemoryPlatform extends CSPlatform<CachedCSDLDefinition<TSystemID>> {

		public MemoryPlatform(String urn, int index) {
			super(urn, index);
		}
	}

	/**
	 * String content to and from an element named by the argument.
	 */
	public static class Builder extends DOMInputOutputBuilder<String, CachedCSDLDefinition<TSystemID>> {

		public Builder(int idPlatform) {
			super(idPlatform);
		}

		@Override
		public DOMElement toDOM(Object data, TArgument type, CachedDefinition definition, Object[] arguments) {
			// The element takes the argument's name. With definitions from operation(), that name
			// is request for the input and response for the output.
			DOMElement element = new DOMElement(type.getName());
			element.setText((String) data);
			return element;
		}

		@Override
		public String fromDOM(DOMElement element, TArgument type, CachedDefinition definition) {
			return element.getText();
		}
	}

	public static class MemoryFactory extends CSPrimitiveFactory<String, CachedCSDLDefinition<TSystemID>, TSystemID, TScopeID, SynchronousInvocation<String>, AsynchronousInvocation<String>> {

		public MemoryFactory(int idPlatform) {
			super(idPlatform);
			// The class fields and the build methods below name the same four primitive types.
			sendClass = MemorySend.class;
			invokeClass = MemoryInvoke.class;
			receiveAsyncClass = Receive.class;
			solicitAsyncClass = Solicit.class;
		}

		protected Send buildSend() {
			return new MemorySend();
		}

		protected Invoke buildInvoke() {
			return new MemoryInvoke();
		}

		protected ReceiveAsync buildReceiveAsync() {
			return new Receive();
		}

		protected SolicitAsync buildSolicitAsync() {
			return new Solicit();
		}

		/**
		 * Each exchange is a SynchronousInvocation labelled memory for this platform.
		 */
		protected SynchronousInvocation<String> buildExchange() {
			return new SynchronousInvocation<String>("memory", idPlatform);
		}
	}

	public static class MemorySend extends Send<String, CachedCSDLDefinition<TSystemID>, TSystemID, TScopeID, SynchronousInvocation<String>> {

		/**
		 * The server's answer is discarded because a send expects no output. The destination's id
		 * must be a key in servers.
		 */
		protected void performSend(SynchronousInvocation<String> inv) {
			servers.get(destination.getId()).call(operation.getId(), inv.getInput());
		}
	}

	public static class MemoryInvoke extends Invoke<String, CachedCSDLDefinition<TSystemID>, TSystemID, TScopeID, SynchronousInvocation<String>> {

		/**
		 * The server's upper-cased answer becomes the invocation's output, which a later read of
		 * the response takes.
		 */
		protected void performInvoke(SynchronousInvocation<String> inv) {
			inv.setOutput(servers.get(destination.getId()).call(operation.getId(), inv.getInput()));
		}
	}

	// Binds the asynchronous receive to the memory types and adds no behaviour of its own.
	public static class Receive extends ReceiveAsync<String, CachedCSDLDefinition<TSystemID>, TSystemID, TScopeID, AsynchronousInvocation<String>> {
	}

	// Binds the asynchronous solicit to the memory types and adds no behaviour of its own.
	public static class Solicit extends SolicitAsync<String, CachedCSDLDefinition<TSystemID>, TSystemID, TScopeID, AsynchronousInvocation<String>> {
	}

	public static class SyncManager extends CSSynchronousConnectionManager<CachedCSDLDefinition<TSystemID>, Connection> {

		public SyncManager(int platformId) {
			super(platformId);
		}

		/**
		 * Creates one Connection for each definition passed in.
		 */
		protected Connection createSynchronousConnection(CachedCSDLDefinition<TSystemID> definition) {
			return new Connection(definition, platformId);
		}
	}

	public static class Connection extends CSSynchronousConnection<CachedCSDLDefinition<TSystemID>, TScopeID> {

		public Connection(CachedCSDLDefinition<TSystemID> definition, int platformId) {
			super(definition, platformId);
		}

		protected ConnectionThread<?, ?, TScopeID, TSubscopeID> createThread(String threadId) {
			// Passes the system id so that the thread can find its Server in servers.
			return new MemoryThread(threadId, platformId, definition.getId().getId());
		}
	}

	/**
	 * A thread of a connection to a server: a scope's resources need the server's operation.
	 */
	public static class MemoryThread extends CSConnectionThread<String, SynchronousInvocation<String>, TScopeID> {

		protected String system;

		public MemoryThread(String threadId, int platformId, String system) {
			super(threadId, platformId);
			this.system = system;
		}

		/**
		 * Only the scope id is checked; the subscope, direction and datapath do not change the
		 * result. On the demo server, scope echo passes, but scope news throws, and so does any
		 * scope if no server is registered under the system.
		 */
		public void createScopeRessources(TScopeID scope, TSubscopeID subscope, Direction direction, String datapath) {
			Server server = servers.get(system);
			if (server == null || !server.operations.contains(scope.getId())) {
				throw new ConnectionException("No operation " + scope.getId() + " on " + system, null);
			}
		}
	}

	public static class AsyncManager extends CSAsynchronousConnectionManager<CachedCSDLDefinition<TSystemID>, TScopeID, Facade> {

		public AsyncManager(int platformId) {
			super(platformId);
		}

		protected Facade createAsynchronousConnection(CachedCSDLDefinition<TSystemID> definition) {
			// The facade is named by the system id, and startFacade uses that name as its key in
			// facades.
			return new Facade(platformId, definition.getId().getId());
		}
	}

	public static class Facade extends ServerFacade<TScopeID, CSAsynchronousPrimitive> {

		public Facade(int platformId, String serviceName) {
			super(platformId);
			this.serviceName = serviceName;
		}

		public void startFacade() {
			facades.put(serviceName, this);
		}

		public void stopFacade() {
			// The two-argument remove takes out the entry only while it still maps to this facade,
			// so stopping a stale facade leaves a newer one registered.
			facades.remove(serviceName, this);
		}

		/**
		 * A client's call: the data go to the callback of each primitive active on the operation.
		 * 
		 * @return how many primitives got them.
		 */
		public int call(String operation, DOMElement... data) {
			// Counts matches against the primitives currently in active. If one GetAsync on news
			// is active, call("news", data) hands the data to its callback once and returns 1. If
			// none matches, it returns 0 and nothing is called.
			int reached = 0;
			for (CSAsynchronousPrimitive primitive : active.values()) {
				if (primitive.getOperationId().getId().equals(operation)) {
					primitive.getCallback().call(data);
					reached++;
				}
			}
			return reached;
		}
	}

	public static CSPlatform setup() {
		// The factory gets the memory platform, managers, builder, interpreter and primitive
		// factory classes, with strong coupling, and the platform is set up under the name
		// example.
		return new CSSystemFactory("memory", MemoryPlatform.class, SyncManager.class, AsyncManager.class, null,
				Builder.class, CSPrimitiveInterpreter.class, MemoryFactory.class, null, TCoupling.STRONG).setup("example");
	}

	/**
	 * Adds a server's system to the platform, and opens a connection to it.
	 */
	public static void addServer(CSPlatform platform, CachedCSDLDefinition<TSystemID> definition, Server server) {
		// The server is put into servers before its system is added and its connection opened, so
		// any lookup by system id from that point on finds it.
		servers.put(definition.getId().getId(), server);
		platform.getInterpreter().addSystem(new ChoreosSystem(definition));
		CSSynchronousConnectionManager.getCSInstance(platform.getIndex()).openSynchronousConnection(definition);
	}

	/**
	 * Adds a facade's system to the platform, and accepts its connection.
	 */
	public static Facade addFacade(CSPlatform platform, CachedCSDLDefinition<TSystemID> definition) {
		platform.getInterpreter().addSystem(new ChoreosSystem(definition));
		// The cast holds because AsyncManager creates only Facade connections.
		return (Facade) CSAsynchronousConnectionManager.getCSInstance(platform.getIndex()).acceptAsynchronousConnection(definition);
	}

	/**
	 * A client's call on a started facade, tried again for up to two seconds until a primitive gets it.
	 */
	public static int call(String facade, String operation, String text) throws InterruptedException {
		// The facade must already be in facades, since it is looked up without a null check.
		int reached = 0;
		// There are at most 200 tries, and the loop stops as soon as a try reaches a primitive.
		// The first try has no wait and the other 199 wait 10 ms each, adding up to 1990 ms of
		// sleep. If no try reaches a primitive, the result is 0.
		for (int i = 0; i < 200 && reached == 0; i++) {
			Thread.sleep(i == 0 ? 0 : 10);
			reached = facades.get(facade).call(operation, element(text));
		}
		return reached;
	}

	public static CachedCSDLDefinition<TSystemID> definition(String system, TOperation... operations) {
		TSystemID id = new TSystemID();
		id.setId(system);
		return new CachedCSDLDefinition<TSystemID>(id, operations);
	}

	public static TOperation operation(String id, TSemantic semantic) {
		TScopeID scopeId = new TScopeID();
		scopeId.setId(id);
		TOperation operation = new TOperation();
		// The scope id is wrapped as a JAXB element under the name scopeId, which is the form
		// TOperation stores.
		operation.setScopeId(new JAXBElement<TScopeID>(new QName("scopeId"), TScopeID.class, scopeId));
		operation.setSemantic(semantic);
		operation.setInput(new TArgument());
		operation.getInput().setName("request");
		operation.setOutput(new TArgument());
		operation.getOutput().setName("response");
		return operation;
	}

	public static DOMElement element(String text) {
		// Data elements are always named data. Only their text is read back, by Builder.fromDOM
		// and by the callback in Main.
		DOMElement element = new DOMElement("data");
		element.setText(text);
		return element;
	}

	public static TScope scope(String system, String operation) {
		TScope scope = new TScope();
		scope.setMainscope(new TMainscope());
		// The main scope names the system and the subscope names the operation, matching the keys
		// in servers and the Server's operation ids.
		scope.getMainscope().setId(system);
		scope.setSubscope(new TSubscope());
		scope.getSubscope().setId(operation);
		return scope;
	}

	public static TPost post(String system, String operation, String correlation, String... data) {
		TPost post = new TPost();
		post.setScope(scope(system, operation));
		// A null correlation leaves the Post unlinked, as in Main's one-way and notification
		// Posts.
		post.setCorrelation(correlation);
		post.setData(new TData());
		// Each string becomes one data element, kept in the order given. An empty array leaves the
		// data empty.
		for (String text : data) {
			post.getData().getAny().add(element(text));
		}
		return post;
	}

	public static TSetupGet setupGet(String system, String operation, String correlation, String handle) {
		TSetupGet setupGet = new TSetupGet();
		setupGet.setScope(scope(system, operation));
		setupGet.setCorrelation(correlation);
		setupGet.setHandle(handle);
		return setupGet;
	}

	public static TGetSync getSync(String handle) {
		TGetSync getSync = new TGetSync();
		getSync.setHandle(handle);
		return getSync;
	}

	public static TGetAsync getAsync(String handle, String callback) {
		TGetAsync getAsync = new TGetAsync();
		getAsync.setHandle(handle);
		// The callback is a name, which must match one given to the interpreter's
		// registerCallback.
		getAsync.setCallback(callback);
		return getAsync;
	}

	public static TEndGetAsync endGetAsync(String handle) {
		TEndGetAsync endGetAsync = new TEndGetAsync();
		endGetAsync.setHandle(handle);
		return endGetAsync;
	}
}
