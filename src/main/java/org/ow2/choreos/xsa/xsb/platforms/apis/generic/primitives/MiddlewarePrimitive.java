package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Contextual;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.Synchronizer;

/**
 * A primitive of the underlying platform, executed in three phases: setUp, process and
 * afterProcess. A primitive that does not end by itself waits, after them, for its end
 * notification.
 */
public abstract class MiddlewarePrimitive implements Contextual<MiddlewarePrimitive> {

	protected int idPlatform;

	protected String exchangeId;

	protected String handle;

	protected boolean setupPhase;

	protected boolean afterProcessPhase;

	protected boolean autoEnd;

	/** Notified when the primitive may end. */
	protected Synchronizer end = new Synchronizer("end");

	/**
	 * Binds the primitive to an exchange: both phases are run, and it ends by itself.
	 */
	public void init(String exchangeId, int idPlatform) {
		this.exchangeId = exchangeId;
		this.idPlatform = idPlatform;
		this.setupPhase = true;
		this.afterProcessPhase = true;
		this.autoEnd = true;
		this.end.reset();
	}

	public void uninit() {
		this.exchangeId = null;
		this.handle = null;
	}

	@Override
	public int getIdPlatform() {
		return idPlatform;
	}

	public Synchronizer getEndPrimitive() {
		return end;
	}

	public void setSetupPhase(boolean setupPhase) {
		this.setupPhase = setupPhase;
	}

	public void setAfterProcessPhase(boolean afterProcessPhase) {
		this.afterProcessPhase = afterProcessPhase;
	}

	public boolean isAfterProcessPhase() {
		return afterProcessPhase;
	}

	/**
	 * @return the identifiers under which the platform records this primitive.
	 */
	public abstract String[] getIds();

	public void setUp() throws ChoreosException {
	}

	public abstract void process() throws ChoreosException;

	public void afterProcess() throws ChoreosException {
	}

	/**
	 * Stops the primitive after a failure, or when the platform ends it.
	 */
	public void stopProcess() throws ChoreosException {
	}

	/**
	 * Runs the phases in the calling thread. A failure stops the primitive and is rethrown.
	 */
	public void execute() throws ChoreosException {
		try {
			if (setupPhase) {
				setUp();
			}
			process();
			if (afterProcessPhase) {
				afterProcess();
			}
		} catch (ChoreosException e) {
			stopProcess();
			throw e;
		}
		if (!autoEnd) {
			end.waitOn(exchangeId);
		}
	}
}
