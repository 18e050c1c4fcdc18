package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;

/**
 * Makes the primitives of a platform from a pool keyed by class, and their exchanges from a pool.
 * 
 * @param <IO>
 * The type of the input and output in the underlying platform.
 * @param <T>
 * The type of the exchanges.
 */
@SuppressWarnings("rawtypes")
public abstract class PrimitiveFactory<IO, T extends Exchange<IO>> implements Contextual<PrimitiveFactory<IO, T>> {

	protected int idPlatform;

	protected KeyedObjectPool<Class, MiddlewarePrimitive> primitivesPool;

	protected ObjectPool<T> exchangePool;

	public PrimitiveFactory(int idPlatform) {
		this.idPlatform = idPlatform;
	}

	@Override
	public int getIdPlatform() {
		return idPlatform;
	}

	public void init() {
		exchangePool = new GenericObjectPool<T>(new BasePoolableObjectFactory<T>() {
			@Override
			public T makeObject() {
				return buildExchange();
			}
		});
	}

	protected abstract T buildExchange();

	/**
	 * Gives the primitive back to the pool, under its class.
	 */
	public void release(MiddlewarePrimitive primitive) throws ChoreosInternalException {
		try {
			primitivesPool.returnObject(primitive.getClass(), primitive);
		} catch (Exception e) {
			throw new ChoreosInternalException(e);
		}
	}
}
