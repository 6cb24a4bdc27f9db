package es.pelvefen.ei.sing.rawms;

import es.pelvefen.ei.sing.rawms.preprocessing.RScripts;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Marks the preprocessing steps that run in the shared R engine.
 */
public interface ROperation {

	/**
	 * Keeps R to one operation at a time. Locking anything that is, or is an array holding, an
	 * ROperation waits until R is free, then marks R as locked (RScripts.lockR); releasing the
	 * same thing marks it unlocked (RScripts.releaseR) and frees it. Anything else, null included,
	 * is let through without locking.
	 */
	public static class Lock {

		private static final ReentrantLock R_LOCK = new ReentrantLock();

		public static void lock(Object object) {
			if (usesR(object)) {
				// The Java lock is taken first and R is marked locked after it. Release runs in
				// reverse order, so the mark never outlives the lock.
				R_LOCK.lock();
				RScripts.lockR();
			}
		}

		public static void release(Object object) {
			if (usesR(object)) {
				RScripts.releaseR();
				R_LOCK.unlock();
			}
		}

		private static boolean usesR(Object object) {
			// Arrays are searched element by element, nested ones included, so an operation passed
			// among other arguments still locks R.
			if (object instanceof Object[]) {
				for (Object element : (Object[]) object) {
					if (usesR(element)) {
						return true;
					}
				}
				return false;
			}
			return object instanceof ROperation;
		}
	}
}
