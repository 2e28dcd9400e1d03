// Replacement written for this project: stands in for the maker's separate core library.
package top.ellenor.core.tools.formatTool;

public class ConsoleText {

    private final ConsoleTextConfig config;

    public ConsoleText(ConsoleTextConfig config) {
        this.config = config;
    }

    /**
     * Wraps the text in the configured ANSI codes and a reset.
     */
    public String getString(String text) {
        StringBuilder codes = new StringBuilder();
        if (config.geteColor() != null) codes.append(config.geteColor().code);
        if (config.geteBackground() != null) {
            if (codes.length() > 0) codes.append(';');
            codes.append(config.geteBackground().code);
        }
        if (codes.length() == 0) return text;
        return "\033[" + codes + "m" + text + "\033[0m";
    }
}
