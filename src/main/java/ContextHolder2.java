/**
 * Holds nothing; its constructor takes a TextInput and ignores it.
 */
final class ContextHolder2 {

    public ContextHolder2(TextInput textinput) {
    }

}
