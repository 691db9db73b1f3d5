/*
 * Holds a single constant, so every request has the same kind.
 */
package unnamed;

/** Kind of request a MobarioRequestTask sends to the backend. */
public enum EventType {
	TYPE_ADD_INSTALL
}
