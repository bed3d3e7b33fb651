/**
 * ContextHolder - Constructed from a TextInput; keeps no state.
 */
final class ContextHolder {
	/**
	 * The argument is never read, so any TextInput, including null, is accepted.
	 */
	public ContextHolder(TextInput input) {
	}
}
