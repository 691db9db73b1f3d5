package unnamed;

/** State of the first-run image pack download. */
public enum TaskState {
	WAITING_TO_BEGIN, IN_PROGRESS, Ended
}
